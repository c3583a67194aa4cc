/*
 * Parameterless request that lists cron entries, bound to CronListcron by create; it carries only
 * the panel and the method.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class CronListcronCommand extends Command {

	protected CronListcronCommand(Panel panel, PanelMethod method) {
		super(panel, method);
	}


	public static CronListcronCommand create(Panel panel) {
		return new CronListcronCommand(panel, PanelMethod.CronListcron);
	}
}
