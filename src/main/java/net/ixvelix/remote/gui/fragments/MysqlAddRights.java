/*
 * Lets the user choose a MySQL database and user from two spinners, tick rights, and grant those
 * rights through the panel. handleStartIntent starts a database-list command and a user-list
 * command, then builds one checkbox per right. Each list result arrives in onTaskSuccessResult and
 * fills its spinner. The add button stays disabled until both spinners have adapters. Clicking add
 * collects the ticked rights and sends a grant command; an empty first result string means
 * success, which shows a toast and pops the back stack. The loaded lists and the preselected names
 * live in one State object, which is what onSaveState returns.
 */
package net.ixvelix.remote.gui.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.MysqlAdduserdbCommand;
import net.ixvelix.remote.api.command.MysqlListdbsCommand;
import net.ixvelix.remote.api.command.MysqlListusersCommand;
import net.ixvelix.remote.api.model.MysqlDatabase;
import net.ixvelix.remote.api.model.MysqlUser;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class MysqlAddRights extends CPanelFragment {

	protected static final String FOR_USER = "for_user";
	protected static final String FOR_DATABASE = "for_database";
	
	private Button addButton;
	private Spinner userSpinner;
	private Spinner databaseSpinner;
	private LinearLayout rightsLayout;
	
	/**
	 * Holds both loaded lists and the names to preselect. onLoadState replaces it as a whole when
	 * a saved object comes back.
	 */
	private State state = new State();
	
	public MysqlAddRights() {
		super(R.layout.activity_mysql_addrights);
	}
	
	/**
	 * Either name may be null, and null means nothing is preselected in that spinner.
	 * MysqlDatabases, for example, passes a database name and a null user.
	 */
	public MysqlAddRights(String database, String user) {
		this();
		state.preselectedDatabase = database;
		state.preselectedUser = user;
	}
	
	@Override
	public void initialize(View v) {
		this.addButton = (Button)findViewById(R.id.add);
		this.userSpinner = (Spinner)findViewById(R.id.user);
		this.databaseSpinner = (Spinner)findViewById(R.id.database);
		this.rightsLayout = (LinearLayout)findViewById(R.id.rights);
		
		this.addButton.setOnClickListener(this.onAddClick);
	}

	@Override
	protected void onCreateActionBar() {
		getCPanelActivity().getCPanelBar().withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
		getCPanelActivity().getCPanelBar().setTitle(R.string.mysql_adduser);
		getCPanelActivity().getCPanelBar().withRefresh(this.onRefresh);
	}

	@Override
	protected void handleStartIntent() {
		populateSpinners();
		
		for (String right : MysqlAdduserdbCommand.ALL_RIGHTS) {
			this.rightsLayout.addView(buildCheckbox(right), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
	
	/**
	 * The tag keeps the raw right string, which onAddClick sends to the command. The label only
	 * capitalises the first letter, so "select" shows as "Select". The right must be at least one
	 * character long.
	 */
	private View buildCheckbox(String right) {
		CheckBox checkbox = new CheckBox(getActivity());
		checkbox.setTag(right);
		checkbox.setText(new StringBuilder()
			.append(right.substring(0,1).toUpperCase())
			.append(right.substring(1))
			.toString());
		return checkbox;
	}

	@Override
	protected void onLoadState(Object obj) {
		// With no saved object, the fresh State keeps the preselection set by the constructor, and
		// both lists stay null until the list commands answer.
		if (obj != null) state = (State)obj;
		if (state.databases != null) fillDatabases(state.databases);
		if (state.users != null) fillUsers(state.users);
	}

	@Override
	protected Object onSaveState() {
		return state;
	}

	/**
	 * The button is disabled while loading. The fill methods re-enable it once both spinners have
	 * adapters, and onTaskFailureResult re-enables it if both are already filled.
	 */
	private void populateSpinners() {
		this.addButton.setEnabled(false);
		this.addButton.setText(R.string.mysql_loading);
		
		execute(MysqlListdbsCommand.create(getPanel()));
		execute(MysqlListusersCommand.create(getPanel()));
	}
	
	/**
	 * The button stays disabled until the grant result comes back. A success pops this fragment;
	 * an error or failure re-enables the button.
	 */
	protected void addRights(String database, String user, List<String> grantRights) {
		this.addButton.setEnabled(false);
		
		execute(MysqlAdduserdbCommand.create(getPanel(), database, user, 
				grantRights.toArray(new String[grantRights.size()])));
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {
		if (result.getCommand().getMethod() == PanelMethod.MysqlAdduserdb) {
			List<String> addResult = (List<String>)result.getResult();
			// The panel reports success as an empty first string. Any other first string is shown
			// as the error message.
			if (addResult.get(0).equals("")) {
				MysqlAdduserdbCommand rightsCommand = (MysqlAdduserdbCommand)result.getCommand();
				Toast.makeText(getActivity(), 
						getString(R.string.mysql_rightsgranted, rightsCommand.getUsername()), 
						Toast.LENGTH_SHORT).show();
				
				getActivity().getSupportFragmentManager().popBackStackImmediate();
			} else {
				this.addButton.setEnabled(true);
				publishException(null, addResult.get(0));
			}
		} else if (result.getCommand().getMethod() == PanelMethod.MysqlListdbs) {
			fillDatabases((List<MysqlDatabase>)result.getResult());
		} else if (result.getCommand().getMethod() == PanelMethod.MysqlListusers) {
			fillUsers((List<MysqlUser>)result.getResult());
		}
	}

	private void fillDatabases(List<MysqlDatabase> databases) {
		// An empty list changes nothing: the previous adapter and state.databases stay as they
		// were. If no earlier list exists, the button therefore stays disabled.
		if (databases.size() > 0) {
			state.databases = databases;
			
			ArrayAdapter<MysqlDatabase> adapter = new ArrayAdapter<MysqlDatabase>(getActivity(), 
					android.R.layout.simple_spinner_item, databases);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.databaseSpinner.setAdapter(adapter);
			
			if (state.preselectedDatabase != null) {
				// pos tracks the spinner index of the current item. If no name matches, the
				// spinner keeps its default selection, the first item.
				int pos = 0;
				for (MysqlDatabase database : databases) {
					if (database.getName().equals(state.preselectedDatabase)) {
						this.databaseSpinner.setSelection(pos);
						break;
					}
					pos++;
				}
			}
			
			// The two list results can arrive in either order. Whichever arrives second finds both
			// adapters set and enables the button.
			if ((this.databaseSpinner.getAdapter() != null) && (this.userSpinner.getAdapter() != null)) {
				this.addButton.setEnabled(true);
				this.addButton.setText(R.string.email_add);
			}
		}
	}
	
	/**
	 * Mirrors fillDatabases, but matches the preselected name against getUser.
	 */
	private void fillUsers(List<MysqlUser> users) {
		if (users.size() > 0) {
			state.users = users;
			
			ArrayAdapter<MysqlUser> adapter = new ArrayAdapter<MysqlUser>(getActivity(), 
					android.R.layout.simple_spinner_item, users);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.userSpinner.setAdapter(adapter);
			
			if (state.preselectedUser != null) {
				int pos = 0;
				for (MysqlUser user : users) {
					if (user.getUser().equals(state.preselectedUser)) {
						this.userSpinner.setSelection(pos);
						break;
					}
					pos++;
				}
			}
			
			if ((this.databaseSpinner.getAdapter() != null) && (this.userSpinner.getAdapter() != null)) {
				this.addButton.setEnabled(true);
				this.addButton.setText(R.string.email_add);
			}
		}
	}

	@Override
	public void onTaskFailureResult(CommandFailureResult result) {
		// The button is enabled only when both lists are loaded. A failed grant is therefore
		// retryable, while a failed list load leaves the button disabled.
		this.addButton.setEnabled(
				(this.databaseSpinner.getAdapter() != null) && (this.userSpinner.getAdapter() != null));
		publishException(null, result.getException());
	}

	private View.OnClickListener onRefresh = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			populateSpinners();
		}	
	};
	
	private View.OnClickListener onAddClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			List<String> grantRights = new ArrayList<String>();
			// Every child of rightsLayout is expected to be a CheckBox added by handleStartIntent.
			// With nothing ticked, an empty list is sent.
			for (int i=0; i < rightsLayout.getChildCount(); i++) {
				CheckBox check = (CheckBox)rightsLayout.getChildAt(i);
				if (check.isChecked()) grantRights.add((String)check.getTag());
			}
			
			// Both spinners have a selection here, because the button is only enabled after both
			// were given non-empty lists.
			addRights(
					((MysqlDatabase)databaseSpinner.getSelectedItem()).getName(),
					((MysqlUser)userSpinner.getSelectedItem()).getUser(), 
					grantRights
				);
		}
	};
	
	/**
	 * Kept as a plain object so the fragment can hand it out in onSaveState and take it back in
	 * onLoadState without querying the panel again.
	 */
	private static class State {
		private List<MysqlDatabase> databases;
		private List<MysqlUser> users;
		private String preselectedDatabase = null;
		private String preselectedUser = null;
	}
}
