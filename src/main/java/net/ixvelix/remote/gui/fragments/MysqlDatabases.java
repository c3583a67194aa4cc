/*
 * Lists the panel's MySQL databases with their size and user count, showing an empty text when
 * there are none. The list command runs from handleStartIntent, onResume, the refresh button and
 * after a deletion. publishResults creates the adapter once and replaces its items after that. The
 * context menu either opens MysqlAddRights for the chosen database or asks before deleting it. For
 * a deletion, selectedDatabase carries the choice from the menu to the dialog. Tapping a row opens
 * MysqlUsers for that database, and the adapter's item list is the saved state.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.MysqlDeldbCommand;
import net.ixvelix.remote.api.command.MysqlListdbsCommand;
import net.ixvelix.remote.api.model.MysqlDatabase;
import net.ixvelix.remote.gui.components.Ads;
import net.ixvelix.remote.gui.components.ArrayAdapter;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class MysqlDatabases extends CPanelFragment {
	
	/**
	 * Dialog ids and menu item ids are separate ranges, so both can start at zero.
	 */
	private static final int DIALOG_DELETEDATABASE = 0;
	
	private static final int MENU_DELETEDATABASE = 0;
	private static final int MENU_GRANTUSERRIGHTS = 1;
	
	private ListView databasesView;
	private TextView emptyText;
	/**
	 * Set by the context menu just before showDialog. Both the dialog message and its yes button
	 * read it.
	 */
	private MysqlDatabase selectedDatabase;
	
	public MysqlDatabases() {
		super(R.layout.activity_mysql_databases);
	}

	@Override
	public void initialize(View v) {
		this.emptyText = (TextView)findViewById(R.id.empty);
		this.databasesView = (ListView)findViewById(R.id.databases);
		
		registerForContextMenu(this.databasesView);
		this.databasesView.setOnItemClickListener(this.onDatabaseSelected);
		
		Ads.addAdsToFragment(this);
	}

	@Override
	protected void onCreateActionBar() {
		getCPanelActivity().getCPanelBar().withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
		getCPanelActivity().getCPanelBar().setTitle(R.string.mysql_databases);
		getCPanelActivity().getCPanelBar().withButton1(R.drawable.ic_title_add, R.string.mysql_adddatabase, this.onAddDatabaseClicked);
		getCPanelActivity().getCPanelBar().withButton2(R.drawable.ic_title_users, R.string.mysql_users, this.onUsersClicked);
		getCPanelActivity().getCPanelBar().withRefresh(this.onRefresh);
	}

	@Override
	protected void handleStartIntent() {
		refreshDatabases();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onLoadState(Object obj) {
		if (obj != null) publishResults((List<MysqlDatabase>)obj);
	}

	@Override
	protected Object onSaveState() {
		// Null when no list has loaded yet, in which case onLoadState does nothing.
		return this.databasesView.getAdapter() != null 
				? ((DatabasesAdapter)this.databasesView.getAdapter()).getAllItems() : null;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    menu.add(Menu.NONE, MENU_DELETEDATABASE, Menu.NONE, R.string.mysql_deldatabase);
	    menu.add(Menu.NONE, MENU_GRANTUSERRIGHTS, Menu.NONE, R.string.mysql_grantuserrights);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// The row id from the menu info is used as the index into the adapter.
		MysqlDatabase selected = (MysqlDatabase)this.databasesView.getAdapter().getItem((int)info.id);
		
		switch (item.getItemId()) {
		case MENU_DELETEDATABASE:
			this.selectedDatabase = selected;
			showDialog(DIALOG_DELETEDATABASE);
			break;
		case MENU_GRANTUSERRIGHTS:
			// A null user opens the rights screen with only the database preselected.
			getCPanelActivity().load(new MysqlAddRights(selected.getName(), null), R.id.frag_content);
			break;
		default:
			handled = super.onContextItemSelected(item);
		}
		
		return handled;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch (id) {
		case DIALOG_DELETEDATABASE:
			AlertDialog.Builder askDeleteDialog = new AlertDialog.Builder(getActivity());
			askDeleteDialog.setTitle(R.string.mysql_deldatabase);
			// showDialog builds the dialog anew each time, so this message names the database
			// chosen now.
			askDeleteDialog.setMessage(getString(R.string.mysql_confirmdelete, selectedDatabase.getName()));
			
			askDeleteDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				    // The deletion result goes to onTaskSuccessResult, which shows a toast and
				    // reloads the list.
				    execute(MysqlDeldbCommand.create(getPanel(), selectedDatabase.getName()));
					dismissDialog(DIALOG_DELETEDATABASE);
				}
			});
			
			// With no listener, the No button only closes the dialog.
			askDeleteDialog.setNegativeButton(android.R.string.no, null);
			dialog = askDeleteDialog.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads every time the fragment returns to the foreground, so changes made in screens
		// opened from here appear on return.
		refreshDatabases();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {
		if (result.getCommand().getMethod() == PanelMethod.MysqlListdbs) {
			publishResults((List<MysqlDatabase>)result.getResult());
		} else if (result.getCommand().getMethod() == PanelMethod.MysqlDeldb) {
			String database = ((MysqlDeldbCommand)result.getCommand()).getDatabase();
			Toast.makeText(getActivity(), getString(R.string.mysql_databasedeleted, database), Toast.LENGTH_SHORT).show();
			refreshDatabases();
		}
	}
	
	private void refreshDatabases() {
		execute(MysqlListdbsCommand.create(getPanel()));
	}
	
	private void publishResults(List<MysqlDatabase> result) {
		// The adapter is created only once. Later results replace its items, so the ListView keeps
		// the same adapter instance.
		if (this.databasesView.getAdapter() == null) {
			this.databasesView.setAdapter(new DatabasesAdapter(getActivity(), result));
		} else {
			((DatabasesAdapter)this.databasesView.getAdapter()).replace(result);
		}
		
		// A result of zero databases hides the list and shows emptyText; any other count does the
		// reverse.
		this.databasesView.setVisibility((result.size() == 0) ? View.GONE : View.VISIBLE);
		this.emptyText.setVisibility((result.size() == 0) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onTaskFailureResult(CommandFailureResult result) {
		// The failure message is shown through emptyText.
		publishException(this.emptyText, result.getException());
	}
	
	private View.OnClickListener onAddDatabaseClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getCPanelActivity().load(new MysqlAddDatabase(), R.id.frag_content);
		}
	};
	
	private View.OnClickListener onUsersClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getCPanelActivity().load(new MysqlUsers(), R.id.frag_content);
		}
	};

	private View.OnClickListener onRefresh = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			refreshDatabases();
		}	
	};
	
	private AdapterView.OnItemClickListener onDatabaseSelected = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			MysqlDatabase database = ((DatabasesAdapter)databasesView.getAdapter()).getItem(position);
			getCPanelActivity().load(new MysqlUsers(database.getName()), R.id.frag_content);
		}
	};
	
	private class DatabasesAdapter extends ArrayAdapter<MysqlDatabase> {

		/**
		 * Taken from the host activity when the adapter is built, so the adapter must be created
		 * while the fragment is attached.
		 */
		private final LayoutInflater inflater = getActivity().getLayoutInflater();
		
		public DatabasesAdapter(Context context, List<MysqlDatabase> objects) {
			super(context, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// Only a new row inflates its layout and looks up its views. Recycled rows reuse the
			// ViewHolder stored in their tag.
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.list_item_database, null);
				holder = new ViewHolder();
				holder.name = (TextView)convertView.findViewById(R.id.name);
				holder.size = (TextView)convertView.findViewById(R.id.size);
				holder.users = (TextView)convertView.findViewById(R.id.users);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			MysqlDatabase item = getItem(position);
			holder.name.setText(item.getName());
			// A database with a getSizemeg of 12 shows "12 MB".
			holder.size.setText(new StringBuilder().append(item.getSizemeg()).append(" MB").toString());
			// The count picks the plural form and is also passed as the string argument; for
			// example, a usercount of 1 selects the singular form.
			holder.users.setText(getResources().getQuantityString(R.plurals.mysql_users, 
				item.getUsercount(), "" + item.getUsercount())); 
			
			return convertView;
		}
	}
	
	/**
	 * Caches a row's three text views so recycled rows skip findViewById.
	 */
	protected static class ViewHolder {
		TextView name;
		TextView size;
		TextView users;
	}
}
