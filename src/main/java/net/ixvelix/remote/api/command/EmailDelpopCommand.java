/*
 * Immutable request to delete one mailbox, given its domain and address, bound to EmailDelpop by
 * create.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class EmailDelpopCommand extends Command {

	private final String domain;
	private final String email;


	protected EmailDelpopCommand(Panel panel, PanelMethod method, String domain, String email) {
		super(panel, method);
		this.domain = domain;
		this.email = email;
	}


	/**
	 * Domain comes before email, the same order as in EmailAddpopCommand and
	 * EmailEditquotaCommand.
	 */
	public static EmailDelpopCommand create(Panel panel, String domain, String email) {
		return new EmailDelpopCommand(panel, PanelMethod.EmailDelpop, domain, email);
	}


	public String getDomain() {
		return domain;
	}

	public String getEmail() {
		return email;
	}
}
