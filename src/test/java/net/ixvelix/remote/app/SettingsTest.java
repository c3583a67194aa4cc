/*
 * Exercises the connection history of Settings: adding a panel whose key matches a saved one,
 * removing by key, and clearing.
 */
package net.ixvelix.remote.app;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import net.ixvelix.remote.api.PanelSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void historyKeepsOneEntryPerPanelAndRemovesAndClears() {
		// Clearing the static instance makes getInstance build a fresh Settings, so no history
		// carries over from another test.
		Settings.settings = null;
		Settings settings = Settings.getInstance(RuntimeEnvironment.getApplication());
		PanelSettings a = new PanelSettings("a.test", true, "a.test", 2083, "bob", "one");
		PanelSettings sameKey = new PanelSettings("other name", true, "a.test", 2083, "bob", "two");
		PanelSettings b = new PanelSettings("b.test", true, "b.test", 2083, "bob", "one");

		settings.addPanelToHistory(a);
		// sameKey shares address, port and user with a and differs only in name and password; the
		// assertions below expect it neither to add a row nor to overwrite a's name or password.
		settings.addPanelToHistory(sameKey);
		settings.addPanelToHistory(b);
		assertEquals(2, settings.getConnectionHistory().size());
		assertEquals("a.test", settings.getConnectionHistory().get(0).getName());
		assertEquals("one", settings.getConnectionHistory().get(0).getPassword());

		settings.removePanelFromHistory(sameKey);
		assertEquals(1, settings.getConnectionHistory().size());
		assertEquals(b.getUniqueKey(), settings.getConnectionHistory().get(0).getUniqueKey());

		settings.clearConnectionHistory();
		assertEquals(0, settings.getConnectionHistory().size());
	}
}
