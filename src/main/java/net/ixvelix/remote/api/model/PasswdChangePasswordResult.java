/*
 * Result of a password change as decoded by Gson; wasSuccessful counts only a status of exactly 1
 * as success.
 */
package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PasswdChangePasswordResult {
	public final static Type gsonTypeDescriptor = new TypeToken<CPanelResponse<PasswdChangePasswordResult>>() { }.getType();

	private final int status;
	private final String statustxt;
	
	protected PasswdChangePasswordResult() {
		// Status defaults to 0, so a response without that field reads as unsuccessful.
		this(0, null);
	}
	
	private PasswdChangePasswordResult(int status, String statustxt) {
		super();
		this.status = status;
		this.statustxt = statustxt;
	}
	
	public int getStatus() { return status; }
	public String getStatusText() { return statustxt; }
	
	public boolean wasSuccessful() { return this.status == 1; }
}
