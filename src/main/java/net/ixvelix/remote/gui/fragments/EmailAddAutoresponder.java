/*
 * Lets the user set up an autoresponder for an address on one of the panel's mail domains. The
 * fragment can be created blank or with a name and domain. When both are given, handleStartIntent
 * prefills the name and sender fields and records the domain so fillDomains can select it when it
 * fills the spinner. The add button stays disabled until a non-empty domain list is shown. A tap
 * on it validates the form and sends the autoresponder command, whose success closes the fragment.
 */
package net.ixvelix.remote.gui.fragments;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.EmailAddautoresponderCommand;
import net.ixvelix.remote.api.command.EmailListmaildomainsCommand;
import net.ixvelix.remote.api.model.EmailDomain;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class EmailAddAutoresponder extends CPanelFragment {
	/**
	 * Character set passed with every autoresponder command for the message body.
	 */
	private static final String BODY_CHARSET = "utf-8";
	
	private Spinner domainSpinner;
	private EditText emailText;
	private EditText fromText;
	private EditText subjectText;
	private EditText bodyText;
	private CheckBox isHtmlCheck;
	private Button addButton;
	
	private String emailName = null;
	private String domain = null;
	/**
	 * Domain fillDomains tries to select; it is set only when both constructor values were given.
	 */
	private String preselectedDomain = null;
	/**
	 * Sorted list backing the spinner, returned by onSaveState and null until a non-empty list
	 * arrives.
	 */
	private List<EmailDomain> domainsList = null;

	public EmailAddAutoresponder() {
		super(R.layout.activity_email_addautoresponder);
	}
	
	public EmailAddAutoresponder(String emailName, String domain) {
		this();
		this.emailName = emailName;
		this.domain = domain;
	}

	/** ***** GUI Representation ******* **/

	@Override
	public void initialize(View activityView) {
		addButton = (Button) findViewById(R.id.add);
		domainSpinner = (Spinner) findViewById(R.id.domain);
		emailText = (EditText) findViewById(R.id.email);
		fromText = (EditText) findViewById(R.id.from);
		subjectText = (EditText) findViewById(R.id.subject);
		bodyText = (EditText) findViewById(R.id.body);
		isHtmlCheck = (CheckBox) findViewById(R.id.ishtml);
		
		addButton.setOnClickListener(onAddClick);
	}

	/** ***** G-Layout Helpers ******* **/

	@Override
	protected void onCreateActionBar() {
		getCPanelActivity().getCPanelBar().withHomeButton(
				R.drawable.ic_title_grid, Dashboard.class);
		getCPanelActivity().getCPanelBar().setTitle(R.string.email_addautoresponder);
		getCPanelActivity().getCPanelBar().withRefresh(onRefresh);
	}

	/** ***** Saved State Helpers ******* **/

	@Override
	protected void handleStartIntent() {
		populateDomainSpinner();
		if( this.emailName != null && this.domain != null ) {
			emailText.setText(this.emailName);
			fromText.setText(this.emailName + "@" + this.domain);
			preselectedDomain = this.domain;
		}
	}

	@Override
	protected void onLoadState(Object instanceState) {
		// A non-null saved object is treated as the domain list and refills the spinner without a
		// new request.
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
		// The button is re-enabled and relabelled only by fillDomains.
		addButton.setEnabled(false);
		addButton.setText(R.string.email_loadingdomains);

		execute(EmailListmaildomainsCommand.create(getPanel()));
	}

	protected void addAutoresponder(String email, String domain, String from, String subject, String body, boolean isHtml) {
		addButton.setEnabled(false);

		// The name and domain reach the factory in the same order as this method's parameters,
		// followed by the fixed body charset.
		execute(EmailAddautoresponderCommand.create(getPanel(), email, domain, from, subject, body, isHtml, BODY_CHARSET));
	}

	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> commandResult) {
		if (commandResult.getCommand().getMethod() == PanelMethod.EmailListmaildomains) {
			fillDomains((List<EmailDomain>) commandResult.getResult());
		} else if (commandResult.getCommand().getMethod() == PanelMethod.EmailAddautoresponder) {
			Toast.makeText(getActivity(), R.string.email_autoresponderadded,
					Toast.LENGTH_SHORT).show();
			getActivity().getSupportFragmentManager()
					.popBackStackImmediate();
		}
	}

	private void fillDomains(List<EmailDomain> domains) {
		// An empty list leaves the button disabled. The list is sorted in place before it backs
		// the adapter.
		if (domains.size() > 0) {
			Collections.sort(domains);
			domainsList = domains;
			ArrayAdapter<EmailDomain> adapter = new ArrayAdapter<EmailDomain>(
					getActivity(), android.R.layout.simple_spinner_item, domains);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			domainSpinner.setAdapter(adapter);
			
			if( preselectedDomain != null ) {
				// pos counts the sorted domains up to the first name equal to preselectedDomain.
				// For sorted a, b, c with c preselected, the spinner goes to position 2.
				int pos = 0;
				for( EmailDomain dom : domains ) {
					if( dom.getDomain().equals(preselectedDomain) ) {
						domainSpinner.setSelection(pos);
						break;
					}
					++pos;
				}
			}

			addButton.setEnabled(true);
			addButton.setText(R.string.email_add);
		}
	}

	@Override
	public void onTaskFailureResult(CommandFailureResult failureResult) {
		// Only re-enables when an earlier fillDomains set an adapter, so a failed first load keeps
		// the button disabled.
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
			// matches needs the whole text to be word characters (letters, digits, underscore).
			// "john_doe1" passes; "john.doe" or a name with a space is rejected.
			if (emailText.getText().toString().equals("") || !emailText.getText().toString().matches("\\w+")) {
				Toast.makeText(getActivity(), R.string.email_novalidname,
						Toast.LENGTH_LONG).show();
			} else if (fromText.getText().toString().equals("")) {
				Toast.makeText(getActivity(), R.string.email_nofromaddress,
						Toast.LENGTH_LONG).show();
			} else if (subjectText.getText().toString().equals("")) {
				Toast.makeText(getActivity(), R.string.email_nosubject,
						Toast.LENGTH_LONG).show();
			} else if (bodyText.getText().toString().equals("")) {
				Toast.makeText(getActivity(), R.string.email_nobody,
						Toast.LENGTH_LONG).show();
			} else {
				// The domain comes from the spinner item and the HTML flag from the checkbox. The
				// sender, subject and body are sent as typed.
				addAutoresponder(emailText.getText().toString(),
						((EmailDomain) domainSpinner.getSelectedItem()).getDomain(),
						fromText.getText().toString(),
						subjectText.getText().toString(),
						bodyText.getText().toString(),
						isHtmlCheck.isChecked()
						);
			}
		}
	};

}
