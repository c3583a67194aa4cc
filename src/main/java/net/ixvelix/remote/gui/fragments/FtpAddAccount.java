package net.ixvelix.remote.gui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelException;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.FtpAddftpCommand;
import net.ixvelix.remote.api.model.GenericActionResult;
import net.ixvelix.remote.gui.components.CPanelFragment;

/***
 * Supports allowing the user to create a new ftp account.
 * 
 *
 */
public class FtpAddAccount extends CPanelFragment {

	// Form UI
	private Button addButton;
	private RadioButton unlimitedRadio;
	private EditText loginText;
	private EditText passwordText;
	private EditText directoryText;
	private TextView domainText;
	private RadioGroup quotatypeRadio;
	private EditText quotaText;
	
	/** Create an instance of the fragment */
	public FtpAddAccount() {
		super(R.layout.activity_ftp_addaccount);
	}

	/** Initialize the layout by obtaining the UI references */
	@Override
	public void initialize(View root) {
		addButton = (Button)findViewById(R.id.add);
		unlimitedRadio = (RadioButton)findViewById(R.id.quota_unlimited);
		loginText = (EditText)findViewById(R.id.login);
		passwordText = (EditText)findViewById(R.id.password);
		directoryText = (EditText)findViewById(R.id.directory);
		quotatypeRadio = (RadioGroup)findViewById(R.id.quotatype);
		quotaText = (EditText)findViewById(R.id.quota);
		domainText = (TextView)findViewById(R.id.domain);
		
		addButton.setOnClickListener(onAddClick);
		quotatypeRadio.setOnCheckedChangeListener(onQuotaTypeChanged);
	}

	/** Create the action bar selections */
	@Override
	protected void onCreateActionBar() {
		getCPanelActivity().getCPanelBar().withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
		getCPanelActivity().getCPanelBar().setTitle(R.string.email_addaccount);
	}
	
	 /***
     * Called whenever a different quota type is selected.  The quota box is
     * only enabled when the quota is not unlimited.
     */
    private RadioGroup.OnCheckedChangeListener onQuotaTypeChanged = new RadioGroup.OnCheckedChangeListener() {
    	@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
    		// The quota box is enabled only while the unlimited option is not checked.
    		quotaText.setEnabled(!unlimitedRadio.isChecked());
		}
    };
    
    /***
     * Fired when the user clicks the "Add" button on the screen
     */
    private View.OnClickListener onAddClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			// Verify the login is valid
	    	if (loginText.getText().toString().equals("")) {
	    		Toast.makeText(getActivity(), R.string.ftp_novalidlogin, Toast.LENGTH_LONG).show();
	    	}
	    	
	    	// Verify the directory is valid
	    	else if (directoryText.getText().toString().equals("")) {
	    		Toast.makeText(getActivity(), R.string.ftp_novaliddirectory, Toast.LENGTH_LONG).show();
	    	}
	    	
	    	// Verify the password is valid
			else if (passwordText.getText().toString().equals("")) {
				Toast.makeText(getActivity(), R.string.email_nopassword, Toast.LENGTH_LONG).show();
			}
			
			// Verify the quota is valid
			else if (!unlimitedRadio.isChecked() && quotaText.getText().toString().equals("")) {
				// The quota is needed only when unlimited is not checked.
				Toast.makeText(getActivity(), R.string.email_noquota, Toast.LENGTH_LONG).show();
			}
			
			// Add the account
			else {
				try {
					addAccount(
							loginText.getText().toString(), 
							passwordText.getText().toString(), 
							directoryText.getText().toString(),
							unlimitedRadio.isChecked(), 
							unlimitedRadio.isChecked() ? 0 : Integer.parseInt(quotaText.getText().toString()));
				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(), R.string.ftp_quotaerror, Toast.LENGTH_LONG).show();
				}
			}
		}
    };

	/**
	 * Handle the initial fragment start on the UI thread.
	 * Pull in the domain name and set it to the UI for reference
	 */
	@Override
	protected void handleStartIntent() {
		
		// Set the domain to show
		domainText.setText("@" + getPanel().getSettings().getAddress());
	}
    
    /***
     * Called when the user has submitted a request to add an ftp account.
     * @param login Specifies the login to create
     * @param password Specifies the account password
     * @param directory Specifies the home directory of the account
     * @param isUnlimited Specifies whether the quota is unlimited
     * @param quota Specifies the quota, used only when it is not unlimited
     */
    protected void addAccount(String login, String password, String directory, boolean isUnlimited, int quota) {
    	
    	// Disable the Add button
    	addButton.setEnabled(false);
    	
    	// Add the account using the API
    	execute(FtpAddftpCommand.create(getPanel(), login, password, isUnlimited ? 0 : quota, directory));
    }
    
    /** Handle the command responses from CPanel to add the ftp account */
	@SuppressWarnings("unchecked")
	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> cmdResults) {
		
		// Attempt to add the account
		if (cmdResults.getCommand().getMethod() == PanelMethod.FtpAddftp) {
			
			// Display an error if we got one
			List<GenericActionResult> results = (List<GenericActionResult>)cmdResults.getResult();
			// A missing or null first result is reported as NoValidResponse rather than as a
			// failure from the server.
			if (results.size() > 0 && results.get(0) != null) {
				
				// Check if we added an account.
				if (results.get(0).wasSuccessful()) {
					
					// Display success
					Toast.makeText(getActivity(), R.string.email_accountadded, Toast.LENGTH_SHORT).show();
					
					// Simply pop this fragment off by going back.  This will force 
					// refresh of the account stats when returning
					getActivity().getSupportFragmentManager().popBackStackImmediate();
	        	}
				else {
					
					// Let the user know the error from CPanel, and re-enable the "Add" button
					addButton.setEnabled(true);
					// On a reported failure the button is enabled again first, so the user can
					// correct the form and resubmit.
					publishException(null, results.get(0).getReason());
				}
			}
			else {
				
				// No response was returned from CPanel, so re-enable the button and report the error
				addButton.setEnabled(true);
				publishException(null, new PanelException(
						PanelException.ExceptionType.NoValidResponse,
						"No result returned by CPanel on this requist to add an ftp account."));
			}
		}
	}
	
	/** Handle the failure of the request from CPanel */
	@Override
	public void onTaskFailureResult(CommandFailureResult errorResult) {
		
		// Re-enable the button and display an error that we couldn't talk to CPanel
		addButton.setEnabled(true);
		// Transport failures also re-enable the button, so every path that ends a request leaves
		// the form usable again.
		publishException(null, errorResult.getException());
	}
}
