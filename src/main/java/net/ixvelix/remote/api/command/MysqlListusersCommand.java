/*
 * Holds an optional database name for a user-listing request. The chosen PanelMethod depends on
 * whether a database was given, and the getter returns the stored name or null.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class MysqlListusersCommand extends Command{

	private final String database;
	
	protected MysqlListusersCommand(Panel panel, PanelMethod method, String database) {
		super(panel, method);
		this.database = database;
	}
	
	public static MysqlListusersCommand create(Panel panel)
	{
		return new MysqlListusersCommand(panel, PanelMethod.MysqlListusers, null);
	}
	
	/**
	 * A null database selects PanelMethod.MysqlListusers, the same method the one-argument create
	 * uses. Any non-null value selects MysqlListusersindb.
	 */
	public static MysqlListusersCommand create(Panel panel, String database)
	{
		return new MysqlListusersCommand(panel, database == null ? PanelMethod.MysqlListusers : PanelMethod.MysqlListusersindb, database);
	}

	public String getDatabase() {
		return database;
	}
}
