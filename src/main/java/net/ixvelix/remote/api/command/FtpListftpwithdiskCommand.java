/*
 * A command with no arguments. create combines the panel with PanelMethod.FtpListftpwithdisk, and
 * the constructor forwards both to Command.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class FtpListftpwithdiskCommand extends Command  {

    protected FtpListftpwithdiskCommand(Panel panel, PanelMethod method) {
        super(panel, method);
    }

    public static FtpListftpwithdiskCommand create(Panel panel) {
        return new FtpListftpwithdiskCommand(panel, PanelMethod.FtpListftpwithdisk);
    }

}
