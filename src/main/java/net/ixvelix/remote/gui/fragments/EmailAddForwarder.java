/*
 * Lets the user add a forwarder for an address on one of the panel's mail domains, with a radio
 * group choosing what happens to the mail. onTypeSelected shows only the inputs that belong to the
 * checked option, and onAddClick maps the checked id to a ForwarderType before sending. The domain
 * list is requested on start and on refresh. fillDomains sorts it, fills the spinner, selects a
 * domain passed to the constructor, and only then enables the add button. domainsList is returned
 * from onSaveState and handed back through onLoadState.
 */
package net.ixvelix.remote.gui.fragments;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.EmailAddforwardCommand;
import net.ixvelix.remote.api.command.EmailAddforwardCommand.ForwarderType;
import net.ixvelix.remote.api.command.EmailListmaildomainsCommand;
import net.ixvelix.remote.api.model.EmailDomain;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class EmailAddForwarder extends CPanelFragment {
	private Spinner domainSpinner;
	private RadioGroup typeGroup;
	private EditText emailText;
	private EditText fwdemailText;
	private EditText fwdsystemText;
	private EditText failmsgsText;
	private EditText pipefwdText;
	private TextView fwdemailLabel;
	private TextView fwdsystemLabel;
	private TextView failmsgsLabel;
	private TextView pipefwdLabel;
	private TextView pipefwdexpLabel;
	
	/**
	 * Holds the pipe input; it is shown and hidden together with the pipe label and its
	 * explanation.
	 */
	private LinearLayout pipefwdWrapper;
	
	private Button addButton;
	
	private String emailName = null;
	private String domain = null;
	/**
	 * Set from the constructor's domain in handleStartIntent and searched for by fillDomains.
	 */
	private String preselectedDomain = null;
	/**
	 * Sorted list backing the spinner; stays null until a non-empty list arrives.
	 */
	private List<EmailDomain> domainsList = null;

	public EmailAddForwarder() {
		super(R.layout.activity_email_addforwarder);
	}
	
	public EmailAddForwarder(String emailName, String domain) {
		this();
		this.emailName = emailName;
		this.domain = domain;
	}

	/** ***** GUI Representation ******* **/

	@Override
	public void initialize(View activityView) {
		addButton = (Button) findViewById(R.id.add);
		domainSpinner = (Spinner) findViewById(R.id.domain);
		typeGroup = (RadioGroup) findViewById(R.id.type);
		emailText = (EditText) findViewById(R.id.email);
		fwdemailText = (EditText) findViewById(R.id.fwdemail);
		fwdsystemText = (EditText) findViewById(R.id.fwdsystem);
		failmsgsText = (EditText) findViewById(R.id.failmsgs);
		pipefwdText = (EditText) findViewById(R.id.pipefwd);
		
		fwdemailLabel = (TextView) findViewById(R.id.fwdemail_label);
		fwdsystemLabel = (TextView) findViewById(R.id.fwdsystem_label);
		failmsgsLabel = (TextView) findViewById(R.id.failmsgs_label);
		pipefwdLabel = (TextView) findViewById(R.id.pipefwd_label);
		pipefwdexpLabel = (TextView) findViewById(R.id.pipefwd_expl);
		
		pipefwdWrapper = (LinearLayout) findViewById(R.id.pipefwd_wrapper);
		
		addButton.setOnClickListener(onAddClick);
		// The manual call that follows passes type_fwdemail rather than the group's checked id.
		// The first view therefore shows only the forward-to-address label and field.
		typeGroup.setOnCheckedChangeListener(onTypeSelected);
		
		// call onTypeSelected once on initialization to ensure UI states are correct
		onTypeSelected.onCheckedChanged(typeGroup, R.id.type_fwdemail);
	}
	
	private RadioGroup.OnCheckedChangeListener onTypeSelected = new RadioGroup.OnCheckedChangeListener() { 
		// Each optional input is visible only while its own id is checked. Any other id, such as
		// one with no extra input, hides every optional field.
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			fwdemailLabel.setVisibility( (checkedId == R.id.type_fwdemail ? View.VISIBLE : View.GONE) );
			fwdemailText.setVisibility( (checkedId == R.id.type_fwdemail ? View.VISIBLE : View.GONE) );
			fwdsystemLabel.setVisibility( (checkedId == R.id.type_fwdsystem ? View.VISIBLE : View.GONE) );
			fwdsystemText.setVisibility( (checkedId == R.id.type_fwdsystem ? View.VISIBLE : View.GONE) );
			failmsgsLabel.setVisibility( (checkedId == R.id.type_failmsgs ? View.VISIBLE : View.GONE) );
			failmsgsText.setVisibility( (checkedId == R.id.type_failmsgs ? View.VISIBLE : View.GONE) );
	
			pipefwdLabel.setVisibility( (checkedId == R.id.type_pipefwd ? View.VISIBLE : View.GONE) );
			pipefwdexpLabel.setVisibility( (checkedId == R.id.type_pipefwd ? View.VISIBLE : View.GONE) );
			pipefwdWrapper.setVisibility( (checkedId == R.id.type_pipefwd ? View.VISIBLE : View.GONE) );
		}
	};

	/** ***** G-Layout Helpers ******* **/

	@Override
	protected void onCreateActionBar() {
		getCPanelActivity().getCPanelBar().withHomeButton(
				R.drawable.ic_title_grid, Dashboard.class);
		getCPanelActivity().getCPanelBar().setTitle(R.string.email_addforwarder);
		getCPanelActivity().getCPanelBar().withRefresh(onRefresh);
	}

	/** ***** Saved State Helpers ******* **/

	@Override
	protected void handleStartIntent() {
		populateDomainSpinner();
		// Only the name is prefilled. The domain waits in preselectedDomain, and both constructor
		// values must be non-null.
		if( this.emailName != null && this.domain != null ) {
			emailText.setText(this.emailName);
			preselectedDomain = this.domain;
		}
	}

	@Override
	protected void onLoadState(Object instanceState) {
		if (instanceState != null) {
			// A non-null saved object is taken as the domain list and refills the spinner without
			// a request.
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
		// Disabled until fillDomains has a non-empty list, so no forwarder can be sent without a
		// domain to pick.
		addButton.setEnabled(false);
		addButton.setText(R.string.email_loadingdomains);

		execute(EmailListmaildomainsCommand.create(getPanel()));
	}

	protected void addForwarder(String email, String domain, ForwarderType type, String fwdemail, String fwdsystem, String failmsgs, String pipefwd) {
		addButton.setEnabled(false);

		// The factory takes the domain before the email name. All four text values are sent
		// whatever the type, including those in fields now hidden.
		execute(EmailAddforwardCommand.create(getPanel(), domain, email, type, fwdemail, fwdsystem, failmsgs, pipefwd));
	}

	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> commandResult) {
		if (commandResult.getCommand().getMethod() == PanelMethod.EmailListmaildomains) {
			fillDomains((List<EmailDomain>) commandResult.getResult());
		} else if (commandResult.getCommand().getMethod() == PanelMethod.EmailAddforward) {
			Toast.makeText(getActivity(), R.string.email_forwarderadded,
					Toast.LENGTH_SHORT).show();
			getActivity().getSupportFragmentManager()
					.popBackStackImmediate();
		}
	}

	private void fillDomains(List<EmailDomain> domains) {
		// An empty list changes nothing, leaving the button disabled. The list is sorted in place
		// before it is kept and wrapped by the adapter.
		if (domains.size() > 0) {
			Collections.sort(domains);
			domainsList = domains;
			ArrayAdapter<EmailDomain> adapter = new ArrayAdapter<EmailDomain>(
					getActivity(), android.R.layout.simple_spinner_item, domains);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			domainSpinner.setAdapter(adapter);
			
			if( preselectedDomain != null ) {
				// pos tracks the index in the sorted list. With sorted a, b, c and b preselected,
				// the spinner is set to position 1.
				int pos = 0;
				for( EmailDomain dom : domains ) {
					// Without a match the first sorted domain stays selected.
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
		// The button comes back only if a domain list was loaded earlier, so after a failed first
		// load the user must refresh.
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
			// Only the name is required. The input for the chosen type may be empty and is sent as
			// it stands.
			if (emailText.getText().toString().equals("") ) {
				Toast.makeText(getActivity(), R.string.email_novalidname,
						Toast.LENGTH_LONG).show();
			} else {
				ForwarderType type;
				// Each of the four ids maps to its own type. No selection (getCheckedRadioButtonId
				// returns -1) or any other id falls through to Discard.
				if( typeGroup.getCheckedRadioButtonId() == R.id.type_fwdemail ) {
					type = ForwarderType.ForwardTo;
				} else if( typeGroup.getCheckedRadioButtonId() == R.id.type_fwdsystem ) {
					type = ForwarderType.SystemForward;
				} else if( typeGroup.getCheckedRadioButtonId() == R.id.type_failmsgs ) {
					type = ForwarderType.FailWithMessage;
				} else if( typeGroup.getCheckedRadioButtonId() == R.id.type_pipefwd ) {
					type = ForwarderType.Pipe;
				} else {
					type = ForwarderType.Discard;
				}
				
				// The domain is read from the spinner's selected item, which fillDomains set or
				// left at the first sorted entry.
				addForwarder(emailText.getText().toString(),
						((EmailDomain) domainSpinner.getSelectedItem()).getDomain(),
						type,
						fwdemailText.getText().toString(),
						fwdsystemText.getText().toString(),
						failmsgsText.getText().toString(),
						pipefwdText.getText().toString()
						);
			}
		}
	};

}
