/*
 * Lets the user create a mail account on one of the panel's mail domains. initialize looks up the
 * views. handleStartIntent and the refresh action then request the domain list. The add button
 * stays disabled with a loading label until fillDomains puts a non-empty list into the spinner. A
 * tap on add checks the form and sends an add command, and onTaskSuccessResult tells the two kinds
 * of result apart by their PanelMethod.
 */
package net.ixvelix.remote.gui.fragments;

import android.view.View;
import android.view.View.OnClickListener;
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
import net.ixvelix.remote.api.command.EmailAddpopCommand;
import net.ixvelix.remote.api.command.EmailListmaildomainsCommand;
import net.ixvelix.remote.api.model.EmailDomain;
import net.ixvelix.remote.api.model.GenericActionResult;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class EmailAddAccount extends CPanelFragment {
	private Spinner domainSpinner;
	private EditText emailText;
	private EditText passwordText;
	private EditText quotaText;
	private Button addButton;
	
	/**
	 * Sorted list backing the spinner and the object onSaveState returns; it stays null until a
	 * non-empty list arrives.
	 */
	private List<EmailDomain> domainsList = null;

	public EmailAddAccount() {
		super(R.layout.activity_email_addaccount);
	}

	/** ***** GUI Representation ******* **/

	@Override
	public void initialize(View activityView) {
		addButton = (Button) findViewById(R.id.add);
		domainSpinner = (Spinner) findViewById(R.id.domain);
		emailText = (EditText) findViewById(R.id.email);
		passwordText = (EditText) findViewById(R.id.password);
		quotaText = (EditText) findViewById(R.id.quota);
		
		addButton.setOnClickListener(onAddClick);
	}

	/** ***** G-Layout Helpers ******* **/

	@Override
	protected void onCreateActionBar() {
		getCPanelActivity().getCPanelBar().withHomeButton(
				R.drawable.ic_title_grid, Dashboard.class);
		getCPanelActivity().getCPanelBar().setTitle(R.string.email_addaccount);
		getCPanelActivity().getCPanelBar().withRefresh(onRefresh);
	}

	/** ***** Saved State Helpers ******* **/

	@Override
	protected void handleStartIntent() {
		populateDomainSpinner();
	}

	@Override
	protected void onLoadState(Object instanceState) {
		// A non-null saved object is taken as the domain list and refills the spinner directly,
		// without issuing a command.
		if (instanceState != null) {
			fillDomains((List<EmailDomain>) instanceState);
		}
	}

	@Override
	protected Object onSaveState() {
		return domainsList;
	}

	/** ***** Task Handling Logic ******* **/

	/*
	 * The following methods handle the execution of tasks and what to do with
	 * their results.
	 */

	private void populateDomainSpinner() {
		// fillDomains is what turns the button back on and restores its label, so nothing can be
		// submitted before a domain can be picked.
		addButton.setEnabled(false);
		addButton.setText(R.string.email_loadingdomains);

		execute(EmailListmaildomainsCommand.create(getPanel()));
	}

	protected void addAccount(String email, String domain, String password,
			int quota) {
		addButton.setEnabled(false);

		// The factory takes the domain before the email name, the reverse of this method's
		// parameter order.
		execute(EmailAddpopCommand.create(getPanel(), domain, email, password,
				quota));
	}

	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> commandResult) {
		if (commandResult.getCommand().getMethod() == PanelMethod.EmailListmaildomains) {
			fillDomains((List<EmailDomain>) commandResult.getResult());
		} else if (commandResult.getCommand().getMethod() == PanelMethod.EmailAddpop) {
			List<GenericActionResult> result = (List<GenericActionResult>) commandResult
					.getResult();
			// Only the first entry of the returned list is read. On success the fragment is popped
			// off the back stack at once; otherwise the button is re-enabled so the form can be
			// corrected and sent again, and the server's reason is shown.
			if (result.get(0).wasSuccessful()) {
				Toast.makeText(getActivity(), R.string.email_accountadded,
						Toast.LENGTH_SHORT).show();
				getActivity().getSupportFragmentManager()
						.popBackStackImmediate();
			} else {
				addButton.setEnabled(true);
				publishException(null, result.get(0).getReason());
			}
		}
	}

	private void fillDomains(List<EmailDomain> domains) {
		// An empty list changes nothing, so the button keeps its disabled loading state.
		// Collections.sort reorders the given list in place, and that same list is kept in
		// domainsList and wrapped by the adapter.
		if (domains.size() > 0) {
			Collections.sort(domains);
			domainsList = domains;
			ArrayAdapter<EmailDomain> adapter = new ArrayAdapter<EmailDomain>(
					getActivity(), android.R.layout.simple_spinner_item, domains);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			domainSpinner.setAdapter(adapter);

			addButton.setEnabled(true);
			addButton.setText(R.string.email_add);
		}
	}

	@Override
	public void onTaskFailureResult(CommandFailureResult failureResult) {
		// The spinner has an adapter only after an earlier fillDomains. A failed first domain load
		// therefore leaves the button disabled, while a failed add lets the user try again.
		addButton.setEnabled(domainSpinner.getAdapter() != null);
		publishException(null, failureResult.getException());
	}

	/** ***** Event Listeners ******* **/

	private OnClickListener onRefresh = new OnClickListener() {
		@Override
		public void onClick(View view) {
			populateDomainSpinner();
		}
	};

	private OnClickListener onAddClick = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Fields are checked in the order email, password, quota; only the first empty one is
			// reported and nothing is sent.
			if (emailText.getText().toString().equals("")) {
				Toast.makeText(getActivity(), R.string.email_novalidname,
						Toast.LENGTH_LONG).show();
			} else if (passwordText.getText().toString().equals("")) {
				Toast.makeText(getActivity(), R.string.email_nopassword,
						Toast.LENGTH_LONG).show();
			} else if (quotaText.getText().toString().equals("")) {
				Toast.makeText(getActivity(), R.string.email_noquota,
						Toast.LENGTH_LONG).show();
			} else {
				// A quota that is not an integer is rejected; the selected domain comes from the
				// spinner, which is filled before the button is enabled.
				try {
					// A quota of "250" is sent as 250. "2.5" or "3000000000" (beyond int range)
					// only show the toast, and the button stays enabled.
					addAccount(emailText.getText().toString(),
							((EmailDomain) domainSpinner.getSelectedItem())
									.getDomain(), passwordText.getText().toString(),
							Integer.parseInt(quotaText.getText().toString()));
				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(), R.string.ftp_quotaerror,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};

}
