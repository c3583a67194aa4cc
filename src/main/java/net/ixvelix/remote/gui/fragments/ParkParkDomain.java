/*
 * A form that parks a new domain on a root domain picked from a spinner. The spinner is filled
 * from EmailListmaildomainsCommand on start or refresh; while that runs, the add button is
 * disabled and relabelled, and fillDomains enables it again only for a non-empty list. Pressing
 * add with non-empty text sends ParkParkCommand. On success a toast appears and the fragment pops
 * itself off the back stack; otherwise the reason is shown and the button is enabled again if the
 * spinner has an adapter. The sorted domain list is what onSaveState returns and onLoadState shows
 * again.
 */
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
import net.ixvelix.remote.api.command.ParkParkCommand;
import net.ixvelix.remote.api.model.EmailDomain;
import net.ixvelix.remote.api.model.GenericActionResult;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class ParkParkDomain  extends CPanelFragment {
	
	/**
	 * Stays null until a non-empty list is loaded; it is also what gets saved.
	 */
	private List<EmailDomain> domainsList = null;
	
	private EditText domainText;
	private Spinner rootdomainSpinner;
	private Button addButton;
	
	
	private View.OnClickListener onRefresh  = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			populateDomainSpinner();
		}
	};
	

   private View.OnClickListener onAddClick  = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		      // Only an empty string is rejected here. The spinner's selected item is cast to
		      // EmailDomain, which relies on the button being enabled only after an adapter was
		      // set.
		      if (domainText.getText().toString().equals("")) {
		    	  Toast.makeText(getActivity(), R.string.park_novaliddomain, Toast.LENGTH_LONG).show();
		      } else {
		    	  addParkedDomain(domainText.getText().toString(), 
		    			  ((EmailDomain)rootdomainSpinner.getSelectedItem()).getDomain());
		      }
		}
	};
	
	
	public ParkParkDomain() {
		super(R.layout.activity_park_parkdomain);
	}
	
	
    @Override
    public void initialize(View view) {
        addButton = (Button)findViewById(R.id.add);
        
        domainText = (EditText)findViewById(R.id.domain);
        rootdomainSpinner = (Spinner)findViewById(R.id.rootdomain);
        
        addButton.setOnClickListener(onAddClick);
    }
    
    @Override
    protected void onCreateActionBar() {
        getCPanelActivity().getCPanelBar().withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
        getCPanelActivity().getCPanelBar().setTitle(R.string.park_parknewdomain);
        getCPanelActivity().getCPanelBar().withRefresh(onRefresh);

    }
    
	
	@Override
    protected void handleStartIntent() {
		populateDomainSpinner();
	}

    @SuppressWarnings("unchecked")
    @Override
	protected void onLoadState(Object state) {
		if (state!=null) {
			fillDomains((List<EmailDomain>)state);
		}
	}
	
	@Override
	protected Object onSaveState() {
		return domainsList;
	}

	
    private void populateDomainSpinner() {
    	// Disabled while loading so a park request cannot be sent before root domains exist;
    	// fillDomains enables it again.
    	addButton.setEnabled(false);
        addButton.setText(R.string.email_loadingdomains);
        execute(EmailListmaildomainsCommand.create(getPanel()));
    }

    protected void addParkedDomain(String domain, String rootdomain) {
    	// Disabled to block repeat submissions. Only the failure paths enable it again, because on
    	// success the fragment leaves.
    	addButton.setEnabled(false);
        execute(ParkParkCommand.create(getPanel(), domain, rootdomain));
    }
	
	
    @SuppressWarnings("unchecked")
	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {
		if (result.getCommand().getMethod() == PanelMethod.EmailListmaildomains) {
			fillDomains((List<EmailDomain>)result.getResult());
		} else
		if (result.getCommand().getMethod() == PanelMethod.ParkPark) {
			List<GenericActionResult> parkResult = (List<GenericActionResult>)result.getResult();
			// Success needs a non-null, non-empty reply whose first entry reports success; only
			// that first entry is checked.
			if (parkResult!=null && parkResult.size() > 0 && parkResult.get(0).wasSuccessful()) {
				Toast.makeText(getActivity(), getString(R.string.park_domainparked, domainText.getText().toString()), Toast.LENGTH_SHORT).show();
				// Returns to the previous screen, which will show the newly parked domain the next
				// time it loads.
				getActivity().getSupportFragmentManager().popBackStackImmediate();
			} else {
				publishException(null, 
						parkResult!=null && parkResult.size() > 0 ? parkResult.get(0).getReason() : getString(R.string.error_unknown));
		        // The button comes back only if domains were loaded earlier, since pressing it
		        // reads the spinner's selected item.
		        addButton.setEnabled(rootdomainSpinner.getAdapter() != null);
			}
		}
	}
	
	private void fillDomains(List<EmailDomain> result) {
		// An empty list changes nothing, so the button stays disabled with its loading label.
		if (result.size() > 0) {
	        // Sorts the given list in place using EmailDomain's natural order; the same list
	        // becomes both the saved state and the adapter's backing data.
	        Collections.sort(result);
	        domainsList = result;
			ArrayAdapter<EmailDomain> adapter = new ArrayAdapter<EmailDomain>(getActivity(), android.R.layout.simple_spinner_item, result);
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			rootdomainSpinner.setAdapter(adapter);
	        addButton.setEnabled(true);
	        addButton.setText(R.string.park_park);
		}
	}
    
    @Override
    public void onTaskFailureResult(CommandFailureResult result) {
        // A failed domain load leaves the adapter null, so the button stays disabled; a failed
        // park request with domains loaded enables it again.
        addButton.setEnabled(rootdomainSpinner.getAdapter() != null);
        publishException(null, result.getException());
    }
}
