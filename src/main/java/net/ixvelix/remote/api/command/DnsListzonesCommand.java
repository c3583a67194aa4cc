/*
 * Parameterless request that lists DNS zones, bound to DnsListzones by create; it carries only the
 * panel and the method.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class DnsListzonesCommand extends Command {

	protected DnsListzonesCommand(Panel panel, PanelMethod method) {
		super(panel, method);
	}

	public static DnsListzonesCommand create(Panel panel) {
		return new DnsListzonesCommand(panel, PanelMethod.DnsListzones);
	}
}
