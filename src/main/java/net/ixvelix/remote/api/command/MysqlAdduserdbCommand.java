/*
 * Links a database and a username with a set of right strings for PanelMethod.MysqlAdduserdb. The
 * RIGHT_ constants name the accepted strings, and ALL_RIGHTS gathers them. create takes the rights
 * as varargs and stores the resulting array.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class MysqlAdduserdbCommand extends Command  {

    public static final String RIGHT_ALL = "all";
    public static final String RIGHT_ALTER = "alter";
    public static final String RIGHT_CREATE = "create";
    public static final String RIGHT_DELETE = "delete";
    public static final String RIGHT_DROP = "drop";
    public static final String RIGHT_INDEX = "index";
    public static final String RIGHT_INSERT = "insert";
    public static final String RIGHT_LOCK = "lock";
    public static final String RIGHT_REFERENCES = "references";
    public static final String RIGHT_ROUTINE = "routine";
    public static final String RIGHT_SELECT = "select";
    public static final String RIGHT_TEMPORARY = "temporary";
    public static final String RIGHT_UPDATE = "update";

    /**
     * Each of the thirteen RIGHT_ constants appears once here, with RIGHT_ALL last. Passing this
     * whole array to create requests every listed right, "all" included.
     */
    public static final String[] ALL_RIGHTS = {RIGHT_ALTER, RIGHT_TEMPORARY, RIGHT_ROUTINE, RIGHT_CREATE, RIGHT_DELETE, RIGHT_DROP, RIGHT_SELECT, RIGHT_INSERT, RIGHT_UPDATE, RIGHT_REFERENCES, RIGHT_INDEX, RIGHT_LOCK, RIGHT_ALL};

    private final String database;
    private final String username;
    private final String[] rights;

    protected MysqlAdduserdbCommand(Panel panel, PanelMethod method, String database, String username, String[] rights) {
        super(panel, method);
        this.database = database;
        this.username = username;
        // The array is kept by reference, so getRights returns the very array that was passed in
        // or built by varargs.
        this.rights = rights;
    }

    /**
     * Calling create with no rights makes the rights field a zero-length array, not null, because
     * Java builds an empty array for omitted varargs.
     */
    public static MysqlAdduserdbCommand create(Panel panel, String database, String username, String... rights) {
        return new MysqlAdduserdbCommand(panel, PanelMethod.MysqlAdduserdb, database, username, rights);
    }

    public String getDatabase() {
        return database;
    }

    public String getUsername() {
        return username;
    }

    public String[] getRights() {
        return rights;
    }

}
