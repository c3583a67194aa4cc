/*
 * Parameterless request that lists addon domains; create binds AddondomainListaddondomains, so the
 * command carries only the panel and that method.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class AddondomainListaddondomainsCommand extends Command {

	protected AddondomainListaddondomainsCommand(Panel panel, PanelMethod method) {
		super(panel, method);
	}


	public static AddondomainListaddondomainsCommand create(Panel panel) {
		return new AddondomainListaddondomainsCommand(panel, PanelMethod.AddondomainListaddondomains);
	}
}
