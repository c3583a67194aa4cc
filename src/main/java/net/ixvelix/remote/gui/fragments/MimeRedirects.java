/*
 * Lists the account's web redirects and lets the user delete one or open the add screen.
 * refreshRedirects sends the list command on start, on every resume and from the refresh button.
 * onTaskSuccessResult routes each reply by its method: lists go to publishRedirects, and a delete
 * reply brings a toast and a new refresh. A delete goes from the context menu to the
 * selectedRedirect field, then to a confirmation dialog whose yes button runs the delete command.
 * The adapter's items serve as the saved state, so a recreated fragment can show the old list
 * before a fresh one arrives.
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
import net.ixvelix.remote.api.command.MimeDelredirectCommand;
import net.ixvelix.remote.api.command.MimeListredirectsCommand;
import net.ixvelix.remote.api.model.MimeRedirect;
import net.ixvelix.remote.gui.components.Ads;
import net.ixvelix.remote.gui.components.ArrayAdapter;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class MimeRedirects extends CPanelFragment {

	/**
	 * Both constants are zero but are used in separate id spaces, context menu items and managed
	 * dialogs, so they do not clash.
	 */
	private static final int MENU_DELETEREDIRECT = 0, DIALOG_DELETEREDIRECT = 0;

	private ListView redirectsView;
	private TextView emptyText;

	/**
	 * Set from the context menu and read by the dialog and its yes button; it carries the chosen
	 * redirect across the showDialog call.
	 */
	private MimeRedirect selectedRedirect;

	public MimeRedirects() {
		
		super(R.layout.activity_mime_listredirects);
		
	}

	@Override
	public void initialize(View v) {

		emptyText = (TextView) findViewById(R.id.empty);
		redirectsView = (ListView) findViewById(R.id.redirects);

		// After this, a long press on a row goes through onCreateContextMenu and
		// onContextItemSelected.
		registerForContextMenu(redirectsView);
		
		Ads.addAdsToFragment(this);

	}

	@Override
	protected void onCreateActionBar() {

		getCPanelActivity().getCPanelBar().withHomeButton(
				R.drawable.ic_title_grid, Dashboard.class);
		getCPanelActivity().getCPanelBar().setTitle(R.string.home_redirects);
		getCPanelActivity().getCPanelBar().withButton1(
				R.drawable.ic_title_add, R.string.redirect_addredirect,
				onButton1);
		getCPanelActivity().getCPanelBar().withRefresh(onRefresh);

	}

	@Override
	protected void handleStartIntent() {

		refreshRedirects();

	}

	@Override
	protected void onLoadState(Object obj) {

		if (obj != null)
			publishRedirects((List<MimeRedirect>) obj);

	}

	@Override
	protected Object onSaveState() {

		// Null when no list has been published yet, and onLoadState skips null.
		return ( redirectsView.getAdapter() != null
				? ((RedirectsAdapter)redirectsView.getAdapter()).getAllItems()
				: null );

	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.add(Menu.NONE, MENU_DELETEREDIRECT, Menu.NONE, 
				R.string.redirect_delredirect);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		boolean handled;

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		final MimeRedirect redirect = (MimeRedirect) redirectsView.getAdapter()
				.getItem((int) info.id);

		switch (item.getItemId()) {

		case MENU_DELETEREDIRECT: {

			selectedRedirect = redirect;
			showDialog(DIALOG_DELETEREDIRECT);
			
			handled = true;
			
			break;

		}

		default:

			// Items other than delete go to the base class so that its own handling still runs.
			handled = super.onContextItemSelected(item);

		}

		return (handled);

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dlg;

		switch (id) {

		case DIALOG_DELETEREDIRECT: {

			final AlertDialog.Builder askDeleteDialog = new AlertDialog.Builder(
					getActivity());
			askDeleteDialog.setTitle(R.string.redirect_delredirect);
			// The message names the full source of the redirect that was chosen from the menu.
			askDeleteDialog.setMessage(getString(R.string.redirect_confirmdelete, selectedRedirect.getFullSource()));
			askDeleteDialog.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
							// The fields are read from selectedRedirect when yes is tapped, not
							// when the dialog is built.
							execute(MimeDelredirectCommand.create(getPanel(),
									selectedRedirect.getSource(),
									selectedRedirect.getDomain(),
									selectedRedirect.getDomain()));
							
							dismissDialog(DIALOG_DELETEREDIRECT);
							
						}

					});
			// "No" has no listener, so the dialog just closes and nothing is sent.
			askDeleteDialog.setNegativeButton(android.R.string.no, null);
			dlg = askDeleteDialog.create();

			break;

		}

		default:
			dlg = super.onCreateDialog(id);
		}

		return (dlg);

	}

	@Override
	public void onResume() {

		super.onResume();

		refreshRedirects();

	}

	private View.OnClickListener onRefresh = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			refreshRedirects();

		}

	};

	private View.OnClickListener onButton1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			getCPanelActivity().load(new MimeAddRedirect(), R.id.frag_content);

		}

	};

	private void refreshRedirects() {

		execute(MimeListredirectsCommand.create(getPanel()));

	}

	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {

		if (result.getCommand().getMethod() == PanelMethod.MimeListredirects) {

			publishRedirects((List<MimeRedirect>) result.getResult());

		} else if (result.getCommand().getMethod() == PanelMethod.MimeDelredirect) {

			final List<String> deleteResult = (List<String>) result.getResult();

			// The delete reply is a list of strings; an empty first entry is taken as success, and
			// any other text is shown as the error next to the empty-list label.
			if (deleteResult.get(0).equals(""))
			{
				// The name in the toast comes from the command that was sent, not from
				// selectedRedirect, which may have changed since.
				String deletedRedirect = ((MimeDelredirectCommand)result.getCommand()).getFullSource();
				Toast.makeText(getActivity(), getString(R.string.redirect_redirectdeleted, deletedRedirect), Toast.LENGTH_SHORT).show();
				// The list is fetched again so that the removed row disappears.
				refreshRedirects();
			}
			else
				publishException(emptyText, deleteResult.get(0));

		}

	}

	private void publishRedirects(final List<MimeRedirect> redirects) {

		// Sorts the caller's list in place by MimeRedirect's natural order before it is shown.
		Collections.sort(redirects);

		// The adapter is created on the first list only; later lists replace its contents and no
		// new adapter is built.
		if (redirectsView.getAdapter() == null)
			redirectsView.setAdapter(new RedirectsAdapter(getActivity(), redirects));
		else
			((RedirectsAdapter)redirectsView.getAdapter()).replace(redirects);

		// Exactly one of the list and the empty label is visible; the label shows when there are
		// no redirects.
		redirectsView.setVisibility(redirects.size() == 0 ? View.GONE
				: View.VISIBLE);
		emptyText.setVisibility(redirects.size() == 0 ? View.VISIBLE
				: View.GONE);

	}

	@Override
	public void onTaskFailureResult(CommandFailureResult result) {

		publishException(emptyText, result.getException());

	}

	/**
	 * Binds MimeRedirect items to list_item_redirect rows and reuses recycled row views through
	 * ViewHolder.
	 */
	private class RedirectsAdapter extends ArrayAdapter<MimeRedirect> {

		private final LayoutInflater inflater;

		public RedirectsAdapter(Context context, final List<MimeRedirect> items) {

			super(context, items);

			inflater = getActivity().getLayoutInflater();

		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// A new row is inflated, and its five text views are looked up once and stored in the
			// tag; recycled rows get them back from the tag.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.list_item_redirect, null);

				holder = new ViewHolder();
				holder.source = (TextView) convertView.findViewById(R.id.source);
				holder.destination = (TextView) convertView.findViewById(R.id.destination);
				holder.matchwww = (TextView) convertView.findViewById(R.id.matchwww);
				holder.type = (TextView) convertView.findViewById(R.id.type);
				holder.wildcard = (TextView) convertView.findViewById(R.id.wildcard);
				
				convertView.setTag(holder);

			} else
				holder = (ViewHolder) convertView.getTag();

			final MimeRedirect redirect = getItem(index);

			holder.source.setText(redirect.getFullSource());
			holder.destination.setText(redirect.getDestination());
			holder.type.setText(redirect.getType());
			// The false cases write an empty string, so a recycled row does not keep the label of
			// the redirect it showed before.
			holder.matchwww.setText(redirect.isMatchwww() ? getString(R.string.redirect_matcheswww) : "");
			holder.wildcard.setText(redirect.isWildcard() ?  getString(R.string.redirect_wildcard) : "");

			return (convertView);

		}

	}

	/**
	 * Holds a row's text views so that getView skips the findViewById lookups when a row is
	 * reused.
	 */
	protected static class ViewHolder {

		TextView source;
		TextView destination;
		TextView matchwww;
		TextView type;
		TextView wildcard;

	}

}
