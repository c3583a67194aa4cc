/*
 * A command with no parameters. create attaches PanelMethod.FilemanFullbackup to the panel, and
 * nothing is stored here beyond what Command holds.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class FilemanFullbackupCommand extends Command  {

    protected FilemanFullbackupCommand(Panel panel, PanelMethod method) {
        super(panel, method);
    }

    public static FilemanFullbackupCommand create(Panel panel) {
        return new FilemanFullbackupCommand(panel, PanelMethod.FilemanFullbackup);
    }

}
