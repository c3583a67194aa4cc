/*
 * Shows the account's backups as a list and lets the user download one or ask for a new full
 * backup. The backup list is requested when the fragment starts, on every resume and from the
 * refresh button. Results come back through onTaskSuccessResult, which tells the two commands
 * apart by their panel method. A list reply is sorted and published into a single reused adapter,
 * and the empty-text view is swapped in when the list is empty. The adapter's items are what
 * onSaveState hands back, and onLoadState publishes them again.
 */
package net.ixvelix.remote.gui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import java.util.Collections;
import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.BackupListbackupsCommand;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.FilemanFullbackupCommand;
import net.ixvelix.remote.api.model.BackupBackup;
import net.ixvelix.remote.gui.components.Ads;
import net.ixvelix.remote.gui.components.ArrayAdapter;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class BackupListbackups extends CPanelFragment {

	/**
	 * Id of the single context-menu entry; it shares the value 0 with DIALOG_CREATEBACKUP, but
	 * menu ids and dialog ids are matched separately.
	 */
	private static final int MENU_DOWNLOAD = 0;
	private static final int DIALOG_CREATEBACKUP = 0;
	private TextView emptyText;
	private ListView backupsView;
	
	public BackupListbackups() {
		super(R.layout.activity_backup_listbackups);
	}
	
	@Override
	public void initialize(View v) {
		emptyText = (TextView) this.findViewById(R.id.empty);
		backupsView = (ListView) this.findViewById(R.id.backups);
		// Registering the list makes a long press on a row call onCreateContextMenu below.
		registerForContextMenu(backupsView);
		Ads.addAdsToFragment(this);
	}
	
	@Override
	protected void onCreateActionBar() {
		this.getCPanelActivity().getCPanelBar().withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
		this.getCPanelActivity().getCPanelBar().setTitle(R.string.home_backups);
		this.getCPanelActivity().getCPanelBar().withButton1(R.drawable.ic_title_add, R.string.backup_createbackup, this.onButton1);
		this.getCPanelActivity().getCPanelBar().withRefresh(this.onRefresh);
	}
	
	private View.OnClickListener onRefresh = new View.OnClickListener() {
		public void onClick(View v) {
			loadBackups();
		}
	};
	
	private View.OnClickListener onButton1 = new View.OnClickListener() {
		public void onClick(View v) {
			showDialog(DIALOG_CREATEBACKUP);
		}
	};
	
	@Override
	protected void handleStartIntent() {
		this.loadBackups();
	}
	
	@Override
	protected void onLoadState(Object obj) {
		// The object is whatever onSaveState returned; it is null when no list had been loaded,
		// and then nothing is published.
		if (obj != null) publishResults((List<BackupBackup>)obj);
	}
	
	@Override
	protected Object onSaveState() {
		// The adapter exists only after the first publishResults, so before any load this saves
		// null.
		return (this.backupsView.getAdapter() != null) ?
				((BackupsAdapter)this.backupsView.getAdapter()).getAllItems() : null;
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(Menu.NONE, MENU_DOWNLOAD, Menu.NONE, R.string.backup_download);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// The menu info's row id is cast to int and used as the adapter position, so this relies
		// on the adapter's item ids matching positions.
		BackupBackup selected = (BackupBackup)this.backupsView.getAdapter().getItem((int)info.id);
		boolean result = true;
		 
        switch (item.getItemId()) {
            case MENU_DOWNLOAD:
            	// The download URL is the panel's base URL plus "/download?file=" plus the
            	// backup's file name, opened with ACTION_VIEW by whatever app handles it.
            	startActivity(new Intent(Intent.ACTION_VIEW, 
            			Uri.parse(this.getPanel().getSettings().buildBaseUrl() + "/download?file=" + selected.getFile())));
            	break;
            default:
            	// Ids this fragment did not add are left to the superclass.
            	result = super.onContextItemSelected(item);
        }

        return result;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
			case DIALOG_CREATEBACKUP:
				AlertDialog.Builder askCreateBackupDialog = new AlertDialog.Builder(this.getActivity());
				askCreateBackupDialog.setTitle(R.string.backup_createbackup);
				askCreateBackupDialog.setMessage(R.string.backup_createbackup_info);
				// Yes sends the full-backup command and closes the dialog; No has a null listener,
				// so that button just dismisses it.
				askCreateBackupDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						execute(FilemanFullbackupCommand.create(getPanel()));	
						dismissDialog(DIALOG_CREATEBACKUP);
					}
				});
				askCreateBackupDialog.setNegativeButton(android.R.string.no, null);
				dialog = askCreateBackupDialog.create();
				break;
		    default:
		    	// Dialog ids not handled here fall back to the superclass.
		    	dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	private void loadBackups() {
		this.execute(BackupListbackupsCommand.create(this.getPanel()));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded on every resume as well as at start, so returning to this screen
		// shows fresh data.
		this.loadBackups();
	}

	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {
		// A full-backup reply only shows a toast; the list is not reloaded, so the new backup
		// appears after a later refresh or resume.
		if (result.getCommand().getMethod() == PanelMethod.BackupListbackups) {
			this.publishResults((List<BackupBackup>)result.getResult());
		} else if (result.getCommand().getMethod() == PanelMethod.FilemanFullbackup) {
			Toast.makeText(this.getActivity(), R.string.backup_inprogress, Toast.LENGTH_LONG).show();
		}
	}
	
	private void publishResults(List<BackupBackup> result) {
		// Sorts the given list in place using BackupBackup's own ordering.
		Collections.sort(result);
		// The first result creates the adapter and later ones replace its contents, so onSaveState
		// and onContextItemSelected always see a BackupsAdapter.
		if (this.backupsView.getAdapter() == null) {
			this.backupsView.setAdapter(new BackupsAdapter(this.getActivity(), result));
		} else {
			((BackupsAdapter)this.backupsView.getAdapter()).replace(result);
		}
		// Exactly one of the list and the empty-text view is visible: an empty result shows only
		// the empty text.
		this.backupsView.setVisibility((result.size() == 0) ? View.GONE : View.VISIBLE);
		this.emptyText.setVisibility((result.size() == 0) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onTaskFailureResult(CommandFailureResult result) {
		// Failures are reported through the empty-text view.
		this.publishException(emptyText, result.getException());		
	}
	
	/**
	 * Row views are cached in the row's tag so recycled rows skip the findViewById lookups.
	 */
	protected static class ViewHolder {
		TextView file;
		TextView status;
		TextView localtime;
	}
	
	public class BackupsAdapter extends ArrayAdapter<BackupBackup> {

		/**
		 * The inflater comes from the enclosing fragment's activity when the adapter is built, so
		 * the adapter must be created while the fragment is attached.
		 */
		private final LayoutInflater inflater = BackupListbackups.this.getActivity().getLayoutInflater();

		public BackupsAdapter(Context context, List<BackupBackup> objects) {
			super(context, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A null convertView means a new row is inflated and its holder stored; otherwise the
			// recycled row's holder is reused and only its texts change.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_backup, null);
				holder = new ViewHolder();
				holder.file = (TextView)convertView.findViewById(R.id.file);
				holder.status = (TextView)convertView.findViewById(R.id.status);
				holder.localtime = (TextView)convertView.findViewById(R.id.localtime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BackupBackup item = this.getItem(position);
			holder.file.setText(item.getFile());
			holder.status.setText(item.getStatus());
			holder.localtime.setText(item.getLocaltime());

			return convertView;
		}		

	}

}
