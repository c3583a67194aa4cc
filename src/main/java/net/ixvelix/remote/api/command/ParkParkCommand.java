/*
 * Holds a domain and a top domain for a request tagged PanelMethod.ParkPark. Create binds them to
 * a Panel, and the getters return them unchanged.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class ParkParkCommand extends Command{

	private final String domain;
	private final String topdomain;
	
	protected ParkParkCommand(Panel panel, PanelMethod method, String domain, String topdomain) {
		super(panel, method);
		this.domain = domain;
		this.topdomain = topdomain;
	}
	
	public static ParkParkCommand create(Panel panel, String domain, String topdomain)
	{
		return new ParkParkCommand(panel, PanelMethod.ParkPark, domain, topdomain);
	}

	public String getDomain() {
		return domain;
	}

	/**
	 * The field is named topdomain, but the getter capitalises it as TopDomain.
	 */
	public String getTopDomain() {
		return topdomain;
	}
}
