package net.ixvelix.remote.api;

import com.google.gson.Gson;

import net.ixvelix.remote.api.command.Command;
import net.ixvelix.remote.api.command.CommandResult;

/**
 * A panel the app talks to; each implementation runs commands against it.
 */
public abstract class Panel {

	/**
	 * Gson with its default field names, since the model fields are the lower-case JSON keys.
	 */
	public static final Gson GSON = new Gson();

	/**
	 * Subclasses read these settings directly when building requests.
	 */
	protected PanelSettings settings;

	protected Panel(PanelSettings settings) {
		this.settings = settings;
	}

	public PanelSettings getSettings() {
		return settings;
	}

	/**
	 * The result carries the command back, so callers can tell which request it answers.
	 */
	public abstract CommandResult execute(Command command);
}
