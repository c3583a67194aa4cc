/*
 * A command with no arguments of its own. Create only pairs the given Panel with
 * PanelMethod.SubdomainListsubdomains through the Command base.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class SubdomainListsubdomainsCommand extends Command{

	protected SubdomainListsubdomainsCommand(Panel panel, PanelMethod method) {
		super(panel, method);
	}

	public static SubdomainListsubdomainsCommand create(Panel panel)
	{
		return new SubdomainListsubdomainsCommand(panel, PanelMethod.SubdomainListsubdomains);
	}
}
