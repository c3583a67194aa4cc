/*
 * Immutable request to change the quota of one mailbox, bound to EmailEditquota by create; like
 * EmailAddpopCommand, it takes the quota as an int.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class EmailEditquotaCommand extends Command {

	private final String domain;
	private final String email;
	private final int quota;


	/**
	 * No check is made on the quota, so zero or negative values are stored unchanged.
	 */
	protected EmailEditquotaCommand(Panel panel, PanelMethod method, String domain, String email, int quota) {
		super(panel, method);
		this.domain = domain;
		this.email = email;
		this.quota = quota;
	}

	public static EmailEditquotaCommand create(Panel panel, String domain, String email, int quota) {
		return new EmailEditquotaCommand(panel, PanelMethod.EmailEditquota, domain, email, quota);
	}


	public String getDomain() {
		return domain;
	}

	public String getEmail() {
		return email;
	}

	public int getQuota() {
		return quota;
	}
}
