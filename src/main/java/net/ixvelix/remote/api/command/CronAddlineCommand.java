/*
 * Immutable request to add one cron line, bound to CronAddline by create.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class CronAddlineCommand extends Command {

	private final String command;
	/**
	 * All five schedule fields are Strings, so values that are not plain numbers can be passed
	 * unchanged; none of them is parsed or checked.
	 */
	private final String day;
	private final String hour;
	private final String minute;
	private final String month;
	private final String weekday;


	protected CronAddlineCommand(Panel panel, PanelMethod method, String command, String day, String hour,
			String minute, String month, String weekday) {
		super(panel, method);
		this.command = command;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.month = month;
		this.weekday = weekday;
	}

	/**
	 * Parameters run command, day, hour, minute, month, weekday, unlike the minute-first order of
	 * a crontab line; since all are Strings, a positional mixup still compiles.
	 */
	public static CronAddlineCommand create(Panel panel, String command, String day, String hour, String minute,
			String month, String weekday) {
		return new CronAddlineCommand(panel, PanelMethod.CronAddline, command, day, hour, minute, month, weekday);
	}

	public String getCommand() {
		return command;
	}

	public String getDay() {
		return day;
	}

	public String getHour() {
		return hour;
	}

	public String getMinute() {
		return minute;
	}

	public String getMonth() {
		return month;
	}

	public String getWeekday() {
		return weekday;
	}
}
