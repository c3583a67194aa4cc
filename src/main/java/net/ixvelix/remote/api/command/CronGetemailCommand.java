/*
 * Parameterless request bound to CronGetemail by create; it carries only the panel and the method,
 * with no email argument.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class CronGetemailCommand extends Command {

	protected CronGetemailCommand(Panel panel, PanelMethod method) {
		super(panel, method);
	}


	public static CronGetemailCommand create(Panel panel) {
		return new CronGetemailCommand(panel, PanelMethod.CronGetemail);
	}
}
