/*
 * Draws a bandwidth graph for a mail domain over a chosen month or single day. The domain list is
 * fetched first; when it is not empty it fills the domain spinner and attaches one listener to all
 * four spinners, so each change calls loadGraph. loadGraph sends a month-summary command when "all
 * days" is chosen and a single-day command otherwise. The server's reply is HTML text:
 * parseGraphUrl pulls the image path from it and requests the image, which showGraph places in the
 * ImageView, or it shows the reply's error paragraph. Only the domain list is saved as state, and
 * restoring it reloads the graph.
 */
package net.ixvelix.remote.gui.fragments;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.BandwidthDisplaybwheaderCommand;
import net.ixvelix.remote.api.command.BandwidthDisplaydayCommand;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.EmailListmaildomainsCommand;
import net.ixvelix.remote.api.command.GetImageContentCommand;
import net.ixvelix.remote.api.model.EmailDomain;
import net.ixvelix.remote.gui.components.Ads;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class BandwidthGraph extends CPanelFragment {
	
	private Spinner domainSpinner, yearSpinner, monthSpinner, daySpinner;
	private ImageView graphView;
	private HorizontalScrollView graphframeView;
	private TextView errorView;
	/**
	 * Stays null until a non-empty domain list arrives; refresh uses this to decide whether to
	 * fetch domains or just reload the graph.
	 */
	private List<EmailDomain> domainsList = null;
	
	public BandwidthGraph() {
		super(R.layout.activity_bandwidth_graph);
	}
	
	@Override
	public void initialize(View v) {
		domainSpinner = (Spinner) this.findViewById(R.id.domain);
		yearSpinner = (Spinner) this.findViewById(R.id.year);
		monthSpinner = (Spinner) this.findViewById(R.id.month);
		daySpinner = (Spinner) this.findViewById(R.id.day);
		graphframeView = (HorizontalScrollView) this.findViewById(R.id.graphframe);
		graphView = (ImageView) this.findViewById(R.id.graph);
		errorView = (TextView) this.findViewById(R.id.error);
		
		Date now = new Date();
		
		Integer[] years = new Integer[5];
		// Date.getYear counts from 1900, so adding 1900 gives the calendar year Y; the array holds
		// Y, Y-1, Y-2, Y-3, Y-4 in that order, and index 0 is the current year.
		for (int i = 0, year = now.getYear() + 1900; year > now.getYear() + 1900 - 5; year--, i++) years[i] = year;
		ArrayAdapter<Integer> yearAdapter = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item, years);
		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearSpinner.setAdapter(yearAdapter);
		yearSpinner.setSelection(0);
		
		String[] monthNames = new String[] {
				 "jan", "feb", "mar", "apr", "may", "jun", 
				 "jul", "aug", "sep", "oct", "nov", "dec"
				};
		ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item, monthNames);
		monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		monthSpinner.setAdapter(monthAdapter);
		// Date.getMonth is zero-based, matching the index of the month names, so the current month
		// is preselected.
		monthSpinner.setSelection(now.getMonth());
		
		// Index 0 is "all days" and indices 1 to 31 hold their own number, so the selected
		// position equals the day number and 0 means the whole month.
		String[] dayChoices = new String[32];
		dayChoices[0] = this.getString(R.string.bandwidth_alldays);
		for (int i = 1; i < 32; i++) dayChoices[i] = Integer.toString(i);
		ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item, dayChoices);
		dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		daySpinner.setAdapter(dayAdapter);
		daySpinner.setSelection(0);
		
		Ads.addAdsToFragment(this);
	}
	
	@Override
	protected void onCreateActionBar() {
		this.getCPanelActivity().getCPanelBar().withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
		this.getCPanelActivity().getCPanelBar().setTitle(R.string.home_bandwidth);
		this.getCPanelActivity().getCPanelBar().withRefresh(this.onRefresh);
	}
	
	private View.OnClickListener onRefresh = new View.OnClickListener() {
		public void onClick(View v) {
			// Without domains there is nothing to graph, so refresh retries the domain request
			// first.
			if (domainsList == null) {
				execute(EmailListmaildomainsCommand.create(getPanel()));
			} else {
				loadGraph();
			}
		}
	};
	
	@Override
	protected void handleStartIntent() {
		this.execute(EmailListmaildomainsCommand.create(this.getPanel()));
	}
	
	@Override
	protected void onLoadState(Object obj) {
		if (obj != null) {
			// A saved list is non-empty because domainsList is only set from a non-empty result,
			// so the graph can be requested right away.
			fillDomains((List<EmailDomain>)obj);
			loadGraph();  
		}
	}
	
	@Override
	protected Object onSaveState() {
		return domainsList;
	}
	
	protected void loadGraph() {
		// Does nothing until the domain spinner has at least one entry.
		if (domainSpinner.getAdapter() != null && domainSpinner.getAdapter().getCount() > 0) {
			String domain = ((EmailDomain)domainSpinner.getSelectedItem()).getDomain();
			int year = (Integer)yearSpinner.getSelectedItem();
			String month = (String)monthSpinner.getSelectedItem();
			// The month name goes to the summary command and the one-based number, position plus
			// one, to the day command; for example "mar" is at position 2 and gives 3.
			int monthNumber = monthSpinner.getSelectedItemPosition() + 1;
			int day = daySpinner.getSelectedItemPosition();
			if (day == 0) {
				this.execute(BandwidthDisplaybwheaderCommand.create(this.getPanel(), domain, month, year, domain));
			} else {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				// Non-lenient parsing turns impossible dates such as day 31 of a 30-day month into
				// a null result instead of a rolled-over date, and then no command is sent.
				df.setLenient(false);
				if (df.parse(year + "-" + monthNumber + "-" + day, new ParsePosition(0)) != null)
					this.execute(BandwidthDisplaydayCommand.create(this.getPanel(), domain, monthNumber, year, day));
			}
		}
	}

	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {
		if (result.getCommand().getMethod() == PanelMethod.EmailListmaildomains) {
			this.fillDomains((List<EmailDomain>)result.getResult());
		} else if (result.getCommand().getMethod() == PanelMethod.BandwidthDisplaybwheader) {
			// Both graph commands return the reply text as the first element of the result list.
			String res = (String)result.getResult().get(0);
			this.parseGraphUrl(res);
		} else if (result.getCommand().getMethod() == PanelMethod.BandwidthDisplayday) {
			String res = (String)result.getResult().get(0);
			this.parseGraphUrl(res);
		} else if (result.getCommand().getMethod() == PanelMethod.GetFileDrawable) {
			// The fetched image arrives as a Drawable in the first element.
			this.showGraph((Drawable)result.getResult().get(0));
		}
	}
	
	private void fillDomains(List<EmailDomain> result) {
		// An empty domain list is ignored: domainsList stays null and no spinner listeners are
		// attached.
		if (result.size() > 0) {
			Collections.sort(result);
			domainsList = result;
			ArrayAdapter<EmailDomain> adapter = new ArrayAdapter<EmailDomain>(this.getActivity(), android.R.layout.simple_spinner_item, result);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			domainSpinner.setAdapter(adapter);
			domainSpinner.setSelection(0);
			// From here on a selection change on any of the four spinners reloads the graph.
			yearSpinner.setOnItemSelectedListener(this.onPeriodChanged);
			monthSpinner.setOnItemSelectedListener(this.onPeriodChanged);
			daySpinner.setOnItemSelectedListener(this.onPeriodChanged);
			domainSpinner.setOnItemSelectedListener(this.onPeriodChanged);
		}
	}
	
	private AdapterView.OnItemSelectedListener onPeriodChanged = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) { 
			loadGraph();
		}
		public void onNothingSelected(AdapterView<?> arg0) {}
	};
	
	private void parseGraphUrl(String response) {
		// The image path is the text between the marker `" src="` and the next double quote; a
		// reply containing `graph" src="/img/a.png"` gives "/img/a.png", which is appended to the
		// base URL.
		if (response.indexOf("\" src=\"") >= 0) {
			int start = response.indexOf("\" src=\"") + "\" src=\"".length();
			String url = response.substring(start, response.indexOf("\"", start));
			this.execute(GetImageContentCommand.create(this.getPanel(), this.getPanel().getSettings().buildBaseUrl() + url));
			// The frame is shown as soon as the image is requested, before it arrives.
			errorView.setVisibility(View.GONE);
			graphframeView.setVisibility(View.VISIBLE);
		} else {
			String error;
			// Without an image, the error text is whatever lies between "\n<p>" and the next
			// "</p>"; if that marker is absent a generic unknown-error string is shown.
			int start = response.indexOf("\n<p>");
			if (start >= 0) {
				start += "\n<p>".length();
				error = response.substring(start, response.indexOf("</p>", start));
			} else {
				error = this.getString(R.string.error_unknown);
			}
			errorView.setText(error);
			errorView.setVisibility(View.VISIBLE);
			graphframeView.setVisibility(View.GONE);
		}
	}
	
	private void showGraph(Drawable drawable) {
		graphView.setImageDrawable(drawable);
	}

	@Override
	public void onTaskFailureResult(CommandFailureResult result) {
		// Failures are published without a target view.
		this.publishException(null, result.getException());
	}

}
