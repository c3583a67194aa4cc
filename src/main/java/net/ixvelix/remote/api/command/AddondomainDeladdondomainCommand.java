/*
 * Immutable request to remove an addon domain, identified by both the domain and its subdomain;
 * create fixes the method to AddondomainDeladdondomain.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class AddondomainDeladdondomainCommand extends Command {

	private final String domain;
	private final String subdomain;

	protected AddondomainDeladdondomainCommand(Panel panel, PanelMethod method, String domain, String subdomain) {
		super(panel, method);
		this.domain = domain;
		this.subdomain = subdomain;
	}

	/**
	 * Both values are stored as given, and nothing here checks them for null or blank.
	 */
	public static AddondomainDeladdondomainCommand create(Panel panel, String domain, String subdomain) {
		return new AddondomainDeladdondomainCommand(panel, PanelMethod.AddondomainDeladdondomain, domain, subdomain);
	}


	public String getDomain() {
		return domain;
	}

	public String getSubdomain() {
		return subdomain;
	}
}
