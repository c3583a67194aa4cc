/*
 * Fetches every statsbar statistic for the current panel and shows the ones it knows as name/value
 * rows under five fixed headers. A load starts from handleStartIntent or the action bar's refresh
 * button, and onTaskSuccessResult hands the returned list to publishResults. The last list shown
 * is kept in stats, returned by onSaveState and passed back through onLoadState, so restored state
 * rebuilds the rows without a new request.
 */
package net.ixvelix.remote.gui.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.StatsbarStatCommand;
import net.ixvelix.remote.api.model.StatsbarStatistic;
import net.ixvelix.remote.gui.components.Ads;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class StatsDetails extends CPanelFragment {
	private TextView emptyText;
	private ScrollView statsScroll;
	private LinearLayout statsView;

	public StatsDetails() {
		super(R.layout.activity_stats_details);
	}

	/**
	 * Holds the list last passed to publishResults; it stays null until a load succeeds or a saved
	 * list is restored.
	 */
	private List<StatsbarStatistic> stats = null;

	@Override
	public void initialize(View rootView) {
		// Get references to the views in the template.
		emptyText = (TextView)findViewById(R.id.empty);
		statsScroll = (ScrollView)findViewById(R.id.scroll_stats);
		statsView = (LinearLayout)findViewById(R.id.stats);

		// Show any ads that are loaded onto this fragment
		Ads.addAdsToFragment(this);
	}

	@Override
	protected void onCreateActionBar() {
		// Create the standard action bar.
		getCPanelActivity().getCPanelBar().withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
		getCPanelActivity().getCPanelBar().setTitle(R.string.home_serverdetails);
		getCPanelActivity().getCPanelBar().withRefresh(onRefresh);
	}

	@Override
	protected void handleStartIntent() {
		// Make a new command to load the server details
		loadServerDetails();
	}

	@Override
	protected void onLoadState(Object state) {
		// A null state means no list had been shown when the state was saved, so no rows are built
		// here.
		if (state != null)
			publishResults((List<StatsbarStatistic>)state);
	}

	@Override
	protected Object onSaveState() {
		return this.stats;
	}

	private void loadServerDetails() {
		this.execute(StatsbarStatCommand.create(getPanel(), StatsbarStatCommand.ALL_STATS));
	}

	private View.OnClickListener onRefresh = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0) {
			loadServerDetails();
		}
	};

	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {
		// Only StatsbarStat results are cast to a statistics list; a result from any other method
		// is ignored.
		if (result.getCommand().getMethod() == PanelMethod.StatsbarStat) {
			this.publishResults((List<StatsbarStatistic>)result.getResult());
		}
	}

	private void publishResults(List<StatsbarStatistic> result) {
		// Add the known statistics to the view, grouped under headers

		this.stats = result;

		// Rows of an earlier load are cleared first, so a refresh shows each figure once.
		statsView.removeAllViews();
		// The order of these calls sets the on-screen order, and each header is added even when
		// none of its names is in the list, because addStat skips missing names silently.
		addStatHeader(R.string.stat_cpanel);
		addStat("cpanelversion", result);
		addStat("cpanelbuild", result);
		addStat("theme", result);
		addStat("hostingpackage", result);

		addStatHeader(R.string.stat_network);
		addStat("hostname", result);
		addStat("shorthostname", result);
		addStat("dedicatedip", result);
		addStat("sharedip", result);
		addStat("parkeddomains", result);
		addStat("addondomains", result);
		addStat("subdomains", result);

		addStatHeader(R.string.stat_machine);
		addStat("machinetype", result);
		addStat("operatingsystem", result);
		addStat("kernelversion", result);
		addStat("bandwidthusage", result);
		addStat("diskusage", result);

		addStatHeader(R.string.stat_software);
		addStat("apacheversion", result);
		addStat("perlversion", result);
		addStat("perlpath", result);
		addStat("phpversion", result);
		addStat("sqldatabases", result);
		addStat("mysqldiskusage", result);
		addStat("mysqlversion", result);
		addStat("postgresdiskusage", result);
		addStat("ftpaccounts", result);

		addStatHeader(R.string.stat_mail);
		addStat("emailaccounts", result);
		addStat("autoresponders", result);
		addStat("emailforwarders", result);
		addStat("emailfilters", result);
		addStat("mailinglists", result);
		addStat("sendmailpath", result);

		// The list is made visible even when no name matched, so an unexpected list shows only the
		// five headers.
		statsScroll.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.GONE);
	}

	private void addStat(String name, List<StatsbarStatistic> stats) {
		// The lookup is by name key; a list holding only "hostname", for example, yields a single
		// row, under the network header.
		StatsbarStatistic stat = StatsbarStatistic.findStatisticInList(stats, name);
		if (stat == null)
			return;

		View statView = getActivity().getLayoutInflater().inflate(R.layout.list_item_stat, null);
		TextView statName = (TextView)statView.findViewById(R.id.key);
		TextView statValue = (TextView)statView.findViewById(R.id.value);
		// The label shown is the statistic's own item text, not the key used to find it.
		statName.setText(stat.getItem());
		statValue.setText(stat.getValueWithUnits());
		statsView.addView(statView);
	}
	private void addStatHeader(int nameId) {
		View statView = getActivity().getLayoutInflater().inflate(R.layout.list_item_statheader, null);
		TextView statName = (TextView)statView.findViewById(R.id.name);
		// The header text is given as a string resource id, which setText resolves to the text for
		// the current locale.
		statName.setText(nameId);
		statsView.addView(statView);
	}

	@Override
	public void onTaskFailureResult(CommandFailureResult result) {
		// Only the error is reported here; the stats field and any rows from an earlier load are
		// left as they are.
		publishException(null, result.getException());
	}
}
