package net.ixvelix.remote.api;

import android.os.Environment;

import java.io.File;

/**
 * Connection settings of one panel; stored in the connection history with Gson.
 */
public class PanelSettings {

	/**
	 * Gson stores these fields under their own names, so renaming one drops that value from saved
	 * history.
	 */
	private String name;
	private boolean ssl;
	private String address;
	private int port;
	private String username;
	private String password;
	/**
	 * No constructor sets these two. They come only from Gson and otherwise stay false and null.
	 */
	private boolean sslTrustAll;
	private String sslTrustKey;

	/**
	 * For GSON use only.
	 */
	protected PanelSettings() {
	}

	public PanelSettings(String name, boolean ssl, String address, int port, String username, String password) {
		this.name = name;
		this.ssl = ssl;
		this.address = address;
		this.port = port;
		this.username = username;
		this.password = password;
	}

	public String getName() {
		return name;
	}

	/**
	 * The login user.
	 */
	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getAddress() {
		return address;
	}

	public String buildBaseUrl() {
		return (ssl ? "https://" : "http://") + address + ":" + port;
	}

	/**
	 * Two settings with the same key are the same saved panel.
	 */
	public String getUniqueKey() {
		return username + "@" + buildBaseUrl();
	}

	/**
	 * Per-panel folder where downloaded files are written.
	 */
	public File getDownloadDirectory() {
		// The folder uses user and address only. Panels that differ only in port or scheme share
		// it.
		return new File(Environment.getExternalStorageDirectory(), "cpanel/" + username + "@" + address);
	}

	public boolean isSslTrustAll() {
		return sslTrustAll;
	}

	public String getSslTrustKey() {
		return sslTrustKey;
	}
}
