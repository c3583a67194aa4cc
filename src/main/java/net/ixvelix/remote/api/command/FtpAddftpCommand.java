/*
 * Gathers the settings for a new FTP account: user, password, an integer quota and a home
 * directory. create binds them to PanelMethod.FtpAddftp.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class FtpAddftpCommand extends Command  {

    private final String user;
    private final String pass;
    private final int quota;
    private final String homedir;

    protected FtpAddftpCommand(Panel panel, PanelMethod method, String user, String pass, int quota, String homedir) {
        super(panel, method);
        this.user = user;
        this.pass = pass;
        // Any int is accepted here, including zero and negative values, because no range check is
        // made before storing it.
        this.quota = quota;
        this.homedir = homedir;
    }

    public static FtpAddftpCommand create(Panel panel, String user, String pass, int quota, String homedir) {
        return new FtpAddftpCommand(panel, PanelMethod.FtpAddftp, user, pass, quota, homedir);
    }

    public String getUser() {
        return user;
    }

    public String getPass() {
        return pass;
    }

    public int getQuota() {
        return quota;
    }

    /**
     * Returns the home directory string exactly as passed to create.
     */
    public String getHomedir() {
        return homedir;
    }
}
