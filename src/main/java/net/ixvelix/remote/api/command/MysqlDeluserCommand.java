/*
 * Stores one username for PanelMethod.MysqlDeluser, set once through create and read with
 * getUsername. The protected constructor lets a subclass pass a different method.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class MysqlDeluserCommand extends Command  {

    private final String username;

    protected MysqlDeluserCommand(Panel panel, PanelMethod method, String username) {
        super(panel, method);
        this.username = username;
    }

    public static MysqlDeluserCommand create(Panel panel, String username) {
        return new MysqlDeluserCommand(panel, PanelMethod.MysqlDeluser, username);
    }

    public String getUsername() {
        return username;
    }

}
