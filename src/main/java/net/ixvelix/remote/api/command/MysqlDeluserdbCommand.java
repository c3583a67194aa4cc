/*
 * Holds the database name and user name for a request tagged PanelMethod.MysqlDeluserdb, bound to
 * a Panel through the Command base. Callers build it with create and read the two values back
 * through the getters.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class MysqlDeluserdbCommand extends Command{

	private final String database;
	private final String username;
	
	protected MysqlDeluserdbCommand(Panel panel, PanelMethod method, String database, String username) {
		super(panel, method);
		this.database = database;
		this.username = username;
	}
	
	/**
	 * Passes both strings through unchecked, so a null database or username is stored as null.
	 */
	public static MysqlDeluserdbCommand create(Panel panel, String database, String username)
	{
		return new MysqlDeluserdbCommand(panel, PanelMethod.MysqlDeluserdb, database, username);
	}

	public String getUsername() {
		return username;
	}

	public String getDatabase() {
		return database;
	}
}
