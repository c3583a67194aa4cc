/*
 * A command with no arguments of its own. Create only pairs the given Panel with
 * PanelMethod.ServerinfoServicestatus through the Command base.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class ServerinfoServicestatusCommand extends Command{

	protected ServerinfoServicestatusCommand(Panel panel, PanelMethod method) {
		super(panel, method);
	}

	public static ServerinfoServicestatusCommand create(Panel panel)
	{
		return new ServerinfoServicestatusCommand(panel, PanelMethod.ServerinfoServicestatus);
	}
}
