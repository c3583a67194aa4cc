/*
 * Immutable request to add an addon domain, holding the directory, the new domain and the
 * subdomain; create fixes the method to AddondomainAddaddondomain.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class AddondomainAddaddondomainCommand extends Command {

	private final String dir;
	private final String newdomain;
	private final String subdomain;

	/**
	 * Protected so callers go through create, while subclasses can still pass another method.
	 */
	protected AddondomainAddaddondomainCommand(Panel panel, PanelMethod method, String dir, String newdomain,
			String subdomain) {
		super(panel, method);
		this.dir = dir;
		this.newdomain = newdomain;
		this.subdomain = subdomain;
	}

	public static AddondomainAddaddondomainCommand create(Panel panel, String dir, String newdomain, String subdomain) {
		return new AddondomainAddaddondomainCommand(panel, PanelMethod.AddondomainAddaddondomain, dir, newdomain,
				subdomain);
	}


	public String getDir() {
		return dir;
	}

	public String getNewdomain() {
		return newdomain;
	}

	public String getSubdomain() {
		return subdomain;
	}
}
