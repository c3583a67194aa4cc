/*
 * Holds a single domain for a request tagged PanelMethod.ParkUnpark. Create binds it to a Panel,
 * and getDomain returns it unchanged.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class ParkUnparkCommand extends Command{

	private final String domain;
	
	protected ParkUnparkCommand(Panel panel, PanelMethod method, String domain) {
		super(panel, method);
		this.domain = domain;
	}
	
	public static ParkUnparkCommand create(Panel panel, String domain)
	{
		return new ParkUnparkCommand(panel, PanelMethod.ParkUnpark, domain);
	}

	public String getDomain() {
		return domain;
	}
}
