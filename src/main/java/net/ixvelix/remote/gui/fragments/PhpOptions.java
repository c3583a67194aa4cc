package net.ixvelix.remote.gui.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.PhpGetoptionsCommand;
import net.ixvelix.remote.api.model.PhpOption;
import net.ixvelix.remote.gui.components.Ads;
import net.ixvelix.remote.gui.components.CPanelFragment;

/**
 * Read-only list of PHP directives, grouped under a header for each subsection. The loaded list is
 * kept so it can be restored from saved state without another request.
 */
public class PhpOptions extends CPanelFragment {
	private TextView emptyText;
	private ScrollView optionsScroll;
	private LinearLayout optionsView;

	public PhpOptions() {
		super(R.layout.activity_php_options);
	}

	private List<PhpOption> options = null;

	@Override
	public void initialize(View rootView) {
		// Get references to the views in the template.
		emptyText = (TextView)findViewById(R.id.empty);
		optionsScroll = (ScrollView)findViewById(R.id.scroll_options);
		optionsView = (LinearLayout)findViewById(R.id.options);

		// Show any ads that are loaded onto this fragment
		Ads.addAdsToFragment(this);
	}

	@Override
	protected void onCreateActionBar() {
		// Create the standard action bar.
		getCPanelActivity().getCPanelBar().withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
		getCPanelActivity().getCPanelBar().setTitle(R.string.home_phpoptions);
		getCPanelActivity().getCPanelBar().withRefresh(onRefresh);
	}

	@Override
	protected void handleStartIntent() {
		// Make a new command to load the php options
		loadPhpOptions();
	}

	@Override
	protected void onLoadState(Object state) {
		// A null state means nothing was loaded before the fragment was recreated. In that case
		// nothing is drawn, and the request from handleStartIntent is relied on instead.
		if (state != null)
			publishResults((List<PhpOption>)state);
	}

	@Override
	protected Object onSaveState() {
		return this.options;
	}

	private void loadPhpOptions() {
		this.execute(PhpGetoptionsCommand.create(getPanel(), PhpGetoptionsCommand.ALL_OPTIONS));
	}

	private View.OnClickListener onRefresh = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0) {
			loadPhpOptions();
		}
	};

	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {
		if (result.getCommand().getMethod() == PanelMethod.PhpGetoptions) {
			this.publishResults((List<PhpOption>)result.getResult());
		}
	}

	/**
	 * Clears the shown rows and builds them anew, one header per subsection.
	 */
	private void publishResults(List<PhpOption> result) {

		// The field holds the same list that is sorted next, so the saved state is also the sorted
		// list.
		this.options = result;

		// Sort the list of results
		Collections.sort(result);

		optionsView.removeAllViews();
		// Loop through the items in the result, and setup the items in the view
		String lastSubsection = "";
		for (PhpOption option : result) {
			// The check compares against the previous option only. Headers group correctly only
			// because the list was sorted just above.
			if (!lastSubsection.equals(option.getSubsection())) {
				// This is a new subsection.  Create an header for the view.
				lastSubsection = option.getSubsection();
				addStatHeader(lastSubsection);
			}

			// Add the stat to the view.
			addStat(option.getDirective(), option.getDirvalue());
		}

		optionsScroll.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.GONE);
	}

	private void addStat(String name, String value) {
		View statView = getActivity().getLayoutInflater().inflate(R.layout.list_item_stat, null);
		TextView statName = (TextView)statView.findViewById(R.id.key);
		TextView statValue = (TextView)statView.findViewById(R.id.value);
		statName.setText(name);
		statValue.setText(value);
		optionsView.addView(statView);
	}
	private void addStatHeader(String subsection) {
		View statView = getActivity().getLayoutInflater().inflate(R.layout.list_item_statheader, null);
		TextView statName = (TextView)statView.findViewById(R.id.name);
		statName.setText(subsection);
		optionsView.addView(statView);
	}

	@Override
	public void onTaskFailureResult(CommandFailureResult result) {
		publishException(null, result.getException());
	}
}
