/*
 * Holds a user name and an integer quota for PanelMethod.FtpSetquota. create is the public entry
 * point.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class FtpSetquotaCommand extends Command  {

    private final String user;
    private final int quota;

    protected FtpSetquotaCommand(Panel panel, PanelMethod method, String user, int quota) {
        super(panel, method);
        this.user = user;
        // The quota is stored without any check, so zero or negative values pass through
        // unchanged.
        this.quota = quota;
    }

    public static FtpSetquotaCommand create(Panel panel, String user, int quota) {
        return new FtpSetquotaCommand(panel, PanelMethod.FtpSetquota, user, quota);
    }

    public String getUser() {
        return user;
    }

    public int getQuota() {
        return quota;
    }
}
