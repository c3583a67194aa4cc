/*
 * Checks that the home screen's way back to the login screen starts Connect: button1 on the phone
 * layout, an options menu item on the tablet layout.
 */
package net.ixvelix.remote.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.Menu;

import net.ixvelix.remote.PanelTestBase;
import net.ixvelix.remote.R;
import net.ixvelix.remote.gui.fragments.Dashboard;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

public class DashboardTest extends PanelTestBase {

	@Test
	public void switchPanelButtonOpensTheLoginScreen() {
		FragmentActivity home = loginToHome();
		home.findViewById(R.id.button1).performClick();
		assertEquals(Connect.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletShowsTheDashboardInTheSidePaneAndBarButtonsInTheMenu() {
		// The xlarge qualifier selects HomeTablet, which puts Dashboard in the side pane and the
		// address in the activity title rather than a title view.
		FragmentActivity home = loginToHome();
		assertTrue(home instanceof HomeTablet);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frag_side) instanceof Dashboard);
		assertEquals("127.0.0.1", home.getTitle().toString());
		assertTrue(isShown(home.findViewById(R.id.statsbar)));

		Menu menu = new RoboMenu(home);
		// The menu is built by hand on a RoboMenu; the item with id 100 is the one expected to
		// start Connect when selected.
		home.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(100));
		home.onMenuItemSelected(0, menu.findItem(100));
		assertEquals(Connect.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
