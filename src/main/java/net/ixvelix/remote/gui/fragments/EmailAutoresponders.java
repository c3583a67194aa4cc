/*
 * Lists the panel's email autoresponders and lets the user delete one or open the add screen.
 * Start intent, resume and the action bar refresh each send a list command, and
 * onTaskSuccessResult passes the returned list to publishResults, which sorts it and fills or
 * refills the adapter. A delete runs from a long-press context menu through a confirmation dialog.
 * The chosen row is held in selectedAutoresponder between the menu and the dialog's yes button.
 * After a successful delete the matching row is removed locally rather than fetched again.
 * Failures from either command go to publishException along with the empty-text view.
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
import java.util.Iterator;
import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.EmailDelautoresponderCommand;
import net.ixvelix.remote.api.command.EmailListautorespondersCommand;
import net.ixvelix.remote.api.model.EmailAutoresponder;
import net.ixvelix.remote.gui.components.Ads;
import net.ixvelix.remote.gui.components.ArrayAdapter;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class EmailAutoresponders extends CPanelFragment {

    /**
     * Context-menu item id; it shares the value 0 with the dialog id below without clashing,
     * because menu item ids and dialog ids are separate.
     */
    private final static int MENU_DELETEAUTORESPONDER = 0;
 
    private ListView autorespondersView;
    private TextView emptyText;
    
    /**
     * Written when the delete menu item is chosen and read later by onCreateDialog and by the yes
     * button, so it must be assigned before showDialog is called.
     */
    private EmailAutoresponder selectedAutoresponder;
    private final static int DIALOG_DELETEAUTORESPONDER = 0;


    /**
     * Opens the add-autoresponder screen in the same content frame.
     */
    private View.OnClickListener onButton1 = new View.OnClickListener() {
        public void onClick(View v) {
            getCPanelActivity().load(new EmailAddAutoresponder(), R.id.frag_content);
        }
    };
    private View.OnClickListener onRefresh = new View.OnClickListener() {
        public void onClick(View v) {
            execute(EmailListautorespondersCommand.create(getPanel()));
        }
    };
        

    public EmailAutoresponders() {
        super(R.layout.activity_email_autoresponders);
    }

    public void initialize(View view) {
        this.emptyText = (TextView) findViewById(R.id.empty);
        this.autorespondersView = (ListView) findViewById(R.id.autoresponders);
        
        // This registration is what lets a long press on a row reach onCreateContextMenu and
        // onContextItemSelected.
        registerForContextMenu(this.autorespondersView);
        Ads.addAdsToFragment(this);
    }



    protected void onCreateActionBar() {
        getCPanelActivity().getCPanelBar().withHomeButton(
        		R.drawable.ic_title_grid, Dashboard.class);
        getCPanelActivity().getCPanelBar().setTitle(R.string.home_autoresponder);
        getCPanelActivity().getCPanelBar().withButton1(
        		R.drawable.ic_title_add, R.string.email_addautoresponder, onButton1);
        getCPanelActivity().getCPanelBar().withRefresh(onRefresh);
    }


    protected void handleStartIntent() {
        execute(EmailListautorespondersCommand.create(getPanel()));
    }

    
    protected void onLoadState(Object obj) {
        if(obj != null) {
            // Restores the list saved by onSaveState without contacting the panel; a null, which
            // onSaveState returns before any result arrives, leaves the views as they are.
            publishResults((List<EmailAutoresponder>) obj);
        }
    }
    
    
    protected Object onSaveState() {
        // Hands back the adapter's item list, or null if no list result has created an adapter
        // yet.
        return this.autorespondersView.getAdapter() != null ?
        		((AutorespondersAdapter)this.autorespondersView.getAdapter()).getAllItems() : null;
    }

    
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(Menu.NONE, MENU_DELETEAUTORESPONDER, Menu.NONE, R.string.email_delautoresponder);
    }
    
    
    public boolean onContextItemSelected(MenuItem item) {
        // Figure out target from item
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        // The menu info id, cast to int, is used as the adapter position of the long-pressed row.
        EmailAutoresponder ar = (EmailAutoresponder) this.autorespondersView
                                        .getAdapter().getItem((int) info.id);
        boolean ret = true;
        switch (item.getItemId()) {
            case MENU_DELETEAUTORESPONDER:
                this.selectedAutoresponder = ar;
                showDialog(DIALOG_DELETEAUTORESPONDER);
                break;
            default:
                // Any other item id goes to the parent so its menu entries keep working.
                ret = super.onContextItemSelected(item);
                break;
        }
        return ret;
    }
    

    /**
     * showDialog builds the dialog anew each time, so its message names the autoresponder picked
     * now; the yes button reads selectedAutoresponder on each click.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
            case DIALOG_DELETEAUTORESPONDER:
                AlertDialog.Builder askDeleteDialog = new AlertDialog.Builder(getActivity());
                askDeleteDialog.setTitle(R.string.email_delautoresponder);
                askDeleteDialog.setMessage(getString(
                        R.string.email_confirmdelete, selectedAutoresponder.getEmail()));
                askDeleteDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The address is read from selectedAutoresponder at click time; the result
                        // returns through onTaskSuccessResult as an EmailDelautoresponder command.
                        execute(EmailDelautoresponderCommand.create(getPanel(), 
                                selectedAutoresponder.getEmail()));
                        dismissDialog(DIALOG_DELETEAUTORESPONDER);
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
    

	@Override
    public void onResume() {
	    super.onResume();
        // Each resume sends a new list command in addition to the one from handleStartIntent; the
        // results arrive in onTaskSuccessResult.
        execute(EmailListautorespondersCommand.create(getPanel()));
	}
	
	
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {
	    // Results are told apart by the command's method, and results for any other method are
	    // ignored.
	    if(result.getCommand().getMethod() == PanelMethod.EmailListautoresponders) {
            publishResults((List<EmailAutoresponder>) result.getResult());
	    } else if(result.getCommand().getMethod() == PanelMethod.EmailDelautoresponder) {
	        // Show success toast and remove autoresponder from list
	        String emailAddress = ((EmailDelautoresponderCommand)result.getCommand()).getEmail();
	        Toast.makeText(getActivity(), getString(R.string.email_autoresponderdeleted, 
	                emailAddress), Toast.LENGTH_SHORT).show();

	        // Find the deleted autoresponder first, then remove it after iterating
	        AutorespondersAdapter adapter = (AutorespondersAdapter) this.autorespondersView.getAdapter();
	        EmailAutoresponder toRemove = null;
	        Iterator<EmailAutoresponder> iter = adapter.getAllItems().iterator();
	        while(iter.hasNext()) {
	            EmailAutoresponder ar = iter.next();
	            // Matches by email address and stops at the first hit, so at most one entry is
	            // removed; if nothing matches, the list and toast are the only effects.
	            if(ar.getEmail().equals(emailAddress)) {
	                toRemove = ar;
	                break;
	            }
	        }
	        if(toRemove != null) {
	            adapter.remove(toRemove);
	            // Republishing re-sorts and, when the last entry was deleted, hides the list and
	            // shows the empty text.
	            publishResults(adapter.getAllItems());
	        }
	    }
	}
	
	
    private void publishResults(List<EmailAutoresponder> result) {
        // Show results, use sorted list
        Collections.sort(result);
        
        // The first result creates the adapter; later results replace its contents so the ListView
        // keeps the same adapter.
        if(this.autorespondersView.getAdapter() == null) {
            this.autorespondersView.setAdapter(
                    new AutorespondersAdapter(getActivity(), result));
        } else {
            ((AutorespondersAdapter)this.autorespondersView.getAdapter()).replace(result);
        }
        // Display empty text if list is empty
        this.autorespondersView.setVisibility(result.size() == 0 ? View.GONE : View.VISIBLE);
        this.emptyText.setVisibility(result.size() == 0 ? View.VISIBLE : View.GONE);
    }
	
	
    public void onTaskFailureResult(CommandFailureResult result) {
        // The empty-text view is passed as the place where the error is published.
        publishException(this.emptyText, result.getException());
    }



    public class AutorespondersAdapter extends ArrayAdapter<EmailAutoresponder> {
        private final LayoutInflater inflater;
        
        public AutorespondersAdapter(Context context, List<EmailAutoresponder> objects) {
            super(context, objects);
            // The inflater comes from the enclosing fragment's activity, not from the context
            // argument.
            this.inflater = getActivity().getLayoutInflater();
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // With no recycled row, one is inflated and its TextViews are cached in a ViewHolder
            // tag; recycled rows reuse that holder and skip the lookups.
            if(convertView == null) {
                convertView = this.inflater.inflate(R.layout.list_item_autoresponder, null);
                holder = new ViewHolder();
                holder.email = (TextView) convertView.findViewById(R.id.email);
                holder.subject = (TextView) convertView.findViewById(R.id.subject);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            EmailAutoresponder item = getItem(position);
            holder.email.setText(item.getEmail());
            holder.subject.setText(item.getSubject());
            
            return convertView;
        }
    }
    
    
    /**
     * Holds a row's two TextViews so getView can rebind recycled rows without searching the view
     * tree.
     */
    protected static class ViewHolder {
        TextView email;
        TextView subject;
    }
}
