/*
 * A command with no arguments of its own. Create only pairs the given Panel with
 * PanelMethod.ParkListparkeddomains through the Command base.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class ParkListparkeddomainsCommand extends Command{

	protected ParkListparkeddomainsCommand(Panel panel, PanelMethod method) {
		super(panel, method);
	}
	
	public static ParkListparkeddomainsCommand create(Panel panel)
	{
		return new ParkListparkeddomainsCommand(panel, PanelMethod.ParkListparkeddomains);
	}
}
