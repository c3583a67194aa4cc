/*
 * Tests the saved-panel list on the login screen, seeded with two entries before each test: a tap
 * connects, a context item removes one row, and a confirmed options item clears them all.
 */
package net.ixvelix.remote.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;

import net.ixvelix.remote.PanelTestBase;
import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelSettings;
import net.ixvelix.remote.app.Settings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HistoryTest extends PanelTestBase {
	private Settings settings;

	@Before
	public void saveTwoPanels() {
		settings = Settings.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		settings.addPanelToHistory(new PanelSettings("stand-in", true, "127.0.0.1", server.port(), USER, PASSWORD));
		// Row 0 holds the entry with the working credentials, row 1 the one with user nobody.
		settings.addPanelToHistory(new PanelSettings("other", true, "localhost", server.port(), "nobody", "x"));
	}

	@Test
	public void savedPanelsAreListedAndATapConnects() {
		Connect connect = openConnect();
		ListView history = (ListView) connect.findViewById(R.id.history);
		assertEquals(2, history.getAdapter().getCount());
		history.performItemClick(null, 0, 0);
		waitForTasks(connect);
		// A tap on row 0 logs in with its saved credentials and starts Home.
		assertEquals(Home.class.getName(), shadowOf(connect).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void contextMenuRemovesOnePanel() {
		Connect connect = openConnect();
		// Item id 1 on row 1 removes the second entry, so both the list and the stored history
		// shrink to the first.
		connect.onContextItemSelected(contextMenuItem(1, 1));
		assertEquals(1, ((ListView) connect.findViewById(R.id.history)).getAdapter().getCount());
		assertEquals("stand-in", settings.getConnectionHistory().get(0).getName());
	}

	@Test
	public void optionsMenuClearsTheHistoryAfterConfirmation() {
		Connect connect = openConnect();
		assertTrue(shadowOf(connect).clickMenuItem(0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the confirm button posted before the list is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, ((ListView) connect.findViewById(R.id.history)).getAdapter().getCount());
		assertEquals(0, settings.getConnectionHistory().size());
	}
}
