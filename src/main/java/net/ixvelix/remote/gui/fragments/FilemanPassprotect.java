/*
 * Shows and edits the HTTP-authentication protection of one server directory: whether it is
 * protected, its protection name (shown as the description), and the users allowed in. On start it
 * sends three requests: check protected, resource name and show users. Every reply arrives in
 * onTaskSuccessResult, which dispatches on the command's method to a publish method that both
 * stores the value in the shared State object and updates the views. Saving sends the checkbox and
 * text. Deleting a user goes through a context menu and a confirmation dialog, then reloads the
 * list. State is handed out by onSaveState and replayed by onLoadState so a rebuilt screen can
 * show the stored values.
 */
package net.ixvelix.remote.gui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.HtaccessCheckprotectedCommand;
import net.ixvelix.remote.api.command.HtaccessDeluserCommand;
import net.ixvelix.remote.api.command.HtaccessResnameCommand;
import net.ixvelix.remote.api.command.HtaccessSetprotectCommand;
import net.ixvelix.remote.api.command.HtaccessShowusersCommand;
import net.ixvelix.remote.api.model.HtaccessUser;
import net.ixvelix.remote.gui.components.Ads;
import net.ixvelix.remote.gui.components.ArrayAdapter;
import net.ixvelix.remote.gui.components.CPanelFragment;

/**
 * File protect using http authentication.
 */
public class FilemanPassprotect extends CPanelFragment {

	/**
	 * Dialog id passed to showDialog and matched again in onCreateDialog.
	 */
	private static final int DIALOG_DELETEUSER = 0;
	protected static final int RESULT_ADDUSER = 0;

	private CheckBox willBeProtectedCheck;
	private EditText descriptionText;
	private Button saveButton;
	private ListView usersView;
	private TextView emptyText;

	private TextView isProtectedText;

	/**
	 * Holds the directory plus everything fetched from the server; the publish methods write into
	 * it and onSaveState hands it out whole.
	 */
	private State state = new State();

	/**
	 * Creates the fragment.
	 */
	public FilemanPassprotect() {
		super(R.layout.activity_fileman_passprotect);
	}

	/**
	 * Creates the fragment for a specific directory.
	 */
	public FilemanPassprotect(String newDirectory) {
		this();
		// The directory must be set before handleStartIntent runs, since every command below is
		// built from it.
		this.state.directory = newDirectory;
	}

	/**
	 * Persistent state.
	 */
	private static class State {

		private String directory;
		/**
		 * A Boolean rather than a boolean, so null can mean the reply has not arrived yet;
		 * onLoadState and publishProtectedState leave the views alone while it is null.
		 */
		private Boolean isProtected;
		/**
		 * Set when the delete menu item is chosen, and read again when the confirmation is
		 * accepted.
		 */
		private HtaccessUser selectedUser;
		private String description;
		private List<HtaccessUser> users;
	}

	/** {@inheritDoc} */
	@Override
	public void initialize(View v) {
		this.emptyText = (TextView) findViewById(R.id.empty);
		this.isProtectedText = (TextView) findViewById(R.id.isprotected);
		this.willBeProtectedCheck = (CheckBox) findViewById(R.id.willbeprotect);
		this.descriptionText = (EditText) findViewById(R.id.name);
		this.saveButton = (Button) findViewById(R.id.save);
		this.usersView = (ListView) findViewById(R.id.users);

		// Listen for clicks
		this.saveButton.setOnClickListener(this.onSaveClick);
		// Long-pressing a row then calls onCreateContextMenu below.
		this.registerForContextMenu(this.usersView);

		Ads.addAdsToFragment(this);
	}

	/** {@inheritDoc} */
	@Override
	protected void onCreateActionBar() {
		getCPanelActivity().getCPanelBar().withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
		getCPanelActivity().getCPanelBar().setTitle(R.string.fileman_addprotectuser);
		// The add button opens FilemanAddUser for the same directory; onResume requests the list
		// again when this fragment is resumed.
		getCPanelActivity().getCPanelBar().withButton1(R.drawable.ic_title_add, R.string.fileman_addprotectuser, this.onButton1);
		getCPanelActivity().getCPanelBar().withRefresh(this.onRefresh);
	}

	/** {@inheritDoc} */
	@Override
	protected void handleStartIntent() {
		// Update Cpanel Bar
		this.getCPanelActivity().getCPanelBar().setTitle(this.state.directory.substring(this.state.directory.lastIndexOf("/")));
		// Fetch protection state, description and users
		this.execute(HtaccessCheckprotectedCommand.create(getPanel(), this.state.directory));
		// These requests are independent, and each reply is routed by its method in
		// onTaskSuccessResult, so the order in which they return does not matter.
		this.execute(HtaccessResnameCommand.create(getPanel(), this.state.directory));

		this.execute(HtaccessShowusersCommand.create(getPanel(), this.state.directory));
	}

	/** {@inheritDoc} */
	@Override
	protected void onLoadState(Object restore) {
		// Views are filled only for the parts already received; a null field means its request had
		// not answered before the state was saved.
		this.state = (State) restore;
		if (this.state.users != null) {
			this.publishUsers(this.state.users);
		}
		if (this.state.isProtected != null) {
			this.publishProtectedState(this.state.isProtected);
		}
		if (this.state.description != null) {
			this.publishProtectionDescription(this.state.description);
		}

	}

	/** {@inheritDoc} */
	@Override
	protected Object onSaveState() {
		return this.state;
	}

	// On RE-wake
	@Override
	public void onResume() {
		// After super, the user list is requested again, so users added in FilemanAddUser appear
		// when this fragment comes back to the front.
		super.onResume();
		// Reload the user list whenever the fragment comes back to the front
		this.execute(HtaccessShowusersCommand.create(getPanel(), this.state.directory));
	}

	/**
	 * Open the user adder.
	 */
	private View.OnClickListener onButton1 = new View.OnClickListener() {

		public void onClick(View v) {
			getCPanelActivity().load(new FilemanAddUser(state.directory), R.id.frag_content);
		}
	};

	/**
	 * Refresh the page.
	 */
	private View.OnClickListener onRefresh = new View.OnClickListener() {

		public void onClick(View v) {
			execute(HtaccessShowusersCommand.create(getPanel(), state.directory));
		}
	};

	/**
	 * Save changes.
	 */
	private View.OnClickListener onSaveClick = new View.OnClickListener() {

		public void onClick(View v) {
			// Stays disabled until the save replies; both the success and failure handlers enable
			// it again, so a second save cannot be sent in the meantime.
			saveButton.setEnabled(false);
			execute(HtaccessSetprotectCommand.create(getPanel(), state.directory, willBeProtectedCheck.isChecked(),
					descriptionText.getText().toString()));
		}
	};

	// ----------------
	// Data Display
	// ----------------
	private class UsersAdapter extends ArrayAdapter<HtaccessUser> {

		/**
		 * Taken from the fragment's activity when the adapter is created, so the adapter has to be
		 * built while the fragment is attached.
		 */
		private final LayoutInflater inflater = FilemanPassprotect.this.getActivity().getLayoutInflater();

		public UsersAdapter(Context context, List<HtaccessUser> objects) {
			super(context, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled: a row is inflated and its TextView cached in a ViewHolder tag
			// only when there is no view to reuse.
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.list_item_htuser, null);
				holder = new ViewHolder();
				holder.user = (TextView) convertView.findViewById(R.id.user);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			HtaccessUser user = this.getItem(position);
			holder.user.setText(user.getUser());

			return convertView;
		}

	}

	protected static class ViewHolder {
		TextView user;
	}

	// ----------------
	// Context Menu
	// ----------------
	private static final int MENU_DELETEUSER = 0;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.add(Menu.NONE, FilemanPassprotect.MENU_DELETEUSER, Menu.NONE, R.string.mysql_deluser);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Flags
		boolean found = true;

		// Get Info For This Item
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The row's id is cast to int and used as the adapter position to look up the user.
		HtaccessUser selected = (HtaccessUser) this.usersView.getAdapter().getItem((int) info.id);

		// Handle Options
		switch (item.getItemId()) {

		case MENU_DELETEUSER:
			// Kept in state so the dialog and its Yes button can still read the user after this
			// method returns.
			this.state.selectedUser = selected;
			showDialog(DIALOG_DELETEUSER);
			break;

		default:
			found = super.onContextItemSelected(item);
		}

		return found;
	}

	// ----------------
	// Dialogs
	// ----------------
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		// Initialize
		switch (id) {

		case DIALOG_DELETEUSER:
			// Ask if the user wants to delete the selected user
			AlertDialog.Builder askDeleteDialog = new AlertDialog.Builder(getActivity());
			askDeleteDialog.setTitle(R.string.mysql_deluser);
			// The user's name is put into the confirmation text when the dialog is built.
			askDeleteDialog.setMessage(getString(R.string.mysql_confirmuserdelete, this.state.selectedUser.getUser()));
			askDeleteDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					// Reads state.selectedUser when Yes is pressed; the reply shows a toast and
					// reloads the list in onTaskSuccessResult.
					execute(HtaccessDeluserCommand.create(getPanel(), state.directory, state.selectedUser.getUser()));
					dismissDialog(DIALOG_DELETEUSER);
				}
			});
			// A null listener means No only closes the dialog.
			askDeleteDialog.setNegativeButton(android.R.string.no, null);

			dialog = askDeleteDialog.create();

			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	// ----------------
	// Data Manipulation
	// ----------------
	/** {@inheritDoc} */
	@SuppressWarnings("unchecked")
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {

		// Assign Users
		if (result.getCommand().getMethod() == PanelMethod.HtaccessShowusers) {
			this.publishUsers((List<HtaccessUser>) result.getResult());
		}

		// Assign Is Protected
		else if (result.getCommand().getMethod() == PanelMethod.HtaccessCheckprotected) {
			// Check-protected and resource-name replies are lists of which only the first element
			// is used.
			this.publishProtectedState((Boolean) result.getResult().get(0));
		}

		else if (result.getCommand().getMethod() == PanelMethod.HtaccessResname) {
			this.publishProtectionDescription((String) result.getResult().get(0));
		}

		// Saved; show the values that were sent
		else if (result.getCommand().getMethod() == PanelMethod.HtaccessSetprotect) {
			HtaccessSetprotectCommand setprotectCommand = (HtaccessSetprotectCommand) result.getCommand();
			this.saveButton.setEnabled(true);
			Toast.makeText(getActivity(), R.string.fileman_saved, Toast.LENGTH_SHORT).show();

			// The screen shows the values that were sent instead of fetching them again.
			this.publishProtectedState(setprotectCommand.isProtected());
			this.publishProtectionDescription(setprotectCommand.getDescription());

		}
		// User deleted, reload the list
		else if (result.getCommand().getMethod() == PanelMethod.HtaccessDeluser) {
			HtaccessDeluserCommand deluserCommand = (HtaccessDeluserCommand) result.getCommand();
			Toast.makeText(getActivity(), this.getString(R.string.mysql_userdeleted, deluserCommand.getUsername()), Toast.LENGTH_SHORT)
					.show();
			this.execute(HtaccessShowusersCommand.create(getPanel(), this.state.directory));
		}

	}

	// Publish users
	private void publishUsers(List<HtaccessUser> result) {
		this.state.users = result;
		// Sorts in place the same list object just stored in state, so both keep one order;
		// HtaccessUser must be Comparable for this call.
		Collections.sort(result);
		// The adapter is created on the first result; later results only replace its contents.
		if (this.usersView.getAdapter() == null) {

			this.usersView.setAdapter(new UsersAdapter(getActivity(), result));

		} else {
			((UsersAdapter) this.usersView.getAdapter()).replace(result);
		}
		// Exactly one of the list and the empty text is visible: with 0 users the list is hidden
		// and the empty text shown, with 3 users the reverse.
		this.usersView.setVisibility(result.size() == 0 ? View.GONE : View.VISIBLE);
		this.emptyText.setVisibility(result.size() != 0 ? View.GONE : View.VISIBLE);
	}

	private void publishProtectionDescription(String result) {
		this.state.description = result;
		// A null description is stored but leaves the text field as it is.
		if (this.state.description != null) {
			this.descriptionText.setText(this.state.description);
		}
	}

	// Publish is protected state
	private void publishProtectedState(Boolean result) {
		this.state.isProtected = result;
		if (this.state.isProtected != null) {
			this.isProtectedText.setText(this.state.isProtected ? R.string.fileman_isenabled : R.string.fileman_isdisabled);
			this.willBeProtectedCheck.setChecked(this.state.isProtected);
		}

	}

	@Override
	public void onTaskFailureResult(CommandFailureResult result) {
		// Errors are shown in the empty-text view, and the save button is re-enabled in case the
		// failed request was the save.
		this.publishException(this.emptyText, result.getException());
		this.saveButton.setEnabled(true);
	}

}
