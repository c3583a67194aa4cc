/*
 * Holds a single domain for a request tagged PanelMethod.SubdomainDelsubdomain. Create binds it to
 * a Panel, and getDomain returns it unchanged.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class SubdomainDelsubdomainCommand extends Command{

	private final String domain;
	
	protected SubdomainDelsubdomainCommand(Panel panel, PanelMethod method, String domain) {
		super(panel, method);
		this.domain = domain;
	}
	
	public static SubdomainDelsubdomainCommand create(Panel panel, String domain)
	{
		return new SubdomainDelsubdomainCommand(panel, PanelMethod.SubdomainDelsubdomain, domain);
	}

	public String getDomain() {
		return domain;
	}
}
