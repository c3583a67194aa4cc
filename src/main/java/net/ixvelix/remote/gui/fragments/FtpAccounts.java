package net.ixvelix.remote.gui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import net.ixvelix.remote.api.command.FtpDelftpCommand;
import net.ixvelix.remote.api.command.FtpListftpwithdiskCommand;
import net.ixvelix.remote.api.command.FtpSetpasswordCommand;
import net.ixvelix.remote.api.command.FtpSetquotaCommand;
import net.ixvelix.remote.api.model.FtpAccount;
import net.ixvelix.remote.api.model.GenericActionResult;
import net.ixvelix.remote.gui.components.Ads;
import net.ixvelix.remote.gui.components.ArrayAdapter;
import net.ixvelix.remote.gui.components.CPanelFragment;

/***
 * Lists all ftp accounts and allows for adding or deleting accounts.
 * Also allows for changing the quota and the password of an ftp account.
 * 
 *
 */
public class FtpAccounts extends CPanelFragment {

	// The context menu items
	private static final int MENU_DELETEACCOUNT = 0;
	private static final int MENU_SETPASSWORD = 1;
	private static final int MENU_SETQUOTA = 2;
	
	// The dialog ID's
	private static final int DIALOG_DELETEACCOUNT = 0;
	private static final int DIALOG_SETPASSWORD = 1;
	private static final int DIALOG_SETQUOTA = 2;
	
	// Add Account
	protected static final int RESULT_ADDACCOUNT = 0;
	
	// UI
	private ListView accountsView;
	private TextView emptyText;
		
	// Holds the currently selected account for context menu related operations.
	private FtpAccount selectedAccount;
	
	/** Creates an instance of the fragment */
	public FtpAccounts() {
		super(R.layout.activity_ftp_accounts);
	}

	/** Initialize the layout by obtaining UI references */
	@Override
	public void initialize(View root) {
		emptyText = (TextView)findViewById(R.id.empty);
		accountsView = (ListView)findViewById(R.id.accounts);
		
		registerForContextMenu(accountsView);
		Ads.addAdsToFragment(this);
	}

	/** Create the action bar selections */
	@Override
	protected void onCreateActionBar() {
		getCPanelActivity().getCPanelBar().withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
		getCPanelActivity().getCPanelBar().setTitle(R.string.home_ftpaccounts);
		getCPanelActivity().getCPanelBar().withButton1(R.drawable.ic_title_add, R.string.email_addaccount, onButton1);
		getCPanelActivity().getCPanelBar().withRefresh(onRefresh);
	}
	
	/***
	 * Handles the refresh button being clicked.  
	 * We simply refresh the list of accounts.
	 */
	private View.OnClickListener onRefresh = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			refreshAccounts();
		}
	};
	
	/***
	 * The "Add Account" button on the action bar.
	 */
	private View.OnClickListener onButton1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getCPanelActivity().load(new FtpAddAccount(), R.id.frag_content);
		}
	};

	/**
	 * Handle the initial fragment start on the UI thread.
	 * Simply refresh accounts automatically
	 */
	@Override
	protected void handleStartIntent() {
		// Get the accounts.
		refreshAccounts();
	}

	/** When the fragment is restored, load the saved state */
	@Override
	protected void onLoadState(Object data) {
		// Get the accounts if we have them
		if (data != null) {
			@SuppressWarnings("unchecked")
			List<FtpAccount> accounts = (List<FtpAccount>)data;
			publishResults(accounts);
		}
	}
	
	/** When the fragment is being exited, save the state */
	@Override
	protected Object onSaveState() {
		
		// Save the accounts if any
		return (accountsView.getAdapter() != null) ?
				((AccountsAdapter)accountsView.getAdapter()).getAllItems() : null;
	}
	
	/** Create a context menu when pressing and holding on an item.  Will display
	 * options for deleting the item or editing its quota or password */
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(Menu.NONE, MENU_DELETEACCOUNT, Menu.NONE, R.string.email_delaccount);
        menu.add(Menu.NONE, MENU_SETQUOTA, Menu.NONE, R.string.ftp_setquota);
        menu.add(Menu.NONE, MENU_SETPASSWORD, Menu.NONE, R.string.ftp_changepassword);
    }
    
    /** Handle the selections from the context menu for long clicks */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	
    	// Get the information on the selected item
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
    	
    	// Get the item we selected
    	// The chosen account is kept in a field because the dialogs and their button handlers run
    	// later and read it from here; each new long press overwrites it, so a dialog always acts
    	// on the most recent selection.
    	selectedAccount = (FtpAccount)accountsView.getAdapter().getItem((int)info.id);
    	
    	// Handle the click
    	boolean success = false;
    	switch (item.getItemId()) {
    	case MENU_DELETEACCOUNT:
    		showDialog(DIALOG_DELETEACCOUNT);
    		success = true;
    		break;
    	case MENU_SETPASSWORD:
    		showDialog(DIALOG_SETPASSWORD);
    		success = true;
    		break;
    	case MENU_SETQUOTA:
    		showDialog(DIALOG_SETQUOTA);
    		success = true;
    		break;
    	default:
            success = super.onContextItemSelected(item);
            break;
    	}
    	
    	return success;
    }
    
    /** Callback when a dialog needs to be created */
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
    	switch (id) {
    	
    	// The delete account dialog
    	case DIALOG_DELETEACCOUNT:
    		// Ask if it is ok to delete the account
    		AlertDialog.Builder askDeleteDialog = new AlertDialog.Builder(getActivity());
    		askDeleteDialog.setTitle(R.string.email_delaccount);
    		// showDialog builds the dialog anew each time, so this message names the login of
    		// the account selected now.
    		askDeleteDialog.setMessage(getString(R.string.ftp_deleteordestroy, selectedAccount.getLogin()));
    		askDeleteDialog.setPositiveButton(R.string.ftp_delete, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				
    				// Delete the account with delete mode
    				execute(FtpDelftpCommand.create(
    						getPanel(),
    						selectedAccount.getLogin(), false));
    				
    				dismissDialog(DIALOG_DELETEACCOUNT);
    			}
    		});
    		askDeleteDialog.setNeutralButton(R.string.ftp_destroy, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				
    				// Delete the account with destroy mode
    				execute(FtpDelftpCommand.create(
    						getPanel(),
    						selectedAccount.getLogin(), true));
    				
    				dismissDialog(DIALOG_DELETEACCOUNT);
    			}
    		});
    		askDeleteDialog.setNegativeButton(android.R.string.cancel, null);
    		
    		dialog = askDeleteDialog.create();
    		break;
    	
    	// The set password dialog
    	case DIALOG_SETPASSWORD:
    		// Create the dialog
    		final AlertDialog.Builder setPasswordDialog = new AlertDialog.Builder(getActivity());
    		setPasswordDialog.setTitle(R.string.ftp_changepassword);
    		setPasswordDialog.setMessage(R.string.ftp_changepassword_info);
    		
    		// Add in an EditText box for the user to input the password
    		final EditText newPasswordInput = new EditText(getActivity());
    		newPasswordInput.setSingleLine();
    		// The password variation together with the transformation method masks the typed
    		// characters on screen.
    		newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    		newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    		
    		setPasswordDialog.setView(newPasswordInput);
    		setPasswordDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				
    				// Verify the user entered something
    				String newPassword = newPasswordInput.getText().toString();
    				// An empty password is rejected locally with a toast and no command is sent;
    				// the dialog is dismissed either way, so the user must reopen it to retry.
    				if (newPassword.equals("")) {
    					Toast.makeText(getActivity(), R.string.email_nopassword, Toast.LENGTH_LONG).show();
    				}
    				
    				// Change the password
    				else {
    					
    					// Change the password on the account
    					execute(FtpSetpasswordCommand.create(
    							getPanel(), selectedAccount.getLogin(), newPassword));
    				}
    				
    				dismissDialog(DIALOG_SETPASSWORD);
    			}
    		});
    		setPasswordDialog.setNegativeButton(android.R.string.cancel, null);
    		
    		dialog = setPasswordDialog.create();
    		break;
    		
    	// The set quota dialog
    	case DIALOG_SETQUOTA:
    		// Create the dialog
    		final AlertDialog.Builder setQuotaDialog = new AlertDialog.Builder(getActivity());
    		setQuotaDialog.setTitle(R.string.ftp_setquota);
    		setQuotaDialog.setMessage(R.string.ftp_setquota_info);
    		
    		// Add in an EditText box for the user to input the quota
    		final EditText newQuotaInput = new EditText(getActivity());
    		newQuotaInput.setSingleLine();
    		// A number class without the signed flag keeps a minus sign out of the keyboard, so
    		// the parsed quota is expected to be zero or more.
    		newQuotaInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL);
    		
    		setQuotaDialog.setView(newQuotaInput);
    		setQuotaDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				
    				// Verify the user entered something
    				String newQuota = newQuotaInput.getText().toString();
    				// The input type limits entry to digits; an empty quota or one too large for an
    				// int is rejected.
    				if (newQuota.equals("")) {
    					Toast.makeText(getActivity(), R.string.ftp_quotaerror, Toast.LENGTH_LONG).show();
    				}
    				
    				// Update the quota
    				else {
    					
    					// Change the quota on the account
    					try {
    						execute(FtpSetquotaCommand.create(
    								getPanel(), selectedAccount.getLogin(), Integer.parseInt(newQuota)));
    					} catch (NumberFormatException e) {
    						Toast.makeText(getActivity(), R.string.ftp_quotaerror, Toast.LENGTH_LONG).show();
    					}
    				}

    				dismissDialog(DIALOG_SETQUOTA);
    			}
    		});
    		setQuotaDialog.setNegativeButton(android.R.string.cancel, null);
    		
    		dialog = setQuotaDialog.create();
    		break;
    	default:
    		dialog = super.onCreateDialog(id);
    	}
    	
    	return dialog;
    }
	    
    /** When the fragment is resumed, refresh the list of accounts (since it might have changed) */
    @Override
    public void onResume() {
    	super.onResume();
    	// The list is reloaded on every resume, so returning from FtpAddAccount shows the new
    	// account without a manual refresh.
    	refreshAccounts();
    }
	
	/**
	 * Refresh the list of Ftp Accounts by sending the FtpListftpwithdiskCommand to CPanel.
	 */
	private void refreshAccounts() {
		
		// Get the list of ftp accounts (may take a few seconds).
		execute(FtpListftpwithdiskCommand.create(getPanel()));
	}
	
	/** Handle the command responses from CPanel.  The FtpListftpwithdiskCommand will return a list
	 * of ftp accounts in the response */
	@SuppressWarnings("unchecked")
	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> cmdResults) {
		
		// Get the list of ftp accounts
		if (cmdResults.getCommand().getMethod() == PanelMethod.FtpListftpwithdisk) {
			// Every completed list request replaces the whole list; this also runs after each
			// delete, quota or password command, because those handlers all call refreshAccounts.
			publishResults((List<FtpAccount>)cmdResults.getResult());
		}
		
		// Handle account deletion
		else if (cmdResults.getCommand().getMethod() == PanelMethod.FtpDelftp) {
			
			// Verify the delete operation succeeded
			List<GenericActionResult> results = (List<GenericActionResult>)cmdResults.getResult();
			// Only the first GenericActionResult is inspected; an empty list counts as failure and
			// shows the generic unknown error text.
			if (results.size() > 0 && results.get(0).wasSuccessful()) {
				
				// Get the FtpDelftpCommand to obtain the login that was deleted, and inform the user
				FtpDelftpCommand deletedCommand = (FtpDelftpCommand)cmdResults.getCommand();
				// The login comes from the command that was sent, not from selectedAccount, so the
				// toast names the right account even if another one was selected after sending.
				String login = deletedCommand.getUser();
				Toast.makeText(getActivity(), 
						getString(R.string.email_accountdeleted, login), Toast.LENGTH_SHORT).show();
			}
			else {
				
				// Let the user know that we couldn't delete the account
				publishException(null, results != null && results.size() > 0 ? results.get(0).getReason() : getString(R.string.error_unknown));
			}
			
			// Refresh the ftp accounts
			refreshAccounts();
		}
		
		// Handle the quota update setting
		else if (cmdResults.getCommand().getMethod() == PanelMethod.FtpSetquota) {
			
			// Get the result of the operation
			List<GenericActionResult> results = (List<GenericActionResult>)cmdResults.getResult();
			// Same rule as for deletion: success needs a non-empty list whose first entry reports
			// success.
			if (results.size() > 0 && results.get(0).wasSuccessful()) {
				String login = ((FtpSetquotaCommand)cmdResults.getCommand()).getUser();
				Toast.makeText(getActivity(), getString(R.string.ftp_quotaupdated, login), Toast.LENGTH_SHORT).show();
			}
			else {
				publishException(null, results != null && results.size() > 0 ? results.get(0).getReason() : getString(R.string.error_unknown));
			}
			
			// Refresh the ftp accounts
			refreshAccounts();
		}
		
		// Handle the password reset on the account
		else if (cmdResults.getCommand().getMethod() == PanelMethod.FtpSetpassword) {
			
			// Get the result of the operation
			List<GenericActionResult> results = (List<GenericActionResult>)cmdResults.getResult();
			// Same first-entry success rule as the delete and quota handlers; the list is
			// refreshed whatever the outcome.
			if (results.size() > 0 && results.get(0).wasSuccessful()) {
				String login = ((FtpSetpasswordCommand)cmdResults.getCommand()).getUser();
				Toast.makeText(getActivity(), getString(R.string.ftp_passwordupdated, login), Toast.LENGTH_SHORT).show();
			}
			else {
				publishException(null, results != null && results.size() > 0 ? results.get(0).getReason() : getString(R.string.error_unknown));
			}
			
			// Refresh the ftp accounts
			refreshAccounts();
		}
	}

	/** Publish the results to the UI in the GUI thread */
	private void publishResults(List<FtpAccount> result) {
		
		// Sort the accounts
		Collections.sort(result);
		
		// Put the data in the list
		if (accountsView.getAdapter() == null) {
			// The adapter is created once and then only refilled, so onSaveState can read
			// everything back from it.
			accountsView.setAdapter(new AccountsAdapter(getActivity(), result));
		}
		else {
			((AccountsAdapter)accountsView.getAdapter()).replace(result);
		}
		
		// If we got some results, display the listview.  If no results were returned, display a message.
		accountsView.setVisibility((result.size() == 0) ? View.GONE : View.VISIBLE);
		emptyText.setVisibility((result.size() == 0) ? View.VISIBLE : View.GONE);
	}
	
	/** Handle the failure of the request from CPanel */
	@Override
	public void onTaskFailureResult(CommandFailureResult errorResult) {
		// emptyText is passed as the target view for the error, unlike the command result errors
		// which pass null.
		publishException(emptyText, errorResult.getException());
	}
	
	/***
	 * The adapter for binding lists of ftp accounts.
	 *
	 */
	private class AccountsAdapter extends ArrayAdapter<FtpAccount> {
		
		// Holds the inflater we use to create the view for each item
		private final LayoutInflater inflater = getActivity().getLayoutInflater();
		
		/***
		 * Specify the context and the values for this adapter
		 * @param context Specifies the context
		 * @param objects Specifies the objects to bind
		 */
		public AccountsAdapter(Context context, List<FtpAccount> objects) {
			super(context, objects);
		}
		
		/***
		 * Get the view for the specified position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Attempt to create a view if we need to
			ViewHolder holder;
			if (convertView == null) {
				
				// Create the view
				convertView = inflater.inflate(R.layout.list_item_ftpaccount, null);
				
				// Hold items to avoid having to call findViewById repeatedly
				holder = new ViewHolder();
				holder.login = (TextView)convertView.findViewById(R.id.login);
				holder.quota = (TextView)convertView.findViewById(R.id.quota);
				holder.type = (TextView)convertView.findViewById(R.id.type);
				
				// Assign the holder to the view
				convertView.setTag(holder);
			}
			else {
				// Recycled rows always carry the holder set when they were first inflated.
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Get the item for the specified position.
			FtpAccount item = getItem(position);
			
			// List attributes of the account in the view
			holder.login.setText(item.getServerlogin());
			// Accounts with an unlimited quota show a fixed string; otherwise used, quota and used
			// percent fill the three format arguments.
			holder.quota.setText(item.hasUnlimitedQuota() ? 
					getString(R.string.ftp_noquota) :
					getString(R.string.email_quota, item.getHumandiskused(), 
							item.getHumandiskquota(),
							item.getDiskusedpercent() + ""));
			
			holder.type.setText(item.getType());
			
			// Return the new view
			return convertView;
		}
	}
	
	/***
	 * A simple class to hold each item in the list to speed up access since we won't need
	 * to call findViewById() over and over again having already kept references.
	 * 
	 *
	 */
	protected static class ViewHolder {
		TextView login;
		TextView quota;
		TextView type;
	}
}
