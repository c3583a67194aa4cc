/*
 * Builds a request tagged PanelMethod.StatsbarStat that carries the wanted stat names as one
 * '|'-joined string. The STAT_ constants name the accepted values, and ALL_STATS gathers them so
 * one create call can ask for every stat. getStatsToInclude returns the joined string for whatever
 * consumes the command.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class StatsbarStatCommand extends Command{

	/**
	 * The stat names joined with '|', with no trailing separator. The string is empty when create
	 * received no names.
	 */
	private final String stats;
	
	/**
	 * Each constant's value equals the text after its STAT_ prefix. Using these instead of
	 * literals keeps call sites in step with ALL_STATS.
	 */
	public static final String STAT_cpanelversion = "cpanelversion";
	public static final String STAT_cpanelbuild = "cpanelbuild";
	public static final String STAT_cpanelrevision = "cpanelrevision";
	public static final String STAT_theme = "theme";
	public static final String STAT_hostingpackage = "hostingpackage";
	public static final String STAT_hostname = "hostname";
	public static final String STAT_shorthostname = "shorthostname";
	public static final String STAT_dedicatedip = "dedicatedip";
	public static final String STAT_sharedip = "sharedip";
	public static final String STAT_parkeddomains = "parkeddomains";
	public static final String STAT_addondomains = "addondomains";
	public static final String STAT_subdomains = "subdomains";
	public static final String STAT_machinetype = "machinetype";
	public static final String STAT_operatingsystem = "operatingsystem";
	public static final String STAT_kernelversion = "kernelversion";
	public static final String STAT_bandwidthusage = "bandwidthusage";
	public static final String STAT_diskusage = "diskusage";
	public static final String STAT_apacheversion = "apacheversion";
	public static final String STAT_perlversion = "perlversion";
	public static final String STAT_perlpath = "perlpath";
	public static final String STAT_phpversion = "phpversion";
	public static final String STAT_sqldatabases = "sqldatabases";
	public static final String STAT_mysqldiskusage = "mysqldiskusage";
	public static final String STAT_mysqlversion = "mysqlversion";
	public static final String STAT_postgresdiskusage = "postgresdiskusage";
	public static final String STAT_ftpaccounts = "ftpaccounts";
	public static final String STAT_emailaccounts = "emailaccounts";
	public static final String STAT_autoresponders = "autoresponders";
	public static final String STAT_emailforwarders = "emailforwarders";
	public static final String STAT_emailfilters = "emailfilters";
	public static final String STAT_mailinglists = "mailinglists";
	public static final String STAT_sendmailpath = "sendmailpath";
	
	/**
	 * Holds all 32 STAT_ constants, once each, in declaration order. A new constant must also be
	 * added here, or callers that pass ALL_STATS will not request it.
	 */
	public static final String[] ALL_STATS = new String[] {
		STAT_cpanelversion,
		STAT_cpanelbuild,
		STAT_cpanelrevision,
		STAT_theme,
		STAT_hostingpackage,
		STAT_hostname,
		STAT_shorthostname,
		STAT_dedicatedip,
		STAT_sharedip,
		STAT_parkeddomains,
		STAT_addondomains,
		STAT_subdomains,
		STAT_machinetype,
		STAT_operatingsystem,
		STAT_kernelversion,
		STAT_bandwidthusage,
		STAT_diskusage,
		STAT_apacheversion,
		STAT_perlversion,
		STAT_perlpath,
		STAT_phpversion,
		STAT_sqldatabases,
		STAT_mysqldiskusage,
		STAT_mysqlversion,
		STAT_postgresdiskusage,
		STAT_ftpaccounts,
		STAT_emailaccounts,
		STAT_autoresponders,
		STAT_emailforwarders,
		STAT_emailfilters,
		STAT_mailinglists,
		STAT_sendmailpath};
	
	protected StatsbarStatCommand(Panel panel, PanelMethod method, String stats) {
		super(panel, method);
		this.stats = stats;
	}
	
	/**
	 * For example, (STAT_hostname, STAT_theme) first builds "hostname|theme|", and the trim yields
	 * "hostname|theme". Names are joined as given, without checking them against ALL_STATS or
	 * removing duplicates.
	 */
	public static StatsbarStatCommand create(Panel panel, String... include)
	{
		// join the requested stats with '|'
		String stats = "";
		// The loop would do nothing for an empty array anyway. In that case stats stays "" and the
		// trim below is skipped.
		if (include.length > 0)
		{
			for (String s : include)
				stats += s + "|";
		}
		// Drops only the final '|'. The length check avoids substring(0, -1) on an empty result.
		if (stats.length() > 0)
			stats = stats.substring(0, stats.length() - 1);
		return new StatsbarStatCommand(panel, PanelMethod.StatsbarStat, stats);
	}

	/**
	 * Returns the joined form, not the original array, so callers see names separated by '|'.
	 */
	public String getStatsToInclude() {
		return stats;
	}
}
