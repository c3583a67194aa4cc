/*
 * Immutable request to delete the autoresponder of one address, bound to EmailDelautoresponder by
 * create.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class EmailDelautoresponderCommand extends Command {

	/**
	 * The only parameter, since unlike adding an autoresponder no domain is passed separately.
	 */
	private final String email;


	protected EmailDelautoresponderCommand(Panel panel, PanelMethod method, String email) {
		super(panel, method);
		this.email = email;
	}


	public static EmailDelautoresponderCommand create(Panel panel, String email) {
		return new EmailDelautoresponderCommand(panel, PanelMethod.EmailDelautoresponder, email);
	}

	public String getEmail() {
		return email;
	}
}
