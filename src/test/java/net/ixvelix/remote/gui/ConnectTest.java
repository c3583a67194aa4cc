/*
 * Drives the login screen against PanelServer. A good login reaches the phone home screen with its
 * stats filled in and saves one history entry. Form errors and a wrong password are each checked
 * for their toast, and an address with a scheme and path for the host it connects to.
 */
package net.ixvelix.remote.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import net.ixvelix.remote.PanelTestBase;
import net.ixvelix.remote.R;
import net.ixvelix.remote.app.CPanel;
import net.ixvelix.remote.app.Settings;
import net.ixvelix.remote.gui.fragments.Dashboard;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ConnectTest extends PanelTestBase {

	@Test
	public void loginOpensTheDashboardWithTheStats() {
		FragmentActivity home = loginToHome();
		// Without a size qualifier the default configuration gets HomePhone, with Dashboard in the
		// content frame and the connect address in the title view.
		assertTrue(home instanceof HomePhone);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frag_content) instanceof Dashboard);
		assertEquals("127.0.0.1", ((TextView) home.findViewById(R.id.title)).getText().toString());
		assertEquals(17, ((android.widget.ListView) home.findViewById(R.id.buttons)).getAdapter().getCount());
		assertTrue(isShown(home.findViewById(R.id.statsbar)));
		assertTrue(((TextView) home.findViewById(R.id.connectto)).getText().toString().contains(panelstub.PanelServer.VERSION));
		// The disk quota must match exactly, while bandwidth is only checked for its unit, not its
		// number.
		assertEquals("1024.00 MB", ((TextView) home.findViewById(R.id.diskspace_max)).getText().toString());
		assertTrue(((TextView) home.findViewById(R.id.bandwidth_value)).getText().toString().endsWith(" MB"));
		assertEquals(1, Settings.getInstance(RuntimeEnvironment.getApplication()).getConnectionHistory().size());
	}

	@Test
	public void formErrorsAreShownInOrder() {
		Connect connect = openConnect();
		// Each login call rewrites all four fields, so every attempt has exactly one fault; the
		// toasts show the address is checked before user and password, and those before the port.
		assertEquals("2083", ((EditText) connect.findViewById(R.id.port)).getText().toString());
		login(connect, "", "2083", USER, PASSWORD);
		assertEquals(connect.getString(R.string.error_novalidaddress), ShadowToast.getTextOfLatestToast());
		login(connect, "127.0.0.1", "2083", USER, "");
		assertEquals(connect.getString(R.string.error_nouserorpass), ShadowToast.getTextOfLatestToast());
		login(connect, "127.0.0.1", "", USER, PASSWORD);
		assertEquals(connect.getString(R.string.error_porterror), ShadowToast.getTextOfLatestToast());
		// No attempt passed validation, so nothing was started.
		assertNull(shadowOf(connect).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsTheAuthenticationError() {
		Connect connect = openConnect();
		login(connect, "127.0.0.1", Integer.toString(server.port()), USER, "wrong");
		assertEquals(connect.getString(R.string.error_authenticationfailed), ShadowToast.getTextOfLatestToast());
		// A failed login leaves no connected panel and adds nothing to the history.
		assertNull(((CPanel) connect.getApplication()).getConnectedPanel());
		assertEquals(0, Settings.getInstance(connect).getConnectionHistory().size());
	}

	@Test
	public void addressWithSchemeAndPathConnectsToItsHost() {
		Connect connect = openConnect();
		// The scheme and path are stripped, so the stored address is the bare host, and Connect
		// finishes once connected.
		login(connect, "https://127.0.0.1/panel/", Integer.toString(server.port()), USER, PASSWORD);
		assertEquals("127.0.0.1", ((CPanel) connect.getApplication()).getConnectedPanel().getSettings().getAddress());
		assertTrue(connect.isFinishing());
	}
}
