/*
 * Immutable request to remove one cron line by its number, bound to CronRemoveline by create.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class CronRemovelineCommand extends Command {

	/**
	 * Not range-checked here, so zero or negative values are stored unchanged.
	 */
	private final int lineNumber;


	protected CronRemovelineCommand(Panel panel, PanelMethod method, int lineNumber) {
		super(panel, method);
		this.lineNumber = lineNumber;
	}


	public static CronRemovelineCommand create(Panel panel, int lineNumber) {
		return new CronRemovelineCommand(panel, PanelMethod.CronRemoveline, lineNumber);
	}

	public int getLineNumber() {
		return lineNumber;
	}
}
