/*
 * Maps the shared bar interface onto a tablet activity's options menu. Each setter stores a button
 * description and calls invalidateOptionsMenu on the activity, which makes the activity rebuild
 * its menu. The activity is expected to forward menu creation and item selection to
 * onCreateOptionsMenu and onOptionsItemSelected here, which turn the stored buttons into menu
 * items and route clicks back to their listeners. Title changes go straight to the activity, and
 * the home button is ignored.
 */
package net.ixvelix.remote.gui.components;

import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import net.ixvelix.remote.R;
import net.ixvelix.remote.gui.HomeTablet;

public class TabletActionBar implements CPanelBar {
	
	/**
	 * These are the item ids for the four slots. addMenuItem also uses them as group and sort
	 * order, so the items are ordered 100, 101, 102, 103, with button0 first and refresh last.
	 */
	private static final int BUTTON_0 = 100;
	
	private static final int BUTTON_1 = 101;
	
	private static final int BUTTON_2 = 102;
	
	private static final int BUTTON_REFRESH = 103;
	
	private final HomeTablet tabletActivity;
	
	/**
	 * A null slot means no menu item is made for it. The setters fill the slots and reset clears
	 * them.
	 */
	private BarButton button0 = null;
	
	private BarButton button1 = null;
	
	private BarButton button2 = null;
	
	private BarButton buttonRefresh = null;
	
	/**
	 * When true, the next menu rebuild draws the refresh item as the progress view instead of its
	 * icon.
	 */
	private boolean isInProgress = false;
	
	public TabletActionBar(HomeTablet tabletActivity) {
		this.tabletActivity = tabletActivity;
	}
	
	@Override
	public CPanelBar setTitle(CharSequence newTitle) {
		tabletActivity.setTitle(newTitle);
		return this;
	}

	@Override
	public CPanelBar setTitle(int newTitleResourceId) {
		tabletActivity.setTitle(newTitleResourceId);
		return this;
	}

	@Override
	public CPanelBar withButton0(int drawable, int contentDescription, View.OnClickListener onClick) {
		button0 = new BarButton(BUTTON_0, drawable, contentDescription, onClick);
		// The menu is only built in onCreateOptionsMenu, so every change must invalidate it before
		// it shows up.
		tabletActivity.invalidateOptionsMenu();
		return this;
	}

	@Override
	public CPanelBar withButton1(int drawable, int contentDescription, View.OnClickListener onClick) {
		button1 = new BarButton(BUTTON_1, drawable, contentDescription, onClick);
		tabletActivity.invalidateOptionsMenu();
		return this;
	}

	@Override
	public CPanelBar withButton2(int drawable, int contentDescription, View.OnClickListener onClick) {
		button2 = new BarButton(BUTTON_2, drawable, contentDescription, onClick);
		tabletActivity.invalidateOptionsMenu();
		return this;
	}

	@Override
	public CPanelBar withHomeButton(int drawable, Class<?> homeActivity) {
		/** Nothing to do on tablets **/
		return this;
	}

	@Override
	public CPanelBar withRefresh(View.OnClickListener onRefresh) {
		// Refresh always uses the built-in refresh icon and label; only the listener comes from
		// the caller.
		buttonRefresh = new BarButton(BUTTON_REFRESH, R.drawable.ic_title_refresh, R.string.app_refresh,
			onRefresh);
		tabletActivity.invalidateOptionsMenu();
		return this;
	}
	
	@Override
	public void reset() {
		button1 = null;
		button2 = null;
		buttonRefresh = null;
		tabletActivity.invalidateOptionsMenu();
	}

	@Override
	public void setProgress(boolean isBusy) {
		isInProgress = isBusy;
		tabletActivity.invalidateOptionsMenu();
	}
	
	/**
	 * Rebuilds the items from the current slots. button0 gets no action flag, so it does not ask
	 * for bar space. The others ask for bar space with text if there is room.
	 */
	public void onCreateOptionsMenu(Menu menu) {
		addMenuItem(menu, button0, false, false);
		addMenuItem(menu, button1, true, false);
		addMenuItem(menu, button2, true, false);
		addMenuItem(menu, buttonRefresh, true, isInProgress);

	}
	
	private void addMenuItem(Menu menu, BarButton barButton, boolean showAsAction, boolean showAsSpinner) {
		if (barButton != null) {
			final MenuItem item = menu.add(barButton.getId(), barButton.getId(), barButton.getId(),
				barButton.getContentDescription());
			item.setIcon(barButton.getDrawableResourceId());
			
			if (showAsAction) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			}
			
			// While isInProgress is set, the progress view replaces the item's icon. Its label is
			// the refresh string in upper case, and that label is set only on API level 14 and up.
			if (showAsSpinner) {
				View spinner = tabletActivity.getLayoutInflater().
					inflate(R.layout.titlebar_progressitem, null);
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					TextView title = (TextView) spinner.findViewById(R.id.title);
					title.setText(tabletActivity.getString(R.string.app_refresh).toUpperCase());
				}
				
				item.setActionView(spinner);
			} 
		}
	}
	
	/**
	 * Dispatches by item id to the stored listener and passes the item's action view. That view is
	 * the progress view for refresh while busy, and otherwise whatever the menu returns, which may
	 * be null. Ids other than the four are ignored.
	 */
	public void onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case BUTTON_0: button0.getOnClick().onClick(item.getActionView()); break;
			case BUTTON_1: button1.getOnClick().onClick(item.getActionView()); break;
			case BUTTON_2: button2.getOnClick().onClick(item.getActionView()); break;
			case BUTTON_REFRESH: buttonRefresh.getOnClick().onClick(item.getActionView()); break;
		}
	}
	
	/**
	 * Immutable description of one slot: item id, icon resource, title string resource and click
	 * listener.
	 */
	public class BarButton {
		
		private final int id, drawable, contentDescription;
		private final View.OnClickListener onClick;
		
		public int getId() {
			return id;
		}
		
		public int getDrawableResourceId() {
			return drawable;
		}
		
		public int getContentDescription() {
			return contentDescription;
		}
		
		public View.OnClickListener getOnClick() {
			return onClick;
		}
		
		public BarButton(int id, int drawable, int contentDescription, View.OnClickListener onClick) {
			this.id = id;
			this.drawable = drawable;
			this.contentDescription = contentDescription;
			this.onClick = onClick;
		}
	}
}
