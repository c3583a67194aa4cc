/*
 * Holds a username and a password for PanelMethod.MysqlAdduser. Both are final and supplied
 * through create.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class MysqlAdduserCommand extends Command  {

    private final String username;
    private final String password;

    /**
     * The username comes before the password. Both are String, so a swapped call still compiles.
     */
    protected MysqlAdduserCommand(Panel panel, PanelMethod method, String username, String password) {
        super(panel, method);
        this.username = username;
        this.password = password;
    }

    public static MysqlAdduserCommand create(Panel panel, String username, String password) {
        return new MysqlAdduserCommand(panel, PanelMethod.MysqlAdduser, username, password);
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

}
