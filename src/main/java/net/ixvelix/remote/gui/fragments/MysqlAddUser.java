/*
 * Shows a form that creates a MySQL user and can also grant that user all rights on one database.
 * The name field sits after an account prefix built from the panel settings name and "_".
 * Submitting validates the input and runs the add-user command. On success with the checkbox
 * ticked, a second command grants "all" on forDatabase and the screen closes only when that second
 * result arrives; otherwise it closes at once. forDatabase is the value returned by onSaveState.
 */
package net.ixvelix.remote.gui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.MysqlAdduserCommand;
import net.ixvelix.remote.api.command.MysqlAdduserdbCommand;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class MysqlAddUser extends CPanelFragment {

	private Button addButton;
	private EditText usernameText;
	private EditText passwordText;
	private TextView accountportionText;
	private TextView addtodbLabel;
	private CheckBox addtodbCheck;
	/**
	 * The add-to-database label and checkbox are made visible only when this is non-null. It is
	 * also the database passed to the grant command.
	 */
	private String forDatabase = null;
	
	public MysqlAddUser() {
		super(R.layout.activity_mysql_adduser);
	}
	
	public MysqlAddUser(String forDatabase) {
		this();
		this.forDatabase = forDatabase;
	}
	
	@Override
	public void initialize(View v) {
		this.addButton = (Button)findViewById(R.id.add);
		this.usernameText = (EditText)findViewById(R.id.username);
		this.passwordText = (EditText)findViewById(R.id.password);
		this.accountportionText = (TextView)findViewById(R.id.accountportion);
		this.addtodbLabel = (TextView)findViewById(R.id.addtodblabel);
		this.addtodbCheck = (CheckBox)findViewById(R.id.addtodb);
		
		this.addButton.setOnClickListener(this.onAddClick);
	}

	@Override
	protected void onCreateActionBar() {
		getCPanelActivity().getCPanelBar().withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
		getCPanelActivity().getCPanelBar().setTitle(R.string.mysql_adduser);
	}

	@Override
	protected void handleStartIntent() {
		// With a panel settings name of "shop", the prefix reads "shop_".
		this.accountportionText.setText(new StringBuilder()
			.append(getPanel().getSettings().getName())
			.append("_")
			.toString());
		if (this.forDatabase != null) {
			this.addtodbCheck.setText(getString(R.string.mysql_addtodbcheck, this.forDatabase));
			this.addtodbLabel.setVisibility(View.VISIBLE);
			this.addtodbCheck.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onLoadState(Object obj) {
		if (obj != null) this.forDatabase = (String)obj;
	}

	@Override
	protected Object onSaveState() {
		return this.forDatabase;
	}

	/**
	 * The checkbox is read again when the add result arrives, so it is disabled here to keep that
	 * choice fixed while the command runs.
	 */
	protected void addUser(String username, String password, boolean addToDatabase) {
		this.addButton.setEnabled(false);
		this.addtodbCheck.setEnabled(false);
		
		execute(MysqlAdduserCommand.create(getPanel(), username, password));
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {
		if (result.getCommand().getMethod() == PanelMethod.MysqlAdduser) {
			List<String> addResult = (List<String>)result.getResult();
			// An empty first string means success. Anything else is treated as the error text.
			if (addResult.get(0).equals("")) {
				String username = ((MysqlAdduserCommand)result.getCommand()).getUsername();
				if (this.addtodbCheck.isChecked()) {
					Toast.makeText(getActivity(), 
						getString(R.string.mysql_useraddedwithrights, username), 
						Toast.LENGTH_SHORT).show();
					// The fragment stays open here. The grant result is handled in the
					// MysqlAdduserdb branch below.
					execute(MysqlAdduserdbCommand.create(getPanel(), this.forDatabase, username, "all"));
				} else {
					Toast.makeText(getActivity(), 
						getString(R.string.mysql_useradded, username), 
						Toast.LENGTH_SHORT).show();
					
					getActivity().getSupportFragmentManager().popBackStackImmediate();
				}
			} else {
				this.addButton.setEnabled(true);
				this.addtodbCheck.setEnabled(true);
				publishException(null, addResult.get(0).trim());
			}
		} else if (result.getCommand().getMethod() == PanelMethod.MysqlAdduserdb) {
			List<String> addResult = (List<String>)result.getResult();
			if (addResult.get(0).equals("")) {
				MysqlAdduserdbCommand rightsCommand = (MysqlAdduserdbCommand)result.getCommand();
				Toast.makeText(getActivity(), 
					getString(R.string.mysql_rightsgrantedall, 
							rightsCommand.getUsername(),
							rightsCommand.getDatabase()), 
					Toast.LENGTH_SHORT).show();
				
				getActivity().getSupportFragmentManager().popBackStackImmediate();
			} else {
				this.addButton.setEnabled(true);
				this.addtodbCheck.setEnabled(true);
				publishException(null, addResult.get(0));
			}
		}
	}

	@Override
	public void onTaskFailureResult(CommandFailureResult result) {
		// Both controls are re-enabled so the form can be submitted again after any failure.
		this.addButton.setEnabled(true);
		this.addtodbCheck.setEnabled(true);
		publishException(null, result.getException());
	}

	private View.OnClickListener onAddClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String username = usernameText.getText().toString();
			// The name must be one to seven word characters (letters, digits or underscore). For
			// example, "db_1" passes, while "my-user" and the eight-character "abcdefgh" are
			// rejected.
			if (username.equals("") || !username.matches("\\w+") || (username.length() > 7)) {
				Toast.makeText(getActivity(), R.string.mysql_invalidusername, 
						Toast.LENGTH_LONG).show();
			} else {
				if (passwordText.getText().toString().equals("")) {
					Toast.makeText(getActivity(), R.string.mysql_invalidpassword, 
							Toast.LENGTH_LONG).show();
				} else {
					addUser(
							username,
							passwordText.getText().toString(),
							addtodbCheck.isChecked()
							);
				}
			}
		}
	};
}
