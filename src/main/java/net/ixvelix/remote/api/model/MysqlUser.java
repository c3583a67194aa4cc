/*
 * Read-only holder for one MySQL user record, which Gson decodes inside a CPanelResponse using
 * gsonTypeDescriptor; the protected no-argument constructor gives Gson an instance, and any field
 * missing from the JSON stays null.
 */
package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MysqlUser {
	public final static Type gsonTypeDescriptor = new TypeToken<CPanelResponse<MysqlUser>>() { }.getType();

	private final String user;
	private final String shortuser;
	private final String db;

	protected MysqlUser() { this(null, null, null); }
	
	private MysqlUser(String user, String shortuser, String db) {
		super();
		this.user = user;
		this.shortuser = shortuser;
		this.db = db;
	}

	public String getUser() {
		return user;
	}
	public String getShortuser() {
		return shortuser;
	}
	public String getDb() {
		return db;
	}
	
	@Override
	public String toString() {
		// Only the user name is returned, so any list that calls toString shows just that name.
		return user;
	}
}
