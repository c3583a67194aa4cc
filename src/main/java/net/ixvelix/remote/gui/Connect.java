/*
 * Login screen. The connect button checks the typed address, user, password and port, turns the
 * address into a PanelSettings and runs an EmailListmaildomainsCommand against a JsonCPanel as a
 * probe. The result comes back through onTaskSuccessResult or onTaskFailureResult; on success the
 * panel is stored in the application, its settings are added to the saved history and Home opens.
 * The history list is rebuilt from Settings on each start: tapping an entry reconnects, a
 * long-press menu removes one, and the options menu clears all entries after a confirmation
 * dialog.
 */
package net.ixvelix.remote.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.JsonCPanel;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.PanelSettings;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.EmailListmaildomainsCommand;
import net.ixvelix.remote.gui.components.ArrayAdapter;
import net.ixvelix.remote.gui.components.CPanelActivity;
import net.ixvelix.remote.gui.components.CPanelFragment;
import net.ixvelix.remote.gui.components.StateFragment;

public class Connect extends CPanelActivity implements StateFragment.PanelTaskCaller {
	private static final int DIALOG_CLEARHISTORY = 0;

	/**
	 * The row's three TextViews are kept in the view tag, so a recycled row skips findViewById.
	 */
	protected static class ViewHolder {
		TextView name;
		TextView address;
		TextView username;
	}

	/**
	 * This inner class inflates rows with the activity's inflater field, so it must be created
	 * after initialize has set that field.
	 */
	private class PanelSettingsAdapter extends ArrayAdapter<PanelSettings> {

		public PanelSettingsAdapter(Context context, List<PanelSettings> objects) {
			super(context, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// A null convertView means there is no recycled row, so a new one is inflated and
				// its holder is built once.
				convertView = inflater.inflate(R.layout.list_item_panel, null);

				// Creates a ViewHolder and store references to the three children views
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.address = (TextView) convertView.findViewById(R.id.address);
				holder.username = (TextView) convertView.findViewById(R.id.user);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews
				holder = (ViewHolder) convertView.getTag();
			}

			PanelSettings settings = getItem(position);

			// Bind the data with the holder
			holder.name.setText(settings.getName());
			// The address column shows the built base URL, not the raw text entered.
			holder.address.setText(settings.buildBaseUrl());
			holder.username.setText(settings.getUsername());

			return convertView;
		}
	}

	/**
	 * These ids are matched in menu callbacks, apart from dialog ids, so sharing the value 0 with
	 * DIALOG_CLEARHISTORY causes no clash.
	 */
	private static final int MENU_CLEARHISTORY = 0;
	private static final int MENU_REMOVEHISTORY = 1;

	private LayoutInflater inflater;

	private EditText addressEdit;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private EditText portEdit;
	private ListView historyView;
	private Button connect;
	private ProgressBar progress;
	private PanelSettingsAdapter historyAdapter;

	private AdapterView.OnItemClickListener onHistoryItemClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// Reconnects with the stored settings, password included, without the field checks of
			// onConnect.
			connect(historyAdapter.getItem(pos));
		}
	};
	private View.OnClickListener onConnect = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Checks run in order: address, then user and password, then port, and only the first
			// failing check shows its message. For port "abc" parseInt throws and the port error
			// appears; port "0" parses and reaches connect, which replaces it with 2083.
			String address = addressEdit.getText().toString();
			String port = portEdit.getText().toString();
			String username = usernameEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			if(isValidAddress(address)) {
				if(username != null && !username.equals("") && password != null && !password.equals("")) {
					// An empty port, or one that is not a whole number, is rejected here.
					if(port != null && !port.equals("")) {
						try {
							connect(address, Integer.parseInt(port), username, password);
						} catch (NumberFormatException e) {
							publishException(null, getText(R.string.error_porterror).toString());
						}
					} else {
						publishException(null, getText(R.string.error_porterror).toString());
					}
				} else {
					publishException(null, getText(R.string.error_nouserorpass).toString());
				}
			} else {
				publishException(null, getText(R.string.error_novalidaddress).toString());
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_connect);
	}

	@Override
	public void initialize(Bundle savedInstanceState) {
		inflater = LayoutInflater.from(this);

		addressEdit = (EditText)findViewById(R.id.address);
		usernameEdit = (EditText)findViewById(R.id.username);
		portEdit = (EditText)findViewById(R.id.port);
		passwordEdit = (EditText)findViewById(R.id.password);
		historyView = (ListView)findViewById(R.id.history);
		progress = (ProgressBar)findViewById(R.id.progress);

		// Prefills 2083, the same port that connect falls back to.
		portEdit.setText(Integer.toString(2083));
		
		connect = (Button)findViewById(R.id.connect);
		connect.setOnClickListener(onConnect);

		historyView.setOnItemClickListener(onHistoryItemClicked);
		// Focus starts on the history list rather than on an edit field.
		historyView.requestFocus();

		// Turns on the long-press menu built in onCreateContextMenu.
		registerForContextMenu(historyView);
		
		// While a command is busy the button is disabled and relabelled, so a second connect
		// cannot start until the first one ends.
		setOnProgressChangedListener(new StateFragment.OnProgressChangedListener() {
			@Override
			public void setProgress(boolean isBusy) {
				if(isBusy) {
					Connect.this.progress.setVisibility(View.VISIBLE);
					Connect.this.connect.setText(R.string.panel_connecting);
					Connect.this.connect.setEnabled(false);
				} else {
					Connect.this.progress.setVisibility(View.INVISIBLE);
					Connect.this.connect.setText(R.string.panel_connect);
					Connect.this.connect.setEnabled(true);
				}
			}
		});
	}

	@Override
	protected void handleStartIntent(Intent intent) {
		// Each start intent rebuilds the adapter, so the list shows the latest stored history.
		loadHistory();
	}

	private void loadHistory() {
		historyAdapter = new PanelSettingsAdapter(this, getSettings().getConnectionHistory());
		historyView.setAdapter(historyAdapter);
		historyView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only null or empty text is rejected; the address format is not checked here.
	 */
	private boolean isValidAddress(String address) {
		return address != null && !address.equals("");
	}

	private void connect(String address, int port, String username, String password) {
		// if the address has a path after its host, chop it off (a leading http:// or https:// stays for now).
		address = address.replaceFirst("^((?:https?://)?[^/]*).*$", "$1");
		boolean ssl = true; // default to port 2083 if they didn't enter the SSL information;
		if(port <= 0) {
			if(address.startsWith("http://")) {
				ssl = false;
			}
			port = 2083; // default to 2083
		}

		// if they entered https://, http://, www., or any combination, strip it off before deciding on the 'name', baseUrl, and relative domain.
		address = address.replace("http://", "").replace("https://", "");
		String name = address.replace("www.", ""); // name should be the relative domain
		
		PanelSettings settings = new PanelSettings(
				name, ssl, address, port, username, password);
		connect(settings);
	}
	private void connect(PanelSettings settings) {
		// Passing this as the caller sends the outcome to onTaskSuccessResult or
		// onTaskFailureResult.
		execute(this, EmailListmaildomainsCommand.create(new JsonCPanel(settings)));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_CLEARHISTORY, Menu.NONE, R.string.panel_clearhistory).setIcon(android.R.drawable.ic_menu_delete);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch(item.getItemId()) {
		case MENU_CLEARHISTORY:
			// showDialog passes the id to onCreateDialog, which builds the dialog.
			showDialog(DIALOG_CLEARHISTORY);
			break;
		default:
		}
		return true;
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch(id) {
		case DIALOG_CLEARHISTORY:
			AlertDialog.Builder confirmClearDialog = new AlertDialog.Builder(this);
			confirmClearDialog.setTitle(R.string.panel_clearhistory);
			confirmClearDialog.setMessage(R.string.panel_clearhistory_info);
			confirmClearDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Storage is cleared first, then the list is rebuilt from it, then the dialog
					// closes.
					getSettings().clearConnectionHistory();
					loadHistory();
					dismissDialog(DIALOG_CLEARHISTORY);
				}
			});
			confirmClearDialog.setNegativeButton(android.R.string.no, null);
			dialog = confirmClearDialog.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.add(Menu.NONE, MENU_REMOVEHISTORY, Menu.NONE, R.string.panel_removeserver);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled;

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		
		// The selected row is looked up using the menu info's id as its position.
		PanelSettings selected = (PanelSettings)historyView.getAdapter().getItem((int)info.id);
		
		switch(item.getItemId()) {
		case MENU_REMOVEHISTORY:
			// Removal matches by unique key, and the list is then rebuilt from storage.
			getSettings().removePanelFromHistory(selected);
			loadHistory();
			handled = true;
			break;
		default:
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	/**
	 * Left empty because Connect hosts no fragment panes.
	 */
	@Override
	public void load(CPanelFragment fragment, int pane) {
	}
	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> result) { 
		// Only the result of the login probe counts as a successful connection; results of other
		// commands are ignored here.
		if(result.getCommand().getMethod() == PanelMethod.EmailListmaildomains) {
			getCPanelApplication().setConnectedPanel(result.getCommand().getPanel());
			// An entry is added to the history only after a successful command, so failed logins
			// are never saved.
			getSettings().addPanelToHistory(getPanel().getSettings());
			
			startActivity(new Intent(this, Home.class));
			// finish removes Connect, so Back from Home does not return to the login form.
			finish();
		}
	}
	@Override
	public void onTaskFailureResult(CommandFailureResult result) {
		// Shows the failure message; the history and the connected panel stay unchanged.
		publishException(null, result.getException());
	}
	
	@Override
	public boolean isConnected() {
		return true;
	}
	@Override
	protected CPanelFragment getFragmentForState() {
		return null; // the Connect activity doesn't have a fragment sidebar
	}
}
