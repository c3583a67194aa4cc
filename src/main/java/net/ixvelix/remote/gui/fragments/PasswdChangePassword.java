package net.ixvelix.remote.gui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.PasswdChangepasswordCommand;
import net.ixvelix.remote.api.model.PasswdChangePasswordResult;
import net.ixvelix.remote.gui.components.CPanelFragment;

/**
 * Screen for changing the account password. The change button is disabled while a request runs and
 * enabled again only when the request fails or the panel reports failure.
 */
public class PasswdChangePassword extends CPanelFragment {
	private EditText oldpasswordText;
	private EditText newpasswordText, repeatpasswordText;
	private Button changeButton;

	public PasswdChangePassword() {
		super(R.layout.activity_passwd_changepassword);
	}

	@Override
	public void initialize(View contentView) {
		// Get references to all of the controls
		this.changeButton = (Button)findViewById(R.id.change);
		this.oldpasswordText = (EditText)findViewById(R.id.oldpassword);
		this.newpasswordText = (EditText)findViewById(R.id.newpassword);
		this.repeatpasswordText = (EditText)findViewById(R.id.newpasswordrepeat);

		// Wire up events
		this.changeButton.setOnClickListener(this.onChangeClick);
	}

	@Override
	protected void onCreateActionBar() {
		// Create the standard action bar.
		getCPanelActivity().getCPanelBar().withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
		getCPanelActivity().getCPanelBar().setTitle(R.string.home_changepassword);
	}

	private View.OnClickListener onChangeClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			// If the old password is empty, then show an error.
			if (oldpasswordText.getText().toString().equals("")) {
				Toast.makeText(getActivity(), R.string.email_nopassword, Toast.LENGTH_LONG).show();
			}
			// If the new password is empty, then show an error.
			else if (newpasswordText.getText().toString().equals("")) {
				Toast.makeText(getActivity(), R.string.email_nopassword, Toast.LENGTH_LONG).show();
			}
			// If the two password fields do not match, then show an error.
			else if (!newpasswordText.getText().toString().equals(repeatpasswordText.getText().toString())) {
				Toast.makeText(getActivity(), R.string.passwd_nomatch, Toast.LENGTH_LONG).show();
			}
			else {
				changePassword(oldpasswordText.getText().toString(), newpasswordText.getText().toString());
			}
		}
	};

	/**
	 * The button stays disabled until a result arrives, so a second tap cannot send a duplicate
	 * request.
	 */
	protected void changePassword(String oldpassword, String newpassword) {
		changeButton.setEnabled(false);

		// The command takes the new password before the old one, which is the reverse of this
		// method's parameter order.
		this.execute(PasswdChangepasswordCommand.create(getPanel(), newpassword, oldpassword));
	}

	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {
		if (result.getCommand().getMethod() == PanelMethod.PasswdChangepassword) {
			// The panel returns a list, and only the first entry is read. An empty list would
			// throw here.
			List<PasswdChangePasswordResult> changepassResult = (List<PasswdChangePasswordResult>)result.getResult();

			// Success closes this screen. The button is left disabled because the fragment is
			// going away.
			if (changepassResult.get(0).wasSuccessful()) {
				// Show a message saying that the password was changed.
				Toast.makeText(getActivity(), R.string.passwd_passchanged, Toast.LENGTH_SHORT).show();

				// Return to the previous screen by popping the backstack.
				getActivity().getSupportFragmentManager().popBackStackImmediate();
			}
			else {
				// Enable the change button again
				changeButton.setEnabled(true);
				publishException(null, changepassResult.get(0).getStatusText());
			}
		}
	}

	@Override
	public void onTaskFailureResult(CommandFailureResult result) {
		// Enable the change button again
		changeButton.setEnabled(true);
		// Transport or command failures take this path. Panel-reported failures are handled in
		// onTaskSuccessResult instead.
		publishException(null, result.getException());
	}
}
