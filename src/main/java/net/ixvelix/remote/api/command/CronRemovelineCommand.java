package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

/**
 * Request removing one cron entry, chosen by its line number.
 */
public class CronRemovelineCommand extends Command {

	private final int line;


	protected CronRemovelineCommand(Panel panel, PanelMethod method, int line) {
		super(panel, method);
		this.line = line;
	}


	/**
	 * The line number is stored without any range check.
	 */
	public static CronRemovelineCommand create(Panel panel, int line) {
		return new CronRemovelineCommand(panel, PanelMethod.CronRemoveline, line);
	}

	/**
	 * The getter name differs from the field name line.
	 */
	public int getLineNumber() {
		return line;
	}
}
