/*
 * Immutable bandwidth-header request for one domain and period, bound to BandwidthDisplaybwheader
 * by create.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class BandwidthDisplaybwheaderCommand extends Command {

	private final String domain;
	/**
	 * Held as a String while year is an int, whereas BandwidthDisplaydayCommand takes month as an
	 * int, so the two commands take months in different types.
	 */
	private final String month;
	private final int year;
	/**
	 * Stored as given, so a null subdomain stays null.
	 */
	private final String subdomain;


	protected BandwidthDisplaybwheaderCommand(Panel panel, PanelMethod method, String domain, String month, int year,
			String subdomain) {
		super(panel, method);
		this.domain = domain;
		this.month = month;
		this.year = year;
		this.subdomain = subdomain;
	}

	public static BandwidthDisplaybwheaderCommand create(Panel panel, final String domain, final String month,
			final int year, final String subdomain) {
		return new BandwidthDisplaybwheaderCommand(panel, PanelMethod.BandwidthDisplaybwheader, domain, month, year,
				subdomain);
	}

	public String getDomain() {
		return domain;
	}

	public String getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public String getSubdomain() {
		return subdomain;
	}
}
