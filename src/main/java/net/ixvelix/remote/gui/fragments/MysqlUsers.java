/*
 * Lists the panel's MySQL users, either all of them or only those of one database, and offers a
 * long-press menu to delete a user, revoke a user's rights on that database, or open the
 * rights-granting screen. The list is requested with MysqlListusersCommand on start, on resume, on
 * refresh and after a successful delete or revoke. Replies come back through onTaskSuccessResult,
 * which branches on the command's method and passes lists to publishResults. The State object
 * holds the database filter, the last list and the user picked from the menu, and it is what
 * onSaveState returns and onLoadState restores. The confirmation dialogs read the picked user from
 * State when they are built and again when Yes is pressed.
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
import net.ixvelix.remote.api.command.MysqlDeluserCommand;
import net.ixvelix.remote.api.command.MysqlDeluserdbCommand;
import net.ixvelix.remote.api.command.MysqlListusersCommand;
import net.ixvelix.remote.api.model.MysqlUser;
import net.ixvelix.remote.gui.components.Ads;
import net.ixvelix.remote.gui.components.ArrayAdapter;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class MysqlUsers extends CPanelFragment {
    
    /**
     * Context menu item ids, matched in onContextItemSelected; the revoke item is only added to
     * the menu when a database filter is set.
     */
    private static final int MENU_DELETEUSER = 0;
    private static final int MENU_REVOKERIGHTS = 1;
	private static final int MENU_GRANTDATABASERIGHTS = 2;

    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog. They reuse the values of
     * the menu ids but are a separate set of ids.
     */
    private static final int DIALOG_DELETEUSER = 0;
    private static final int DIALOG_REVOKERIGHTS = 1;

    public static final String FOR_DATABASE = "for_database";

    /**
     * Keeps every value that must outlive a save and restore in one object, so onSaveState can
     * return it whole and onLoadState can put it back in one assignment.
     */
    private static class State {
        private String forDatabase = null;
        private List<MysqlUser> users;
        private MysqlUser selectedUser;
    }
    
    
    /**
     * Replaced as a whole by onLoadState when saved state exists, so other code must always reach
     * these values through this field.
     */
    private State state = new State();
    
    private ListView usersView;
    private TextView emptyText;
    
    
    
    private View.OnClickListener onAddUserClick = new View.OnClickListener() {	
		@Override
		public void onClick(View view) {
			// The add-user screen gets the same database filter, which is null when all users are
			// listed.
			getCPanelActivity().load(new MysqlAddUser(state.forDatabase), R.id.frag_content);
		}
	};

	private View.OnClickListener onRefresh = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			refreshUsers();			
		}
	};
    
	
    public MysqlUsers() {
		super(R.layout.activity_mysql_users);        
    }
    
    /**
     * A non-null database changes the title, enables the revoke menu item and is sent along with
     * every list request; null means all users.
     */
    public MysqlUsers(String forDatabase) {
		this();
		this.state.forDatabase = forDatabase;
    }
    
    
    @Override
    public void initialize(View view) {
    	emptyText = (TextView)findViewById(R.id.empty);
        usersView = (ListView)findViewById(R.id.users);
        // Without this registration a long press on a row would not call onCreateContextMenu.
        registerForContextMenu(usersView);
        
        Ads.addAdsToFragment(this);
    }
    
    @Override
    protected void onCreateActionBar() {
    	getCPanelActivity().getCPanelBar()
    		.withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
    	
    	// With a filter, the title is a format string filled with the database name.
    	if (state.forDatabase!=null) 
    		getCPanelActivity().getCPanelBar().setTitle(getString(R.string.mysql_usersfor, state.forDatabase));
    	else
    		getCPanelActivity().getCPanelBar().setTitle(R.string.mysql_users);
    	
    	getCPanelActivity().getCPanelBar()
    		.withButton1(R.drawable.ic_title_add, R.string.mysql_adduser, onAddUserClick);
    	getCPanelActivity().getCPanelBar()
    		.withRefresh(onRefresh); 	
    }

    
    @Override
    protected void handleStartIntent() {
    	refreshUsers();         
    }
    
    
	@Override
    protected void onLoadState(Object savedState) {
    	// With nothing saved, the fresh State from the field initializer stays in place.
    	if (savedState != null)
    		this.state = (State)savedState;
    	
    	// users stays null until the first list reply arrives; when a cached list exists it is
    	// shown straight away instead of leaving the list blank until the next reply.
    	if (this.state.users != null) {
    		publishResults(this.state.users);
    	}
    }


	@Override
    protected Object onSaveState() {
    	return this.state;
    }
    

    /* MENU */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        
        menu.add(Menu.NONE, MENU_DELETEUSER, Menu.NONE, R.string.mysql_deluser);
        if (state.forDatabase!=null) {
            menu.add(Menu.NONE, MENU_REVOKERIGHTS, Menu.NONE, R.string.mysql_revokerights);
        }
        menu.add(Menu.NONE, MENU_GRANTDATABASERIGHTS, Menu.NONE, R.string.mysql_grantdbrights);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The row id from the menu info, cast to int, is used as the index into the adapter to
        // find the pressed user.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();        
        MysqlUser user = (MysqlUser)usersView.getAdapter().getItem((int)info.id);     

        switch (item.getItemId()) {
	    	case MENU_DELETEUSER:
	            // The user is stored in state rather than kept local, because the dialog and its
	            // Yes handler read state.selectedUser later.
	            state.selectedUser = user;
	            showDialog(DIALOG_DELETEUSER);
	            return true;
	            
	    	case MENU_REVOKERIGHTS:
	            state.selectedUser = user;
	            showDialog(DIALOG_REVOKERIGHTS);
	            return true;
	            
	    	case MENU_GRANTDATABASERIGHTS:
	            // Granting needs no confirmation, so the rights screen opens at once with null as
	            // its first argument and the user name as its second.
	            getCPanelActivity().load(new MysqlAddRights(null, user.getUser()), R.id.frag_content);
	            return true;
        }
        
        return super.onContextItemSelected(item);
    }
    
    
    /* DIALOGS */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Builds the dialog for a known id and defers any other id to the superclass.
        Dialog dialog;
    	
        switch(id) {
	        case DIALOG_DELETEUSER:
	        	AlertDialog.Builder askDeleteDialog = new AlertDialog.Builder(getActivity());
	        	askDeleteDialog.setTitle(R.string.mysql_deluser);
	        	// The message names state.selectedUser, which onContextItemSelected sets before it
	        	// calls showDialog.
	        	askDeleteDialog.setMessage(getString(R.string.mysql_confirmuserdelete, state.selectedUser.getUser()));
	        	askDeleteDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The user name is read from state when Yes is pressed. The result arrives
						// later in onTaskSuccessResult under the MysqlDeluser method.
						execute(MysqlDeluserCommand.create(getPanel(), state.selectedUser.getUser()));
						dismissDialog(DIALOG_DELETEUSER);
					}
	    		});
	        	// A null listener lets No simply close the dialog without running anything.
	        	askDeleteDialog.setNegativeButton(android.R.string.no, null);	            
	            dialog = askDeleteDialog.create();  
	            break;
 
	        case DIALOG_REVOKERIGHTS:
	        	AlertDialog.Builder askRevokeDialog = new AlertDialog.Builder(getActivity());
	        	askRevokeDialog.setTitle(R.string.mysql_revokerights);
	        	// Only reachable when a database filter is set, since the revoke menu item is
	        	// added only then; the message names both the user and the database.
	        	askRevokeDialog.setMessage(getString(R.string.mysql_confirmrevoke, state.selectedUser.getUser(), state.forDatabase));
	        	askRevokeDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Sends the database first and the user name second. The reply is handled
						// under the MysqlDeluserdb method.
						execute(MysqlDeluserdbCommand.create(getPanel(), state.forDatabase, state.selectedUser.getUser()));
						dismissDialog(DIALOG_REVOKERIGHTS);
					}
	    		});
	        	askRevokeDialog.setNegativeButton(android.R.string.no, null);	            
	            dialog = askRevokeDialog.create();  
	            break;
	            
	        default:
	        	dialog = super.onCreateDialog(id);
        }        
        
        return dialog;
    }
    

    /* OTHER UI CALLBACKS */
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// Reloads on each resume, on top of the load in handleStartIntent, so the list reflects
    	// changes made on screens opened from here.
    	refreshUsers();
    }
    
    @SuppressWarnings("unchecked")
	@Override
    public void onTaskSuccessResult(CommandSuccessResult<?> result) {
    	// Both list methods are accepted and treated the same way, whichever one the list command
    	// used.
    	if (result.getCommand().getMethod() == PanelMethod.MysqlListusers) {
    		publishResults((List<MysqlUser>)result.getResult());
    	} else
    	if (result.getCommand().getMethod() == PanelMethod.MysqlListusersindb) {
    		publishResults((List<MysqlUser>)result.getResult());
    	} else
    	if (result.getCommand().getMethod() == PanelMethod.MysqlDeluser) {
    		// The delete reply is a list of strings. An empty first entry counts as success; any
    		// other text is shown as the error, for example "" gives the toast and a reload while
    		// "denied" puts "denied" in the empty-text view.
    		List<String> deleteResult = (List<String>)result.getResult();
    		if (deleteResult.get(0).equals("")) {
    			String username = ((MysqlDeluserCommand)result.getCommand()).getUsername();
    			Toast.makeText(getActivity(), getString(R.string.mysql_userdeleted, username), Toast.LENGTH_SHORT).show();
    			refreshUsers();
    		} else {
    			publishException(emptyText, deleteResult.get(0));
    		}
    	} else
    	if (result.getCommand().getMethod() == PanelMethod.MysqlDeluserdb) {
    		// The same empty-first-string convention applies to revoking; the toast takes the user
    		// and database back from the command that was sent.
    		List<String> revokeResult = (List<String>)result.getResult();
    		if (revokeResult.get(0).equals("")) {
    			MysqlDeluserdbCommand revokeCommand = (MysqlDeluserdbCommand)result.getCommand();
    			Toast.makeText(getActivity(), getString(R.string.mysql_rightsrevoked, revokeCommand.getUsername(), revokeCommand.getDatabase()), Toast.LENGTH_SHORT).show();
    			refreshUsers();
    		} else {
    			publishException(emptyText, revokeResult.get(0));
    		}
    	}
    }

    @Override
    public void onTaskFailureResult(CommandFailureResult result) {
        // Failures are shown in the empty-text view, the same place used for error text from
        // delete and revoke replies.
        publishException(emptyText, result.getException());
    }

    
    private void refreshUsers() {
        // A null forDatabase asks for all users; otherwise only users of that database are
        // requested.
        execute(MysqlListusersCommand.create(getPanel(), state.forDatabase));
    }
           
    private void publishResults(List<MysqlUser> result) {
    	// Cached in state so that onLoadState can show it again after a restore.
    	this.state.users = result;
    	// The adapter is created once and then only has its contents replaced, so the ListView
    	// keeps the same adapter across refreshes.
    	if (usersView.getAdapter() == null) {
    		usersView.setAdapter(new UsersAdapter(getActivity(), result));
    	} else {
    		((UsersAdapter)usersView.getAdapter()).replace(result);
    	}
    	
		// An empty list hides the ListView and shows the empty text; a size of 3 shows the list
		// and hides the text.
		usersView.setVisibility(result.size() == 0 ? View.GONE : View.VISIBLE);
        emptyText.setVisibility(result.size() == 0 ? View.VISIBLE : View.GONE);
    }
    
    
    
    /**
     * Each row shows only the user name. The inflater is taken from the host activity when the
     * adapter is constructed.
     */
    private class UsersAdapter extends ArrayAdapter<MysqlUser> {

        private final LayoutInflater inflater = getActivity().getLayoutInflater();

        public UsersAdapter(Context context, List<MysqlUser> objects) {
            super(context, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
             ViewHolder holder;
            
            // Rows are inflated only when the list has no view to recycle; recycled rows reuse the
            // holder stored in their tag, so each row looks up its TextView just once.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_dbuser, null);
                
                holder = new ViewHolder();
                holder.user = (TextView) convertView.findViewById(R.id.user);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder)convertView.getTag();
            }            
            
            MysqlUser item = getItem(position);
            holder.user.setText(item.getUser());
            
            return convertView;
        }
    }
    
    protected static class ViewHolder {
      TextView user;
    }
}
