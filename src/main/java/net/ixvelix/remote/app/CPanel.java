/*
 * Application subclass that holds the connected Panel for the life of the process and hands out
 * the shared Settings instance; Connect stores the panel here after a successful login.
 */
package net.ixvelix.remote.app;

import android.app.Application;

import net.ixvelix.remote.api.Panel;

public class CPanel extends Application {
	private Panel connectedPanel;
	
	public Settings getSettings() {
		return Settings.getInstance(this);
	}

	public void setConnectedPanel(Panel connectedPanel) {
		this.connectedPanel = connectedPanel;
	}
	public Panel getConnectedPanel() {
		return connectedPanel;
	}
}
