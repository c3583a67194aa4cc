/*
 * Collects the fields of a new web redirect and sends it to the panel. handleStartIntent fills the
 * fixed type list and requests the mail domains, and the add button stays disabled until
 * fillDomains receives a non-empty list. A tap on add reads every widget into addRedirect, which
 * runs the add command. onTaskSuccessResult tells the two commands apart by their method, and
 * after an add it confirms and leaves the screen. domainsList is the shared state that is handed
 * out by onSaveState and restored through onLoadState.
 */
package net.ixvelix.remote.gui.fragments;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.EmailListmaildomainsCommand;
import net.ixvelix.remote.api.command.MimeAddredirectCommand;
import net.ixvelix.remote.api.model.EmailDomain;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class MimeAddRedirect extends CPanelFragment {

	private EditText srcText, urlText;
	private CheckBox wildcardCheck;
	private RadioButton rdwwwNoWww, rdwwwOnlyWww;
	
	private Spinner domainSpinner, typeSpinner;
	
	private Button addButton;
	
	/**
	 * Copy of the last non-empty domain list, taken before the ".*" entry is added; null until
	 * such a list arrives.
	 */
	private List<EmailDomain> domainsList = null;
	
	public MimeAddRedirect() {
		super(R.layout.activity_mime_addredirect);
	}

	@Override
	public void initialize(View v) {
		
		addButton = (Button) findViewById(R.id.add);
		
		typeSpinner = (Spinner) findViewById(R.id.type);
		domainSpinner = (Spinner) findViewById(R.id.domain);
		srcText = (EditText) findViewById(R.id.src);
		urlText = (EditText) findViewById(R.id.url);
		rdwwwNoWww = (RadioButton) findViewById(R.id.rdwww_nowww);
		rdwwwOnlyWww = (RadioButton) findViewById(R.id.rdwww_onlywww);
		wildcardCheck = (CheckBox) findViewById(R.id.wildcard);
		
		addButton.setOnClickListener(onAddClick);
		
	}

	@Override
	protected void onCreateActionBar() {

		getCPanelActivity().getCPanelBar().withHomeButton(
				R.drawable.ic_title_grid, Dashboard.class);
		getCPanelActivity().getCPanelBar().setTitle(R.string.redirect_addredirect);
		getCPanelActivity().getCPanelBar().withRefresh(onRefresh);
		
	}

	@Override
	protected void handleStartIntent() {
		
		populateTypeSpinner();
		populateDomainSpinner();
		
	}

	@Override
	protected void onLoadState(Object obj) {
		
		// Null when no non-empty domain list had been loaded before the state was saved, so there
		// is nothing to restore.
		if ( obj != null )
			fillDomains((List<EmailDomain>) obj);
		
	}

	@Override
	protected Object onSaveState() {
		
		// Hands back the domains as loaded, without the ".*" entry that fillDomains adds.
		return domainsList;
		
	}
	
	private void populateTypeSpinner() {

		// Only the permanent and temporary types are offered; the click handler casts the selected
		// item back to RedirectType to read its value.
		ArrayAdapter<MimeAddredirectCommand.RedirectType> adapter = new ArrayAdapter<MimeAddredirectCommand.RedirectType>(
				getActivity(),
				android.R.layout.simple_spinner_item,
				new MimeAddredirectCommand.RedirectType[] {
						MimeAddredirectCommand.TYPE_PERMANENT,
						MimeAddredirectCommand.TYPE_TEMPORARY
					});

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		typeSpinner.setAdapter(adapter);
		
	}
	
	private void populateDomainSpinner() {
		
		// Disabled while the request runs, so no redirect can be added without a domain;
		// fillDomains re-enables it and restores the label.
		addButton.setEnabled(false);
		addButton.setText(R.string.email_loadingdomains);
		
		execute(EmailListmaildomainsCommand.create(getPanel()));
		
	}
	
	protected void addRedirect(String source, String type, String url, String domain, boolean wildcard, int matchWww)
	{		
		// No success path re-enables the button, since the fragment is popped; onTaskFailureResult
		// decides whether to re-enable it.
		addButton.setEnabled(false);
		
		execute(MimeAddredirectCommand.create(getPanel(), source, type, url, domain, wildcard, matchWww));
		
	}
	
	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {
		
		if ( result.getCommand().getMethod() == PanelMethod.EmailListmaildomains ) {
		
			fillDomains((List<EmailDomain>) result.getResult());
			
		}
		else if ( result.getCommand().getMethod() == PanelMethod.MimeAddredirect ) {
			
			Toast.makeText(getActivity(), R.string.redirect_redirectadded, Toast.LENGTH_SHORT).show();
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			
		}
		
	}
	
	private void fillDomains(final List<EmailDomain> domains) {
		
		// An empty list changes nothing, so the button stays disabled and keeps its loading label.
		if ( domains.size() > 0 ) {
			
			domainsList = new ArrayList<EmailDomain>(domains);
			// The ".*" entry is added to the caller's own list after the copy is taken, then
			// sorted in with the real domains so it can be picked like any other.
			domains.add(new EmailDomain(".*"));
			
			Collections.sort(domains);
			
			ArrayAdapter<EmailDomain> adapter = new ArrayAdapter<EmailDomain>(
					getActivity(), android.R.layout.simple_spinner_item,
					domains);
	
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
			domainSpinner.setAdapter(adapter);
			
			addButton.setEnabled(true);
			addButton.setText(R.string.email_add);
			
		}
		
	}

	@Override
	public void onTaskFailureResult(CommandFailureResult result) {
		
		// Re-enabled only if a domain adapter exists, which means a domain list loaded earlier; a
		// failed first load leaves it disabled until a refresh succeeds.
		addButton.setEnabled(domainSpinner.getAdapter() != null);
		
		publishException(null, result.getException());
		
	}
	
	private View.OnClickListener onAddClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			if ( ! urlText.getText().toString().equals("") && ! urlText.getText().toString().equals("http://")) {
				
				// The www setting is resolved in order: if only-www is checked it is
				// REDIRECT_ONLYWWW, otherwise no-www gives REDIRECT_NOWWW, and otherwise it is
				// REDIRECT_BOTH.
				addRedirect(srcText.getText().toString(),
						((MimeAddredirectCommand.RedirectType)typeSpinner.getSelectedItem()).getValue(),
						urlText.getText().toString(),
						((EmailDomain)domainSpinner.getSelectedItem()).getDomain(),
						wildcardCheck.isChecked(),
						rdwwwOnlyWww.isChecked() ? MimeAddredirectCommand.REDIRECT_ONLYWWW :
							(rdwwwNoWww.isChecked() ? MimeAddredirectCommand.REDIRECT_NOWWW : MimeAddredirectCommand.REDIRECT_BOTH)
				);
				
			} else
				Toast.makeText(getActivity(), R.string.redirect_nourl, Toast.LENGTH_LONG).show();

		}

	};
	
	private View.OnClickListener onRefresh = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Refresh reloads only the domains and disables the button again until they arrive.
			populateDomainSpinner();

		}
		
	};

}
