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
import net.ixvelix.remote.api.PanelException;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.SubdomainDelsubdomainCommand;
import net.ixvelix.remote.api.command.SubdomainListsubdomainsCommand;
import net.ixvelix.remote.api.model.GenericActionResult;
import net.ixvelix.remote.api.model.SubdomainSubdomain;
import net.ixvelix.remote.gui.components.Ads;
import net.ixvelix.remote.gui.components.ArrayAdapter;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class SubdomainListdomains extends CPanelFragment {

	/** Menu item identifiers, to disambiguate them */
	private static final int MENU_DELETESUBDOMAIN = Menu.NONE + 0;
	
	/** Dialog identifiers, to disambiguate them */
	private static final int DIALOG_DELETESUBDOMAIN = 0;
	
	/** Activity result identifiers, to disambiguate them */
	protected static final int RESULT_ADDSUBDOMAIN = 0;
	
	/** An empty text view to let the user know there are no elements */
	private TextView emptyText;
	
	/** The list view of all subdomains */
	private ListView subdomainsView;
	
	/** Disambiguate which subdomain the user has selected when deleting */
	private SubdomainSubdomain selectedSubdomain;
	
	
	/**
	 * Sets up a new instance of this class.
	 * 
	 */
	public SubdomainListdomains() {
		super(R.layout.activity_subdomain_listsubdomains);
	}
	

	@Override public void initialize(View contentView) {
		this.emptyText = (TextView) findViewById(R.id.empty);
		this.subdomainsView = (ListView) findViewById(R.id.subdomains);
		registerForContextMenu(this.subdomainsView);
		
		Ads.addAdsToFragment(this);
	}
	
	@Override protected void onCreateActionBar() {
		getCPanelActivity().getCPanelBar().withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
		getCPanelActivity().getCPanelBar().setTitle(R.string.home_subdomains);
		getCPanelActivity().getCPanelBar().withButton1(R.drawable.ic_title_add, R.string.subdomain_addsubdomain, this.onButton1);
		getCPanelActivity().getCPanelBar().withRefresh(this.onRefresh);
	}
	
	@Override protected void handleStartIntent() {
		loadSubdomains();
	}
	
	@SuppressWarnings("unchecked") @Override protected void onLoadState(Object state) {
		// restore the saved items in the views
		if(state!=null) {
			// The saved state is the adapter's item list from onSaveState, so the unchecked cast
			// holds as long as both sides keep that type.
			publishResults((List<SubdomainSubdomain>) state);
		}
	}
	
	@Override protected Object onSaveState() {
		// store the current items so they can be restored later on
		return (this.subdomainsView.getAdapter()!=null ? ((SubdomainsAdapter) this.subdomainsView.getAdapter()).getAllItems() : null);
	}
	
	
	
	/** Prepares a new item on the context menu related to the item selected */
	@Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(Menu.NONE, MENU_DELETESUBDOMAIN, Menu.NONE, R.string.subdomain_delsubdomain);
	}
	
	/** Handles a click on one of the context menu's items */
	@Override public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The adapter position in info.id is used directly as the index, so it must match the
		// adapter's current order, which publishResults sorts in place.
		SubdomainSubdomain selected = (SubdomainSubdomain) this.subdomainsView.getAdapter().getItem((int) info.id);
		
		boolean result;
		switch(item.getItemId()) {
			case MENU_DELETESUBDOMAIN:
				this.selectedSubdomain = selected;
				showDialog(DIALOG_DELETESUBDOMAIN);
				result = true;
				break;
				
			default:
				result = super.onContextItemSelected(item);
				break;
		}
		return result;
	}
	
	
	@Override protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
			case DIALOG_DELETESUBDOMAIN:
				AlertDialog.Builder askDeleteDialog = new AlertDialog.Builder(getActivity());
				askDeleteDialog.setTitle(R.string.subdomain_delsubdomain);
				// The message is built once per dialog instance, so it must run after
				// selectedSubdomain is set; showDialog builds a new instance each time.
				askDeleteDialog.setMessage(getString(R.string.subdomain_confirmdelete, this.selectedSubdomain.getDomain()));
				askDeleteDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The delete reads selectedSubdomain at click time, not the value captured
						// when the message was built.
						execute(SubdomainDelsubdomainCommand.create(getPanel(), SubdomainListdomains.this.selectedSubdomain.getDomain()));
						dismissDialog(DIALOG_DELETESUBDOMAIN);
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
	 * On button 1 click
	 */
	private View.OnClickListener onButton1 = new View.OnClickListener() {
		@Override public void onClick(View v) {
			getCPanelActivity().load(new SubdomainAddSubdomain(), R.id.frag_content);
		}
	};
	
	
	/**
	 * On Refresh click
	 */
	private View.OnClickListener onRefresh = new View.OnClickListener() {
		@Override public void onClick(View v) {
			loadSubdomains();
		}
	};
	
	
	/**
	 * This function will execute the fetching mechanism to the API, attempting
	 * to receive a list of all subdomain entries.
	 */
	private void loadSubdomains() {
		execute(SubdomainListsubdomainsCommand.create(getPanel()));
	}
	
	
	/** On resume, load the subdomains */
	@Override public void onResume() {
		// Subdomains are fetched on every resume, including after returning from the add screen,
		// so a newly added subdomain appears without a manual refresh.
		super.onResume();
		
		// when we return, we want to load the subdomains
		loadSubdomains();
	}
	
	@Override public void onTaskSuccessResult(CommandSuccessResult<?> result) {
		if(result.getCommand().getMethod()==PanelMethod.SubdomainListsubdomains) {
			publishResults((List<SubdomainSubdomain>) result.getResult());
		} else if(result.getCommand().getMethod()==PanelMethod.SubdomainDelsubdomain) {
			// Only the first result entry decides success; an empty list here throws instead of
			// reporting a failure.
			List<GenericActionResult> delsubdomainResult = (List<GenericActionResult>) result.getResult();
			if(delsubdomainResult.get(0).wasSuccessful()) {
				// The subdomain name comes from the finished command rather than
				// selectedSubdomain, so the toast names the subdomain that was actually deleted.
				String subdomain = ((SubdomainDelsubdomainCommand) result.getCommand()).getDomain();
				Toast.makeText(getActivity(), getString(R.string.subdomain_subdomaindeleted, subdomain), Toast.LENGTH_SHORT).show();
				// Reloading after a successful delete keeps the list in step with the server
				// instead of removing the row locally.
				loadSubdomains();
			} else {
				// A null target view means the failure is reported without touching the empty text
				// or list visibility.
				publishException(null, delsubdomainResult.get(0).getReason());
			}
		}
	}
	
	private void publishResults(List<SubdomainSubdomain> result) {
		// A null list is treated as a bad response, while an empty list is a valid result that
		// shows the empty text.
		if(result==null) {
			publishException(this.emptyText, new PanelException(PanelException.ExceptionType.NoValidResponse, "Empty response to our request to load all subdomains."));
			return;
		}
		
		// sort and publish the results
		Collections.sort(result);
		// The adapter is created once and then refilled, so scroll position and context menu
		// registration stay on the same view.
		if(this.subdomainsView.getAdapter()==null) {
			this.subdomainsView.setAdapter(new SubdomainsAdapter(getActivity(), result));
		} else {
			((SubdomainsAdapter) this.subdomainsView.getAdapter()).replace(result);
		}
		
		// hide the list or the empty text, whichever
		this.subdomainsView.setVisibility(result.size()==0 ? View.GONE : View.VISIBLE);
		// Exactly one of the list and the empty text is visible after a successful load.
		this.emptyText.setVisibility(result.size()==0 ? View.VISIBLE : View.GONE);
	}
	
	@Override public void onTaskFailureResult(CommandFailureResult result) {
		publishException(this.emptyText, result.getException());
	}

	
	
	private class SubdomainsAdapter extends ArrayAdapter<SubdomainSubdomain> {
		private final LayoutInflater inflater;
		
		/**
		 * Constructor for this adapter
		 * @param context	the activity
		 * @param objects	objects to iterate
		 */
		public SubdomainsAdapter(Context context, List<SubdomainSubdomain> objects) {
			super(context, objects);
			// The inflater comes from the fragment's activity rather than the context argument, so
			// this adapter only works while the fragment is attached.
			this.inflater = SubdomainListdomains.this.getActivity().getLayoutInflater();
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null) {
				// Rows are inflated once and reused through the ViewHolder tag, so recycled rows
				// skip the findViewById lookups.
				convertView = this.inflater.inflate(R.layout.list_item_subdomain, null);
				holder = new ViewHolder();
				holder.subdomain = (TextView) convertView.findViewById(R.id.subdomain);
				holder.docroot = (TextView) convertView.findViewById(R.id.docroot);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			SubdomainSubdomain item = getItem(position);
			holder.subdomain.setText(item.getDomain());
			holder.docroot.setText(item.getDir());
			
			return convertView;
		}
	}
	
	
	protected static class ViewHolder {
		TextView subdomain;
		TextView docroot;
	}

}
