/*
 * Home screen that lists one entry per Screen constant and opens the matching fragment when an
 * entry is tapped, plus a stats bar with the panel version, disk usage and bandwidth usage.
 * initialize builds the list and looks up the stats views; handleStartIntent requests the three
 * statistics, and the reply goes through onTaskSuccessResult into publishStatResults, which fills
 * whichever of them are present. The fetched list is kept in stats and returned by onSaveState, so
 * onLoadState can redraw the bar without a new request. Without a panel or its settings,
 * initialize starts the Connect activity and builds nothing.
 */
package net.ixvelix.remote.gui.fragments;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.StatsbarStatCommand;
import net.ixvelix.remote.api.model.StatsbarStatistic;
import net.ixvelix.remote.gui.Connect;
import net.ixvelix.remote.gui.components.Ads;
import net.ixvelix.remote.gui.components.CPanelFragment;
import net.ixvelix.remote.gui.components.StatsProgressBar;

public class Dashboard extends CPanelFragment {
	
	/**
	 * These views come from the fragment's own layout or from the activity's hometablet view, and
	 * stay null when neither has a statsbar.
	 */
	private TableLayout statsbar;
	private TextView connectedto;
	private TextView diskspaceValue;
	private StatsProgressBar diskspaceBar;
	private TextView diskspaceMax;
	private TextView bandwidthValue;
	private StatsProgressBar bandwidthBar;
	private TextView bandwidthMax;
	
	/**
	 * Last statistics shown, saved and restored as the fragment state; null until the first reply.
	 */
	private List<StatsbarStatistic> stats = null;
	
	private View.OnClickListener onTitleClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Switching panels is done by starting the Connect activity.
			startActivity(new Intent(getActivity(), Connect.class));
		}
	};
	
	public Dashboard() {
		super(R.layout.activity_dashboard);
	}
	
    @Override
    public void initialize(View view) {

		// Returns before any view is looked up, so the list and the stats fields stay unset.
		if (this.getPanel() == null || this.getPanel().getSettings() == null) {
			startActivity(new Intent(getActivity(), Connect.class));
			return;
		}
    	
    	/* Populate the buttons ListView */
    	
		ListView buttons = (ListView) this.findViewById(R.id.buttons);
		// Rows follow Screen.values() order, so the position given to getView and to onButtonClick
		// maps straight to a Screen constant.
		ArrayAdapter<Screen> buttonsAdapter = new ArrayAdapter<Screen>(this.getActivity(), R.layout.list_item_home, Screen.values()) {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Returns no row when the fragment has no activity.
				if( getActivity() == null || getActivity().getLayoutInflater() == null ) {
					return null;
				}
				
				// Inflates a new row on every call rather than reusing convertView.
				View ret = getActivity().getLayoutInflater().inflate(R.layout.list_item_home, parent, false);
				
				TextView name = (TextView) ret.findViewById(R.id.name);
				// Stays 0 for a constant without a case, and 0 leaves the text with no left
				// drawable.
				int icon = 0;
				
				// Each constant needs a case here; one without a case gets a row with no label or
				// icon set.
				switch (Screen.values()[position]) {
				case StatsDetails:
					name.setText(R.string.home_serverdetails);
					icon = R.drawable.ic_home_serverdetails;
					break;
				case ServerinfoServicestatus:
					name.setText(R.string.home_services);
					icon = R.drawable.ic_home_services;
					break;
				case FilemanListfiles:
					name.setText(R.string.home_filemanager);
					icon = R.drawable.ic_home_filemanager;
					break;
				case EmailAccounts:
					name.setText(R.string.home_emailaccounts);
					icon = R.drawable.ic_home_accounts;
					break;
				case SubdomainListdomains:
					name.setText(R.string.home_subdomains);
					icon = R.drawable.ic_home_subdomains;
					break;
				case AddondomainListdomains:
					name.setText(R.string.home_addondomains);
					icon = R.drawable.ic_home_addondomains;
					break;
				case ParkParkeddomains:
					name.setText(R.string.home_parkeddomains);
					icon = R.drawable.ic_home_parkeddomains;
					break;
				case MimeRedirects:
					name.setText(R.string.home_redirects);
					icon = R.drawable.ic_home_redirects;
					break;
				case EmailAutoresponders:
					name.setText(R.string.home_autoresponder);
					icon = R.drawable.ic_home_autoresponders;
					break;
				case EmailForwarders:
					name.setText(R.string.home_forwarders);
					icon = R.drawable.ic_home_forwarders;
					break;
				case FtpAccounts:
					name.setText(R.string.home_ftpaccounts);
					icon = R.drawable.ic_home_ftpaccounts;
					break;
				case BackupListbackups:
					name.setText(R.string.home_backups);
					icon = R.drawable.ic_home_backups;
					break;
				case CronJobs:
					name.setText(R.string.home_cronjobs);
					icon = R.drawable.ic_home_cronjobs;
					break;
				case MysqlDatabases:
					name.setText(R.string.home_mysqldatabases);
					icon = R.drawable.ic_home_databases;
					break;
				case BandwidthGraph:
					name.setText(R.string.home_bandwidth);
					icon = R.drawable.ic_home_bandwidth;
					break;
				case PhpOptions:
					name.setText(R.string.home_phpoptions);
					icon = R.drawable.ic_home_phpoptions;
					break;
				case PasswdChangePassword:
					name.setText(R.string.home_changepassword);
					icon = R.drawable.ic_home_changepassword;
					break;
				}
				
				name.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
				

				return ret;
			}
			
		};
		buttons.setAdapter(buttonsAdapter);
    	// onButtonClick is set by its field initializer, so it already holds a listener when
    	// initialize runs.
    	buttons.setOnItemClickListener(this.onButtonClick);
    	
    	// When this fragment's layout has no statsbar, the stats views are looked up in the
    	// activity's hometablet view; if that is absent too, the method returns with the stats
    	// fields unset and no ads added.
    	View statsParent = view;
    	if (this.findViewById(R.id.statsbar) == null) {
    		statsParent = this.getActivity().findViewById(R.id.hometablet);
    		if (statsParent == null)
    			return;
    	}
    	
    	/* Populate fields */
    	this.statsbar = (TableLayout) statsParent.findViewById(R.id.statsbar);
    	this.connectedto = (TextView) statsParent.findViewById(R.id.connectto);
    	this.diskspaceValue = (TextView) statsParent.findViewById(R.id.diskspace_value);
		this.diskspaceBar = (StatsProgressBar) statsParent.findViewById(R.id.diskspace_bar);
    	this.diskspaceMax = (TextView) statsParent.findViewById(R.id.diskspace_max);
    	this.bandwidthValue = (TextView) statsParent.findViewById(R.id.bandwidth_value);
		this.bandwidthBar = (StatsProgressBar) statsParent.findViewById(R.id.bandwidth_bar);
    	this.bandwidthMax = (TextView) statsParent.findViewById(R.id.bandwidth_max);
    	
    	Ads.addAdsToFragment(this);
    }
    
    @Override
    protected void onCreateActionBar() {
    	// The title needs the panel settings, the same check initialize makes; the switch-panel
    	// button is added either way.
    	if (this.getPanel() != null && this.getPanel().getSettings() != null)
    		this.getCPanelActivity().getCPanelBar()
    			.setTitle(this.getPanel().getSettings().getName());
    	this.getCPanelActivity().getCPanelBar()
    		.withButton0(R.drawable.ic_title_servers, R.string.home_switchpanel, this.onTitleClick);
    }
    
    /* Save and load the fragment's state */

	@Override
	protected void handleStartIntent() {
		// Asks for the three statistics under the same keys that publishStatResults later looks
		// up.
		this.execute(StatsbarStatCommand.create(this.getPanel(), "cpanelversion", "diskusage", "bandwidthusage"));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onLoadState(Object obj) {
		// obj is the list from onSaveState, which is null when no reply arrived before saving.
		if (obj != null)
			this.publishStatResults((List<StatsbarStatistic>) obj);
	}

	@Override
	protected Object onSaveState() {
		return this.stats;
	}
	
	/* Results */
	
	@SuppressWarnings("unchecked")
	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {
		if( result.getCommand().getMethod() == PanelMethod.StatsbarStat ) {
			this.publishStatResults((List<StatsbarStatistic>) result.getResult());
		}
	}
	
	private void publishStatResults(List<StatsbarStatistic> result) {
		this.stats = result;
		// The bar is hidden when the reply holds no statistics at all.
		this.statsbar.setVisibility((result.size() == 0) ? View.GONE : View.VISIBLE);

		// Like the usage entries, the version entry is shown only when the result has it.
		StatsbarStatistic versionStat = StatsbarStatistic.findStatisticInList(result, "cpanelversion");
		if( versionStat != null ) {
			this.connectedto.setText(getString(R.string.home_connectedto, versionStat.getValue()));
		}
		
		// Each usage stat fills its value text, maximum and progress bar from one
		// StatsbarStatistic; a missing key leaves the earlier values on screen.
		StatsbarStatistic diskspaceStat = StatsbarStatistic.findStatisticInList(result, "diskusage");
		if( diskspaceStat != null ) {
			this.diskspaceValue.setText(diskspaceStat.getValueWithUnits());
			this.diskspaceMax.setText(diskspaceStat.getMax());
			this.diskspaceBar.setProgress(diskspaceStat.getPercent());
		}
		
		StatsbarStatistic bandwidthStat = StatsbarStatistic.findStatisticInList(result, "bandwidthusage");
		if( bandwidthStat != null ) {
			this.bandwidthValue.setText(bandwidthStat.getValueWithUnits());
			this.bandwidthMax.setText(bandwidthStat.getMax());
			this.bandwidthBar.setProgress(bandwidthStat.getPercent());
		}
	}
	
	@Override
	public void onTaskFailureResult(CommandFailureResult result) {
		// Errors are reported without a target view.
		publishException(null, result.getException());
	}
    
    /* UI Handlers */
	
    private AdapterView.OnItemClickListener onButtonClick = new AdapterView.OnItemClickListener() {
    	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes Screen.values(), matching the row order of the adapter.
			Screen screen = Screen.values()[position];
			// Any failure to find, create or cast the fragment class is caught below and only
			// printed, so the tap opens nothing.
			try {
				// Fragment classes are named after the Screen constants
				CPanelFragment f = (CPanelFragment) Class.forName("net.ixvelix.remote.gui.fragments." + screen.toString()).newInstance();
				getCPanelActivity().load(f, R.id.frag_content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	};
    
    /**
     * The order sets both the list order and the position mapping, and each name must equal a
     * fragment class in this package; e.g. CronJobs resolves to
     * net.ixvelix.remote.gui.fragments.CronJobs.
     */
    private enum Screen {
    	StatsDetails,
    	ServerinfoServicestatus,
    	FilemanListfiles,
    	EmailAccounts,
    	SubdomainListdomains,
    	AddondomainListdomains,
    	ParkParkeddomains,
    	MimeRedirects,
    	EmailAutoresponders,
    	EmailForwarders,
    	FtpAccounts,
    	BackupListbackups,
    	CronJobs,
    	MysqlDatabases,
    	BandwidthGraph,
    	PhpOptions,
    	PasswdChangePassword
    }
    
}
