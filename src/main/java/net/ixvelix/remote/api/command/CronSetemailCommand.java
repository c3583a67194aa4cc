/*
 * Immutable request carrying one email address, bound to CronSetemail by create; it is the setter
 * counterpart of CronGetemailCommand.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class CronSetemailCommand extends Command {

	/**
	 * Stored as given, with no format check.
	 */
	private final String email;


	protected CronSetemailCommand(Panel panel, PanelMethod method, String email) {
		super(panel, method);
		this.email = email;
	}

	public static CronSetemailCommand create(Panel panel, String email) {
		return new CronSetemailCommand(panel, PanelMethod.CronSetemail, email);
	}

	public String getEmail() {
		return email;
	}
}
