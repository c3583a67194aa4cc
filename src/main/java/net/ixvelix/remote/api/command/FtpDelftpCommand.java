/*
 * Names an FTP user and holds a destroy flag, both fixed when create binds PanelMethod.FtpDelftp.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class FtpDelftpCommand extends Command  {

    private final String user;
    private final boolean destroy;

    protected FtpDelftpCommand(Panel panel, PanelMethod method, String user, boolean destroy) {
        super(panel, method);
        this.user = user;
        this.destroy = destroy;
    }

    public static FtpDelftpCommand create(Panel panel, String user, boolean destroy) {
        return new FtpDelftpCommand(panel, PanelMethod.FtpDelftp, user, destroy);
    }

    public String getUser() {
        return user;
    }

    /**
     * Returns the destroy flag chosen at creation. This class only stores the flag and never acts
     * on it.
     */
    public boolean shouldDestroy() {
        return destroy;
    }
}
