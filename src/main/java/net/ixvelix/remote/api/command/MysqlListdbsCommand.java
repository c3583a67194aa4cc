/*
 * A command with no arguments of its own. Create only pairs the given Panel with
 * PanelMethod.MysqlListdbs through the Command base.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class MysqlListdbsCommand extends Command{

	protected MysqlListdbsCommand(Panel panel, PanelMethod method) {
		super(panel, method);
	}

	public static MysqlListdbsCommand create(Panel panel)
	{
		return new MysqlListdbsCommand(panel, PanelMethod.MysqlListdbs);
	}
}
