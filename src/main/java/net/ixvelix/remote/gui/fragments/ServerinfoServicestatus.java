package net.ixvelix.remote.gui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelException;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.ServerinfoServicestatusCommand;
import net.ixvelix.remote.api.model.ServerinfoStatus;
import net.ixvelix.remote.gui.components.Ads;
import net.ixvelix.remote.gui.components.CPanelFragment;

/**
 * Shows the up or down status of each server service. The data comes from an HTML table that is
 * scraped by hand, not from JSON.
 */
public class ServerinfoServicestatus extends CPanelFragment {
	private TextView emptyText;
	private ScrollView statsScroll;
	private LinearLayout statsView;

	public ServerinfoServicestatus() {
		super(R.layout.activity_stats_details);
	}

	private List<ServerinfoStatus> stats = null;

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
		getCPanelActivity().getCPanelBar().setTitle(R.string.home_services);
		getCPanelActivity().getCPanelBar().withRefresh(onRefresh);
	}

	@Override
	protected void handleStartIntent() {
		// Make a new command to load the service status
		loadServiceStats();
	}

	@Override
	protected void onLoadState(Object state) {
		if (state != null)
			publishResults((List<ServerinfoStatus>)state);
	}

	@Override
	protected Object onSaveState() {
		return this.stats;
	}

	private void loadServiceStats() {
		this.execute(ServerinfoServicestatusCommand.create(getPanel()));
	}

	private View.OnClickListener onRefresh = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0) {
			loadServiceStats();
		}
	};

	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {
		if (result.getCommand().getMethod() == PanelMethod.ServerinfoServicestatus) {
			// The response for this method is not in JSON but in an html page.  We need to parse the result and
			// fill the result objects here.
			List<ServerinfoStatus> stats = parseResults((List<String>)result.getResult());
			// parseResults returns null after it has already published an error, so nothing more
			// is done here.
			if (stats != null)
				this.publishResults(stats);
		}
	}

	/**
	 * Each row is expected to hold three cells: name, value, and a status image. Any index or
	 * substring failure caused by unexpected markup is caught below and reported as
	 * NoValidResponse.
	 */
	public List<ServerinfoStatus> parseResults(List<String> parseData) {
		List<ServerinfoStatus> result;

		try {
			// The html should be given as the only item in this list.
			String htmlData = parseData.get(0);

			// Now, we need to parse all of the data out of the html.
			String beginTr = "<tr", beginTd = "<td", endOfTag = ">", endTd = "</td>";
			String imgOkStatus = "<img src=\"/green-status.gif\">";
			int currentOffset = 0;
			int startOfSelection;

			// Now, loop through the data.
			if ((currentOffset = htmlData.indexOf(beginTr)) < 0) {
				// This is a not a valid reponse.  We had some error.
				publishException(null, getString(R.string.error_unknown));
				result = null;
			}
			else {
				// Loop through the rows.
				result = new ArrayList<ServerinfoStatus>();
				// When "<td" is missing, indexOf returns -1, so the following ">" search starts at
				// 0 and picks up an earlier tag. Malformed rows can therefore produce wrong text
				// instead of an exception.
				while (currentOffset >= 0) {
					// Parse out the row name
					currentOffset = htmlData.indexOf(beginTd, currentOffset);
					// The cell text begins just past the ">" that closes the "<td" tag. For
					// example, "<td class=x>ftp</td>" yields "ftp".
					startOfSelection = htmlData.indexOf(endOfTag, currentOffset) + endOfTag.length();
					String name = htmlData.substring(startOfSelection, htmlData.indexOf(endTd, startOfSelection));

					// Parse out the row value
					currentOffset = htmlData.indexOf(beginTd, startOfSelection);
					startOfSelection = htmlData.indexOf(endOfTag, currentOffset) + endOfTag.length();
					String value = htmlData.substring(startOfSelection, htmlData.indexOf(endTd, startOfSelection));

					// Parse out the status
					currentOffset = htmlData.indexOf(beginTd, startOfSelection);
					startOfSelection = htmlData.indexOf(endOfTag, currentOffset) + endOfTag.length();
					String status = htmlData.substring(startOfSelection, htmlData.indexOf(endTd, startOfSelection));
					// A service counts as up only when the status cell is exactly this img markup,
					// compared character for character. Any other attribute or spacing counts as
					// down.
					boolean isStatusOk = (status.equals(imgOkStatus));

					// Add this new status to the list
					result.add(new ServerinfoStatus(name, value, isStatusOk));

					// Look for the next row.
					currentOffset = htmlData.indexOf(beginTr, startOfSelection);
				}
			}
		}
		catch (Exception ex) {
			// If we have a failure during this method, we need to assume that the HTML we were given could
			// not be parsed correctly.  That means we will return a "No Valid Response" error.
			publishException(emptyText, new PanelException(PanelException.ExceptionType.NoValidResponse, "Server info HTML cannot be parsed correctly."));
			result = null;
		}

		return result;
	}

	/**
	 * Clears the shown rows and builds them anew.
	 */
	private void publishResults(List<ServerinfoStatus> result) {

		this.stats = result;
		statsView.removeAllViews();

		// Loop through the items in the result, and setup the items in the view
		for (ServerinfoStatus status : result) {
			addStat(status);
		}

		statsScroll.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.GONE);
	}

	private void addStat(ServerinfoStatus status) {
		View statView = getActivity().getLayoutInflater().inflate(R.layout.list_item_servicestatus, null);
		TextView statName = (TextView)statView.findViewById(R.id.name);
		TextView statValue = (TextView)statView.findViewById(R.id.value);
		ImageView statStatus = (ImageView)statView.findViewById(R.id.status);

		// Initialize the values in the view.
		statName.setText(status.getName());
		statValue.setText(status.getValue());
		statStatus.setImageResource(status.getStatusIsOk() ? R.drawable.ic_up : R.drawable.ic_down);
		statStatus.setContentDescription(getString(status.getStatusIsOk() ? R.string.stat_up : R.string.stat_down));

		// Add the view to the layout.
		statsView.addView(statView);
	}

	@Override
	public void onTaskFailureResult(CommandFailureResult result) {
		publishException(null, result.getException());
	}
}
