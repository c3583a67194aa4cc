/*
 * Request to delete one forwarder, bound to EmailDelforward by create; it exposes only the
 * combined key.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class EmailDelforwardCommand extends Command {

	private final String from;
	private final String to;

	protected EmailDelforwardCommand(Panel panel, PanelMethod method, String from, String to) {
		super(panel, method);
		this.from = from;
		this.to = to;
	}


	public static EmailDelforwardCommand create(Panel panel, String from, String to) {
		return new EmailDelforwardCommand(panel, PanelMethod.EmailDelforward, from, to);
	}


	public String getForwarderKey() {
		return from + "=" + to;
	}
}
