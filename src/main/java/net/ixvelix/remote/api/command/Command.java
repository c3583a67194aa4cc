/*
 * Base request type that pairs a Panel with a PanelMethod; execute hands the command back to that
 * panel.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public abstract class Command {

	private final Panel panel;
	private final PanelMethod method;

	protected Command(Panel panel, PanelMethod method) {
		this.panel = panel;
		this.method = method;
	}

	public Panel getPanel() {
		return panel;
	}

	public PanelMethod getMethod() {
		return method;
	}

	public CommandResult execute() {
		// With a null panel this returns null rather than a result.
		return panel != null ? panel.execute(this) : null;
	}


	@Override
	public String toString() {
		return getMethod().toString();
	}

}
