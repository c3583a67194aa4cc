/*
 * Immutable request to create a mailbox account with a domain, address, password and quota, bound
 * to EmailAddpop by create.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class EmailAddpopCommand extends Command {

	private final String domain;
	private final String email;
	/**
	 * Held as a String for the command's lifetime and returned by getPassword.
	 */
	private final String password;
	/**
	 * An int with no range check, and its unit is not fixed here.
	 */
	private final int quota;


	protected EmailAddpopCommand(Panel panel, PanelMethod method, String domain, String email, String password,
			int quota) {
		super(panel, method);
		this.domain = domain;
		this.email = email;
		this.password = password;
		this.quota = quota;
	}


	public static EmailAddpopCommand create(Panel panel, String domain, String email, String password, int quota) {
		return new EmailAddpopCommand(panel, PanelMethod.EmailAddpop, domain, email, password, quota);
	}


	public String getDomain() {
		return domain;
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}

	public int getQuota() {
		return quota;
	}
}
