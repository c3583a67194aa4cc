/*
 * Parameterless request for the backup list, bound to BackupListbackups by create; it carries only
 * the panel and the method.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class BackupListbackupsCommand extends Command {

	protected BackupListbackupsCommand(Panel panel, PanelMethod method) {
		super(panel, method);
	}

	public static BackupListbackupsCommand create(Panel panel) {
		return new BackupListbackupsCommand(panel, PanelMethod.BackupListbackups);
	}
}
