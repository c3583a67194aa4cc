/*
 * Immutable request for one day's bandwidth of a domain, bound to BandwidthDisplayday by create.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class BandwidthDisplaydayCommand extends Command {

	private final String domain;
	private final int month;
	private final int year;
	private final int day;


	/**
	 * No range checks: a month of 13 or a day of 0 is stored unchanged.
	 */
	protected BandwidthDisplaydayCommand(Panel panel, PanelMethod method, String domain, int month, int year, int day) {
		super(panel, method);
		this.domain = domain;
		this.month = month;
		this.year = year;
		this.day = day;
	}


	/**
	 * Argument order is month, year, day, not year, month, day; all three are ints, so a swap
	 * still compiles.
	 */
	public static BandwidthDisplaydayCommand create(Panel panel, String domain, int month, int year, int day) {
		return new BandwidthDisplaydayCommand(panel, PanelMethod.BandwidthDisplayday, domain, month, year, day);
	}

	public String getDomain() {
		return domain;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public int getDay() {
		return day;
	}
}
