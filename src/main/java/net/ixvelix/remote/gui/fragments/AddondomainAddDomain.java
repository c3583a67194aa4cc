/*
 * Form for adding an addon domain, optionally together with an FTP account. initialize binds the
 * fields and listeners. Tapping add runs the checks in onAddClick in order and shows a toast for
 * the first one that fails; otherwise it calls addAddondomain, which disables the add button and
 * executes the addon domain command, plus an FTP command when the box is checked. Results come
 * back through onTaskSuccessResult and onTaskFailureResult. On success the screen closes by
 * popping the back stack; on failure the button is re-enabled so the user can retry.
 */
package net.ixvelix.remote.gui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.AddondomainAddaddondomainCommand;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.FtpAddftpCommand;
import net.ixvelix.remote.api.model.GenericActionResult;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class AddondomainAddDomain extends CPanelFragment {
	
	private Button addButton;
	
	private EditText addondomainText, subdomainText, directoryText, passwordText;
	
	private CheckBox createftpaccountCheck;
	
	public AddondomainAddDomain() {
		super(R.layout.activity_addondomain_adddomain);
	}

	@Override
	public void initialize(View v) {
		addButton = (Button) findViewById(R.id.add);
		addondomainText = (EditText) findViewById(R.id.addondomain);
		subdomainText = (EditText) findViewById(R.id.subdomain);
		directoryText = (EditText) findViewById(R.id.directory);
		passwordText = (EditText) findViewById(R.id.password);
		
		createftpaccountCheck = (CheckBox) findViewById(R.id.createftpaccount);
		// Both listeners are fields built when the fragment is constructed, so they already exist
		// when initialize attaches them.
		addButton.setOnClickListener(onAddClick);
		createftpaccountCheck.setOnCheckedChangeListener(onFtpCheckChanged);
	}
	
	@Override
	protected void onCreateActionBar() {
		// Only a home button and a title are set on the bar; this screen adds no action buttons.
		getCPanelActivity().getCPanelBar().withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
		getCPanelActivity().getCPanelBar().setTitle(R.string.addondomain_addaddondomain);
	}
	
	private CompoundButton.OnCheckedChangeListener onFtpCheckChanged = 
		new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The password field follows the checkbox and is usable only when an FTP account is
			// requested.
			passwordText.setEnabled(createftpaccountCheck.isChecked());
		}
	};
	
	private View.OnClickListener onAddClick = new View.OnClickListener() {
		
		public void onClick(View v) {
			// Checks run top to bottom and stop at the first failure, so each tap shows at most
			// one toast.
			if (addondomainText.getText().toString().equals("")) {
				Toast.makeText(getActivity(), R.string.addondomain_novaliddomain, Toast.LENGTH_LONG).show();
			}
			else if (subdomainText.getText().toString().equals("")
				|| !subdomainText.getText().toString().matches("\\w+")) {
				// Reached when the subdomain is empty or has any character outside \w (letters,
				// digits, underscore). For example, "shop" passes but "my-shop" lands here.
				Toast.makeText(getActivity(), R.string.addondomain_novalidsubdomain, Toast.LENGTH_LONG).show();
			}
			else if (directoryText.getText().toString().equals("")) {
				Toast.makeText(getActivity(), R.string.ftp_novaliddirectory, Toast.LENGTH_LONG).show();
			}
			else if (createftpaccountCheck.isChecked() && passwordText.getText().toString().equals("")) {
				// A password is required only when an FTP account will be created.
				Toast.makeText(getActivity(), R.string.email_nopassword, Toast.LENGTH_LONG).show();
			}
			else {
				addAddondomain(addondomainText.getText().toString(), subdomainText.getText().toString(),
					directoryText.getText().toString(), createftpaccountCheck.isChecked(),
					passwordText.getText().toString());
			}
		}
	};

	protected void addAddondomain(String addondomain, String subdomain, String directory,
		boolean createFtpAccount, String password) {
		// The button stays disabled until a result arrives, so the same form cannot be sent twice
		// while the command runs.
		addButton.setEnabled(false);
		execute(AddondomainAddaddondomainCommand.create(getPanel(), directory, addondomain, subdomain));
		
		if (createFtpAccount) {
			// The FTP account is named after the subdomain and uses the same directory as the
			// addon domain. Its command is issued right after the domain command, within the same
			// call.
			execute(FtpAddftpCommand.create(getPanel(), subdomain, password, 0, directory));
		}
	}
	
	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {
		// Each command type gets its own toast. In both branches, success requires a non-null,
		// non-empty list whose first entry reports success.
		if (result.getCommand().getMethod() == PanelMethod.AddondomainAddaddondomain) {
			List<GenericActionResult> actionResult = (List<GenericActionResult>) result.getResult();
			
			if (actionResult != null && actionResult.size() > 0 && actionResult.get(0).wasSuccessful()) {
				Toast.makeText(getActivity(), R.string.addondomain_addondomainadded, Toast.LENGTH_SHORT).show();
				getActivity().getSupportFragmentManager().popBackStackImmediate();
			}
			else {
				// Uses the first entry's reason when there is one; a null or empty list falls back
				// to the generic unknown-error string.
				publishException(null, actionResult != null && actionResult.size() > 0
						? actionResult.get(0).getReason() : getString(R.string.error_unknown));
				addButton.setEnabled(true);
			}
		}
		else if (result.getCommand().getMethod() == PanelMethod.FtpAddftp) {
			List<GenericActionResult> actionResult = (List<GenericActionResult>) result.getResult();
			
			if (actionResult != null && actionResult.size() > 0 && actionResult.get(0).wasSuccessful()) {
				Toast.makeText(getActivity(), R.string.email_accountadded, Toast.LENGTH_SHORT).show();
				getActivity().getSupportFragmentManager().popBackStackImmediate();
			}
			else {
				publishException(null, actionResult != null && actionResult.size() > 0
						? actionResult.get(0).getReason() : getString(R.string.error_unknown));
				addButton.setEnabled(true);
			}
		}
	}
	
	@Override
	public void onTaskFailureResult(CommandFailureResult result) {
		// A failed command re-enables the button so the form can be sent again.
		addButton.setEnabled(true);
		publishException(null, result.getException());
	}
}
