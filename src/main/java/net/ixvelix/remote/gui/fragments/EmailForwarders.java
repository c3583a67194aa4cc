/*
 * Lists the panel's email forwarders, each shown as its destination and forward address, and lets
 * the user delete one or open the add screen. Start intent, resume and the refresh button all go
 * through refreshForwarders. onTaskSuccessResult then passes the returned list to publishResults,
 * which sorts it and fills or refills the adapter. A delete runs from a long-press context menu
 * through a confirmation dialog, with the chosen forwarder kept in selectedForwarder between the
 * two. After a successful delete the fragment shows a toast and fetches the whole list again
 * rather than editing the adapter.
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

import java.util.Collections;
import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.EmailDelforwardCommand;
import net.ixvelix.remote.api.command.EmailListforwardsCommand;
import net.ixvelix.remote.api.model.EmailForward;
import net.ixvelix.remote.gui.components.Ads;
import net.ixvelix.remote.gui.components.ArrayAdapter;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class EmailForwarders extends CPanelFragment {

    /**
     * Context-menu item id; the equal dialog id below does not clash, because menu item ids and
     * dialog ids are separate.
     */
    private final static int MENU_DELETEFORWARDER = 0;
 
    private ListView forwardersView;
    private TextView emptyText;
    
    /**
     * Written by onContextItemSelected before showDialog, then read by onCreateDialog for the
     * message and by the yes button for the delete arguments.
     */
    private EmailForward selectedForwarder;
    private final static int DIALOG_DELETEFORWARDER = 0;


    private View.OnClickListener onButton1 = new View.OnClickListener() {
        public void onClick(View v) {
            getCPanelActivity().load(new EmailAddForwarder(), R.id.frag_content);
        }
    };
    private View.OnClickListener onRefresh = new View.OnClickListener() {
        public void onClick(View v) {
            // Same path as start and resume, so a manual refresh replaces the list with the
            // panel's current forwarders.
            refreshForwarders();
        }
    };
        

    public EmailForwarders() {
        super(R.layout.activity_email_forwards);
    }

    public void initialize(View view) {
        this.emptyText = (TextView) findViewById(R.id.empty);
        this.forwardersView = (ListView) findViewById(R.id.forwarders);
        
        // Without this registration a long press on a row would not open the delete menu.
        registerForContextMenu(this.forwardersView);
        Ads.addAdsToFragment(this);
    }



    protected void onCreateActionBar() {
        getCPanelActivity().getCPanelBar().withHomeButton(
        		R.drawable.ic_title_grid, Dashboard.class);
        getCPanelActivity().getCPanelBar().setTitle(R.string.home_forwarders);
        getCPanelActivity().getCPanelBar().withButton1(
        		R.drawable.ic_title_add, R.string.email_addforwarder, onButton1);
        getCPanelActivity().getCPanelBar().withRefresh(onRefresh);
    }


    protected void handleStartIntent() {
        refreshForwarders();
    }

    
    protected void onLoadState(Object obj) {
        if(obj != null) {
            // Restores the list from onSaveState without contacting the panel; a null leaves the
            // views unchanged.
            publishResults((List<EmailForward>) obj);
        }
    }
    
    
    protected Object onSaveState() {
        // Null until the first list result has created an adapter.
        return this.forwardersView.getAdapter() != null ?
                ((ForwardersAdapter)this.forwardersView.getAdapter()).getAllItems() : null;
    }

    
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(Menu.NONE, MENU_DELETEFORWARDER, Menu.NONE, R.string.email_delforwarder);
    }
    
    
    public boolean onContextItemSelected(MenuItem item) {
        // Figure out target from item
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        // The menu info id, cast to int, is used as the adapter position of the long-pressed row.
        EmailForward fwd = (EmailForward) this.forwardersView.getAdapter()
                                    .getItem((int) info.id);
        boolean ret = true;
        switch (item.getItemId()) {
            case MENU_DELETEFORWARDER:
                // Ask for delete confirmation
                this.selectedForwarder = fwd;
                showDialog(DIALOG_DELETEFORWARDER);
                break;
            default:
                ret = super.onContextItemSelected(item);
                break;
        }
        return ret;
    }
    

    /**
     * showDialog builds the dialog anew each time, so its message names the forwarder picked
     * now; the yes button reads selectedForwarder at click time.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
            case DIALOG_DELETEFORWARDER:
                AlertDialog.Builder askDeleteDialog = new AlertDialog.Builder(getActivity());
                askDeleteDialog.setTitle(R.string.email_delforwarder);
                askDeleteDialog.setMessage(getString(
                        R.string.email_confirmdeleteforward, selectedForwarder.getForward()));
                askDeleteDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    // The delete needs both the destination and the forward address, read from
                    // selectedForwarder at click time; the result returns through
                    // onTaskSuccessResult as an EmailDelforward command.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // DELETE THIS FWDER
                        execute(EmailDelforwardCommand.create(getPanel(), 
                                selectedForwarder.getDest(), selectedForwarder.getForward()));
                        dismissDialog(DIALOG_DELETEFORWARDER);
                    }
                });
                askDeleteDialog.setNegativeButton(android.R.string.no, null);
                dialog = askDeleteDialog.create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
    

	/**
	 * Single entry point for list requests; its result arrives in onTaskSuccessResult under
	 * PanelMethod.EmailListforwards.
	 */
	private void refreshForwarders() {
        execute(EmailListforwardsCommand.create(getPanel()));
    }

	
	@Override
    public void onResume() {
	    super.onResume();
	    // Each resume requests the list again.
	    refreshForwarders();
	}
	
	
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {
	    // Dispatches on the command's method, and results of other methods are ignored.
	    if(result.getCommand().getMethod() == PanelMethod.EmailListforwards) {
            publishResults((List<EmailForward>) result.getResult());
	    } else if(result.getCommand().getMethod() == PanelMethod.EmailDelforward) {
	        // Show success toast
	        String forwarderKey = ((EmailDelforwardCommand)result.getCommand()).getForwarderKey();
	        // Only the text before the first '=' in the forwarder key is shown: a key "a=b" gives
	        // "a", and a key without '=' is shown whole.
	        Toast.makeText(getActivity(), getString(R.string.email_forwarderdeleted, 
	                forwarderKey.split("=")[0]), Toast.LENGTH_SHORT).show();

	        // The removed entry disappears from the screen only once this new list command
	        // succeeds.
	        refreshForwarders();
	    }
	}
	
	
    private void publishResults(List<EmailForward> result) {
        // Show results, use sorted list
        Collections.sort(result);
        
        // The passed list was just sorted in place; the first result builds the adapter, and later
        // results replace its contents.
        if(this.forwardersView.getAdapter() == null) {
            this.forwardersView.setAdapter(new ForwardersAdapter(getActivity(), result));
        } else {
            ((ForwardersAdapter)this.forwardersView.getAdapter()).replace(result);
        }
        // Display empty text if list is empty
        this.forwardersView.setVisibility(result.size() == 0 ? View.GONE : View.VISIBLE);
        // An empty result hides the list and shows the empty text; any other size does the
        // opposite.
        this.emptyText.setVisibility(result.size() == 0 ? View.VISIBLE : View.GONE);
    }
	
	
    public void onTaskFailureResult(CommandFailureResult result) {
        // Errors are published against the empty-text view.
        publishException(this.emptyText, result.getException());
    }


    public class ForwardersAdapter extends ArrayAdapter<EmailForward> {
        private LayoutInflater inflater;
        
        public ForwardersAdapter(Context context, List<EmailForward> objects) {
            super(context, objects);
            // The inflater comes from the enclosing fragment's activity, not from the context
            // argument.
            this.inflater = getActivity().getLayoutInflater();
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is given; recycled rows reuse the
            // ViewHolder stored in their tag.
            if(convertView == null) {
                convertView = this.inflater.inflate(R.layout.list_item_forwarder, null);
                holder = new ViewHolder();
                holder.from = (TextView) convertView.findViewById(R.id.from);
                holder.to = (TextView) convertView.findViewById(R.id.to);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            EmailForward item = getItem(position);
            // The first line wraps the destination in the email_forwarderto string, and the second
            // shows the bare forward address.
            holder.from.setText(EmailForwarders.this.getString(R.string.email_forwarderto, item.getDest()));
            holder.to.setText(item.getForward());
            
            return convertView;
        }
    }
    
    
    /**
     * Caches a row's two TextViews so getView can reuse them.
     */
    protected static class ViewHolder {
        TextView from;
        TextView to;
    }
}
