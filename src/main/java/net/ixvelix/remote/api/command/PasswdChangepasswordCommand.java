/*
 * Holds a new and an old password for a request tagged PanelMethod.PasswdChangepassword. Create
 * binds them to a Panel, and the getters return them as given.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class PasswdChangepasswordCommand extends Command{

	private final String newpass;
	private final String oldpass;
	
	protected PasswdChangepasswordCommand(Panel panel, PanelMethod method, String newpass, String oldpass) {
		super(panel, method);
		this.newpass = newpass;
		this.oldpass = oldpass;
	}
	
	/**
	 * The new password comes before the old one. Both are String, so swapped arguments at a call
	 * site still compile.
	 */
	public static PasswdChangepasswordCommand create(Panel panel, String newpass, String oldpass)
	{
		return new PasswdChangepasswordCommand(panel, PanelMethod.PasswdChangepassword, newpass, oldpass);
	}

	public String getNewpass() {
		return newpass;
	}

	public String getOldpass() {
		return oldpass;
	}
}
