/*
 * Carries an FTP user name and the password to set. Both are final once create binds them to
 * PanelMethod.FtpSetpassword.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class FtpSetpasswordCommand extends Command  {

    private final String user;
    private final String password;

    protected FtpSetpasswordCommand(Panel panel, PanelMethod method, String user, String password) {
        super(panel, method);
        this.user = user;
        this.password = password;
    }

    public static FtpSetpasswordCommand create(Panel panel, String user, String password) {
        return new FtpSetpasswordCommand(panel, PanelMethod.FtpSetpassword, user, password);
    }

    public String getUser() {
        return user;
    }

    /**
     * Returns the password exactly as supplied. It is held as a plain String field for the life of
     * the object.
     */
    public String getPassword() {
        return password;
    }

}
