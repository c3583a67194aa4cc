/*
 * Lists the account's addon domains and lets the user delete one or open the add form.
 * loadAddondomains requests the list on start, on resume, from the refresh button and after a
 * successful delete. Each list result goes through publishResults, which sorts it, fills or
 * refills the adapter and switches between the list and the empty text. Deleting goes from the
 * context menu to a confirmation dialog, which reads the domain held in selectedAddondomain, and
 * then to the delete command, whose successful result triggers a reload. onSaveState hands out the
 * loaded list and onLoadState feeds it back.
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
import net.ixvelix.remote.api.command.AddondomainDeladdondomainCommand;
import net.ixvelix.remote.api.command.AddondomainListaddondomainsCommand;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.model.AddondomainAddondomain;
import net.ixvelix.remote.api.model.GenericActionResult;
import net.ixvelix.remote.gui.components.Ads;
import net.ixvelix.remote.gui.components.ArrayAdapter;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class AddondomainListdomains extends CPanelFragment {

	private static final int MENU_DELETEADDONDOMAIN = Menu.NONE + 0;
	
	private static final int DIALOG_DELETEADDONDOMAIN = 0;
	
	protected static final int RESULT_ADDADDONDOMAIN = 0;
	
	private TextView emptyText;
	
	private ListView domainsView;
	
	/**
	 * Set when the delete item is chosen, and read later by the dialog and its yes button, because
	 * the dialog is created from its id alone and is not given the row.
	 */
	private AddondomainAddondomain selectedAddondomain;
	
	public AddondomainListdomains() {
		super(R.layout.activity_addondomain_listdomains);
	}
	
	@Override
	public void initialize(View v) {
		emptyText = (TextView) findViewById(R.id.empty);
		domainsView = (ListView) findViewById(R.id.addondomains);
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(domainsView);
		Ads.addAdsToFragment(this);
	}
	
	@Override
	protected void onCreateActionBar() {
		getCPanelActivity().getCPanelBar().withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
		getCPanelActivity().getCPanelBar().setTitle(R.string.home_addondomains);
		// button1 opens the add form; refresh reloads the list.
		getCPanelActivity().getCPanelBar().withButton1(R.drawable.ic_title_add, R.string.addondomain_addaddondomain,
			onButton1);
		getCPanelActivity().getCPanelBar().withRefresh(onRefresh);
	}
	
	@Override
	protected void handleStartIntent() {
		loadAddondomains();
	}
	
	@Override
	protected void onLoadState(Object obj) {
		// A null state means nothing was saved, so the list stays as it is until a load finishes.
		if (obj != null) {
			publishResults((List<AddondomainAddondomain>) obj);
		}
	}
	
	@Override
	protected Object onSaveState() {
		// Saves the adapter's full item list, or null when nothing has been loaded yet.
		return domainsView.getAdapter() != null ? 
			((AddondomainsAdapter) domainsView.getAdapter()).getAllItems() : null;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(Menu.NONE, MENU_DELETEADDONDOMAIN, Menu.NONE, R.string.addondomain_deladdondomain);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// info.id is used as the adapter position to find the row's domain.
		AddondomainAddondomain selected = (AddondomainAddondomain) domainsView.getAdapter().getItem((int) info.id);
		
		switch (item.getItemId()) {
			
			case MENU_DELETEADDONDOMAIN:
				selectedAddondomain = selected;
				showDialog(DIALOG_DELETEADDONDOMAIN);
				return true;
		}
		
		return super.onContextItemSelected(item);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch (id) {
			
			case DIALOG_DELETEADDONDOMAIN:
				AlertDialog.Builder askDeleteDialog = new AlertDialog.Builder(getActivity());
				askDeleteDialog.setTitle(R.string.addondomain_deladdondomain);
				// The message is filled in with the selected domain's name, so selectedAddondomain
				// must be set before showDialog is called.
				askDeleteDialog.setMessage(getString(R.string.subdomain_confirmdelete, selectedAddondomain.getDomain()));
				askDeleteDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deleting needs both the domain name and its key from the selected entry.
						execute(AddondomainDeladdondomainCommand.create(getPanel(), selectedAddondomain.getDomain(),
							selectedAddondomain.getDomainkey()));
						dismissDialog(DIALOG_DELETEADDONDOMAIN);
					}
				});
				
				// The no button has no listener; it just closes the dialog.
				askDeleteDialog.setNegativeButton(android.R.string.no, null);
				dialog = askDeleteDialog.create();
				break;
			
			default:
				dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}
	
	private View.OnClickListener onButton1 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Shows the add form in the frag_content area.
			getCPanelActivity().load(new AddondomainAddDomain(), R.id.frag_content);
		}
	};
	
	private View.OnClickListener onRefresh = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			loadAddondomains();
		}
	};
	
	private void loadAddondomains() {
		execute(AddondomainListaddondomainsCommand.create(getPanel()));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Loads on every resume as well as in handleStartIntent, so the list is refreshed each
		// time this fragment resumes.
		loadAddondomains();
	}
	
	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {

		if (result.getCommand().getMethod() == PanelMethod.AddondomainListaddondomains) {
			List<AddondomainAddondomain> addondomains = (List<AddondomainAddondomain>) result.getResult();
			publishResults(addondomains);
		}
		else if (result.getCommand().getMethod() == PanelMethod.AddondomainDeladdondomain) {
			
			List<GenericActionResult> deladdondomainResult = (List<GenericActionResult>) result.getResult();
			// Only the first entry of the result decides whether the delete succeeded.
			if (deladdondomainResult.get(0).wasSuccessful()) {
				// The domain name for the toast comes from the command that was sent, not from the
				// result.
				String domain = ((AddondomainDeladdondomainCommand) result.getCommand()).getDomain();
				Toast.makeText(getActivity(), getString(R.string.addondomain_addondomaindeleted, domain), Toast.LENGTH_SHORT)
					.show();
				
				/** Reload the list **/
				loadAddondomains();
			}
			else {
				publishException(null, deladdondomainResult.get(0).getReason());
			}
		}
	}
	
	private void publishResults(List<AddondomainAddondomain> result) {
		// Sorts the given list in place by the model's natural order before the adapter shows or
		// stores it.
		Collections.sort(result);
		
		// The adapter is created once; later results replace its contents while the ListView keeps
		// the same adapter.
		if (domainsView.getAdapter() == null) {
			domainsView.setAdapter(new AddondomainsAdapter(getActivity(), result));
		}
		else {
			((AddondomainsAdapter) domainsView.getAdapter()).replace(result);
		}
		
		// An empty result hides the list and shows emptyText; any item reverses that.
		domainsView.setVisibility(result.size() == 0 ? View.GONE : View.VISIBLE);
		emptyText.setVisibility(result.size() == 0 ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onTaskFailureResult(CommandFailureResult result) {
		// Failures are reported through publishException, which is passed emptyText along with the
		// exception.
		publishException(emptyText, result.getException());
	}
	
	private class AddondomainsAdapter extends ArrayAdapter<AddondomainAddondomain> {
		
		/**
		 * The inflater is taken from the activity when the adapter is built, so the adapter must
		 * be built while the fragment is attached.
		 */
		private final LayoutInflater inflater = getActivity().getLayoutInflater();
		
		public AddondomainsAdapter(Context context, List<AddondomainAddondomain> objects) {
			super(context, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_addondomain, null);
				
				holder = new ViewHolder();
				holder.addondomain = (TextView) convertView.findViewById(R.id.addondomain);
				holder.docroot = (TextView) convertView.findViewById(R.id.docroot);
				holder.user = (TextView) convertView.findViewById(R.id.user);
				
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			AddondomainAddondomain item = getItem(position);
			
			holder.addondomain.setText(item.getDomain());
			holder.docroot.setText(item.getDir());
			// The user column shows the entry's subdomain.
			holder.user.setText(item.getSubdomain());
			
			return convertView;
		}
	}
	
	protected static class ViewHolder {
		
		TextView addondomain, docroot, user;
	}
}
