package net.ixvelix.remote.gui.fragments;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.EmailListmaildomainsCommand;
import net.ixvelix.remote.api.command.SubdomainAddsubdomainCommand;
import net.ixvelix.remote.api.model.EmailDomain;
import net.ixvelix.remote.api.model.GenericActionResult;
import net.ixvelix.remote.gui.components.CPanelFragment;

/**
 * Form for adding a subdomain under one of the account's mail domains. The add button stays
 * disabled until the domain list has loaded into the spinner.
 */
public class SubdomainAddSubdomain extends CPanelFragment {
	private Spinner rootdomainSpinner;
	private Button addButton;
	private EditText subdomainText;

	private List<EmailDomain> domainsList = null;

	public SubdomainAddSubdomain() {
		super(R.layout.activity_subdomain_addsubdomain);
	}


	@Override
	public void initialize(View contentView) {
		// Get references to all of the controls
		this.addButton = (Button)findViewById(R.id.add);
		this.rootdomainSpinner = (Spinner)findViewById(R.id.rootdomain);
		this.subdomainText = (EditText)findViewById(R.id.subdomain);


		// Wire up events
		this.addButton.setOnClickListener(this.onAddClick);
	}

	@Override
	protected void onCreateActionBar() {
		// Create the standard action bar.
		getCPanelActivity().getCPanelBar().withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
		getCPanelActivity().getCPanelBar().setTitle(R.string.subdomain_addsubdomain);
		getCPanelActivity().getCPanelBar().withRefresh(onRefresh);
	}

	@Override
	protected void handleStartIntent() {
		// Make a new command to populate the domain spinner
		populateDomainSpinner();
	}

	@SuppressWarnings("unchecked")
    @Override
	protected void onLoadState(Object state) {
		if (state != null)
			fillDomains((List<EmailDomain>)state);
	}

	@Override
	protected Object onSaveState() {
		return this.domainsList;
	}

	private void populateDomainSpinner() {
		// The button is disabled and relabelled while the domain list is loading. fillDomains
		// restores it only when at least one domain arrives.
		addButton.setEnabled(false);
		addButton.setText(R.string.email_loadingdomains);
		this.execute(EmailListmaildomainsCommand.create(getPanel()));
	}

	private View.OnClickListener onRefresh = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0) {
			populateDomainSpinner();
		}
	};

	private View.OnClickListener onAddClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			// If the subdomain is empty or not a single word, then show an error.
			if (subdomainText.getText().toString().equals("") || !subdomainText.getText().toString().matches("\\w+"))
				Toast.makeText(getActivity(), R.string.subdomain_novalidsubdomain, Toast.LENGTH_LONG).show();
			else
				addSubdomain(subdomainText.getText().toString(), ((EmailDomain)rootdomainSpinner.getSelectedItem()).getDomain());
		}
	};

	protected void addSubdomain(String subdomain, String rootdomain) {
		addButton.setEnabled(false);

		this.execute(SubdomainAddsubdomainCommand.create(getPanel(), subdomain, rootdomain));
	}

	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {
		if (result.getCommand().getMethod() == PanelMethod.EmailListmaildomains) {
			this.fillDomains((List<EmailDomain>)result.getResult());
		}
		else if (result.getCommand().getMethod() == PanelMethod.SubdomainAddsubdomain) {
			List<GenericActionResult> actionResult = (List<GenericActionResult> )result.getResult();

			// A null or empty result also falls into the else branch, which reports an unknown error.
			if (actionResult != null && actionResult.size() > 0 && actionResult.get(0).wasSuccessful()) {
				// Show a message saying that the subdomain was added.
				Toast.makeText(getActivity(), R.string.subdomain_subdomainadded, Toast.LENGTH_SHORT).show();

				// Return to the previous screen by popping the backstack.
				getActivity().getSupportFragmentManager().popBackStackImmediate();
			}
			else {
				publishException(null, actionResult != null && actionResult.size() > 0
						? actionResult.get(0).getReason() : getString(R.string.error_unknown));
				// The button is re-enabled only when the spinner already has domains.
				addButton.setEnabled(rootdomainSpinner.getAdapter() != null);
			}
		}
	}

	private void fillDomains(List<EmailDomain> domains)
	{
		// Only fill the spinner when there are domains in the list.
		if (domains.size() > 0) {
			// Store the list of domains, but sort them first.
			Collections.sort(domains);
			domainsList = domains;
			ArrayAdapter<EmailDomain> adapter = new ArrayAdapter<EmailDomain>(getActivity(), android.R.layout.simple_spinner_item, domains);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			rootdomainSpinner.setAdapter(adapter);

			// Enable the controls.
			addButton.setEnabled(true);
			addButton.setText(R.string.email_add);
		}
	}

	@Override
	public void onTaskFailureResult(CommandFailureResult result) {
		// Enable the add button again.
		addButton.setEnabled(rootdomainSpinner.getAdapter() != null);
		publishException(null, result.getException());
	}
}
