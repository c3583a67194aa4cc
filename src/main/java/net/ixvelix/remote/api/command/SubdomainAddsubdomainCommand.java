/*
 * Holds a subdomain name and its root domain for a request tagged
 * PanelMethod.SubdomainAddsubdomain. Create binds both to a Panel, and the getters return them
 * unchanged.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class SubdomainAddsubdomainCommand extends Command{

	private final String domain;
	private final String rootdomain;
	
	protected SubdomainAddsubdomainCommand(Panel panel, PanelMethod method, String domain, String rootdomain) {
		super(panel, method);
		this.domain = domain;
		this.rootdomain = rootdomain;
	}
	
	/**
	 * The domain comes before the root domain. Both are String, so reversed arguments still
	 * compile.
	 */
	public static SubdomainAddsubdomainCommand create(Panel panel, String domain, String rootdomain)
	{
		return new SubdomainAddsubdomainCommand(panel, PanelMethod.SubdomainAddsubdomain, domain, rootdomain);
	}

	public String getDomain() {
		return domain;
	}

	public String getRootDomain() {
		return rootdomain;
	}
}
