/*
 * Lists the parked domains, lets a long press unpark one after a confirmation dialog, and offers
 * an action bar button that opens ParkParkDomain. The list is requested with
 * ParkListparkeddomainsCommand on start, on resume, on refresh and after a successful unpark.
 * publishResults sorts each reply and swaps between the list and the empty text. The saved state
 * is the adapter's own item list rather than a separate field, so no list is kept while the
 * adapter is unset. selectedDomain carries the row picked from the menu to the confirmation
 * dialog.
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
import net.ixvelix.remote.api.command.ParkListparkeddomainsCommand;
import net.ixvelix.remote.api.command.ParkUnparkCommand;
import net.ixvelix.remote.api.model.GenericActionResult;
import net.ixvelix.remote.api.model.ParkParkeddomain;
import net.ixvelix.remote.gui.components.Ads;
import net.ixvelix.remote.gui.components.ArrayAdapter;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class ParkParkeddomains extends CPanelFragment {
    
    private static final int DIALOG_UNPARKDOMAIN = 0;

    private static final int MENU_UNPARKDOMAIN = 0;

    protected static final int RESULT_PARKDOMAIN = 0;


    /**
     * Set from the context menu and read by the unpark dialog. It is not part of the saved state.
     */
    private ParkParkeddomain selectedDomain;
    
    private ListView domainsView;
    private TextView emptyText;

    
    private View.OnClickListener onButton1 = new View.OnClickListener() {	
		@Override
		public void onClick(View view) {
			// When the park form pops itself off the back stack, onResume here reloads the list.
			getCPanelActivity().load(new ParkParkDomain(), R.id.frag_content);
		}
	};

	private View.OnClickListener onRefresh = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			loadParkeddomains();			
		}
	};
    
	
    public ParkParkeddomains() {
		super(R.layout.activity_park_listdomains);        
    }
        
    
    @Override
    public void initialize(View view) {
    	emptyText = (TextView)findViewById(R.id.empty);
    	domainsView = (ListView)findViewById(R.id.parkeddomains);
        // Needed so a long press on a row reaches onCreateContextMenu.
        registerForContextMenu(domainsView);
        
        Ads.addAdsToFragment(this);
    }
    
    @Override
    protected void onCreateActionBar() {
    	getCPanelActivity().getCPanelBar()
    		.withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
    	getCPanelActivity().getCPanelBar()
    		.setTitle(R.string.home_parkeddomains);
    	
    	getCPanelActivity().getCPanelBar()
    		.withButton1(R.drawable.ic_title_add, R.string.park_parknewdomain, onButton1);
    	getCPanelActivity().getCPanelBar()
    		.withRefresh(onRefresh);    	
    }    
    
    
    @Override
    protected void handleStartIntent() {
    	loadParkeddomains();         
    }
    
    @SuppressWarnings("unchecked")
	@Override
    protected void onLoadState(Object state) {
    	// The saved object is the list returned by onSaveState and goes through the same sorting
    	// and display path as a fresh reply.
    	if (state!=null) {
			publishResults((List<ParkParkeddomain>)state);
		}
    }
    
	@Override
    protected Object onSaveState() {
		// The adapter's items double as the saved state; before the first reply there is no
		// adapter, so null is returned.
		return domainsView.getAdapter()!=null ? ((ParkeddomainsAdapter)domainsView.getAdapter()).getAllItems() : null;
	}

    
    /* MENU */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        
        menu.add(Menu.NONE, MENU_UNPARKDOMAIN, Menu.NONE, R.string.park_unparkdomain);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        // The row id from the menu info is used as the index into the adapter to find the pressed
        // domain.
        ParkParkeddomain domain = (ParkParkeddomain)domainsView.getAdapter().getItem((int)info.id);
        
        switch (item.getItemId()) {
            case MENU_UNPARKDOMAIN:
                // Stored in a field because the dialog message and its Yes handler read the domain
                // after this method returns.
                selectedDomain = domain;
                showDialog(DIALOG_UNPARKDOMAIN);
                return true;
        }
        
        return super.onContextItemSelected(item);
    }
    
    
    /* DIALOGS */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
    	
        switch(id) {
	        case DIALOG_UNPARKDOMAIN:
	        	AlertDialog.Builder askDeleteDialog = new AlertDialog.Builder(getActivity());
	        	askDeleteDialog.setTitle(R.string.park_unparkdomain);
	        	// The message names selectedDomain, which onContextItemSelected sets before it
	        	// calls showDialog.
	        	askDeleteDialog.setMessage(getString(R.string.park_confirmunpark, selectedDomain.getDomain()));
	        	askDeleteDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The domain name is read when Yes is pressed; the command keeps it so the
						// success toast can name it.
						execute(ParkUnparkCommand.create(getPanel(), selectedDomain.getDomain()));
						dismissDialog(DIALOG_UNPARKDOMAIN);
					}
	    		});
	        	askDeleteDialog.setNegativeButton(android.R.string.no, null);	            
	            dialog = askDeleteDialog.create();  
	            break;
	            
	        default:
	        	dialog = super.onCreateDialog(id);
        }        
        
        return dialog;
    }   
    
    
    /* OTHER UI CALLBACKS */
    private void loadParkeddomains() {
    	execute(ParkListparkeddomainsCommand.create(getPanel()));
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// Reloads on every resume in addition to handleStartIntent, which picks up domains parked
    	// on the form opened from here.
    	loadParkeddomains();
    }
    
    @SuppressWarnings("unchecked")
	@Override
    public void onTaskSuccessResult(CommandSuccessResult<?> result) {
    	if (result.getCommand().getMethod() == PanelMethod.ParkListparkeddomains) {
    		publishResults((List<ParkParkeddomain>)result.getResult());
    	} else
    	if (result.getCommand().getMethod() == PanelMethod.ParkUnpark) {
    		List<GenericActionResult> unparkResult = (List<GenericActionResult>)result.getResult();
    		// Only the first entry of the unpark reply decides success or failure; a success
    		// triggers a reload.
    		if (unparkResult.get(0).wasSuccessful()) {
    			String domain = ((ParkUnparkCommand)result.getCommand()).getDomain();
    			Toast.makeText(getActivity(), getString(R.string.park_domainunparked, domain), Toast.LENGTH_SHORT).show();
    			loadParkeddomains();
    		} else {
    			// The reason goes to publishException with a null view, whereas list failures are
    			// shown in the empty-text view.
    			publishException(null, unparkResult.get(0).getReason());
    		}
    	}    	
    }
    
    private void publishResults(List<ParkParkeddomain> result) {
        // Sorts in place by the domain's natural order before display, so both fresh and restored
        // lists appear in the same order.
        Collections.sort(result);
        
        // The adapter is created once; later replies replace its contents, which also keeps
        // onSaveState's getAllItems current.
        if (domainsView.getAdapter() == null) {
    		domainsView.setAdapter(new ParkeddomainsAdapter(getActivity(), result));
    	} else {
    		((ParkeddomainsAdapter)domainsView.getAdapter()).replace(result);
    	}
        
        // An empty list hides the ListView and shows the empty text instead.
        domainsView.setVisibility(result.size() == 0 ? View.GONE : View.VISIBLE); 
        emptyText.setVisibility(result.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTaskFailureResult(CommandFailureResult result) {
       publishException(emptyText, result.getException());
    }
    
    
    /**
     * Each row shows the parked domain, its directory and a third value. The inflater comes from
     * the host activity when the adapter is constructed.
     */
    private class ParkeddomainsAdapter extends ArrayAdapter<ParkParkeddomain> {
        private final LayoutInflater inflater = getActivity().getLayoutInflater();

        public ParkeddomainsAdapter(Context context, List<ParkParkeddomain> objects) {
            super(context, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
             ViewHolder holder;
            
            // Recycled rows reuse the holder kept in their tag; only newly inflated rows look up
            // their three TextViews.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_parkeddomain, null);
                
                holder = new ViewHolder();
                holder.parkeddomain = (TextView) convertView.findViewById(R.id.parkeddomain);
                holder.docroot = (TextView) convertView.findViewById(R.id.docroot);
                holder.rootdomain = (TextView) convertView.findViewById(R.id.rootdomain);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            
            ParkParkeddomain item = getItem(position);
            holder.parkeddomain.setText(item.getDomain());
            holder.docroot.setText(item.getDir());
			// The view held in the rootdomain slot is filled with the item's getStatus value.
			holder.rootdomain.setText(item.getStatus());
            
            return convertView;
        }
    }
    
    protected static class ViewHolder {
      TextView parkeddomain;
      TextView docroot;
      TextView rootdomain;
    }
}
