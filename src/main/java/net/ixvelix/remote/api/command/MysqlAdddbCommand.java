/*
 * Stores one database name, fixed at construction, for PanelMethod.MysqlAdddb. create is the
 * public factory, and the protected constructor forwards the panel and method to Command.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class MysqlAdddbCommand extends Command  {

    private final String database;

    protected MysqlAdddbCommand(Panel panel, PanelMethod method, String database) {
        super(panel, method);
        this.database = database;
    }

    public static MysqlAdddbCommand create(Panel panel, String database) {
        return new MysqlAdddbCommand(panel, PanelMethod.MysqlAdddb, database);
    }

    public String getDatabase() {
        return database;
    }
}
