/*
 * Stores one database name for PanelMethod.MysqlDeldb. It is set once through create and read with
 * getDatabase, and the protected constructor forwards the panel and method to Command.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class MysqlDeldbCommand extends Command  {

    private final String database;

    protected MysqlDeldbCommand(Panel panel, PanelMethod method, String database) {
        super(panel, method);
        this.database = database;
    }

    public static MysqlDeldbCommand create(Panel panel, String database) {
        return new MysqlDeldbCommand(panel, PanelMethod.MysqlDeldb, database);
    }

    public String getDatabase() {
        return database;
    }

}
