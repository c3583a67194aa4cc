/*
 * Two-pane home screen: load places each fragment into the pane it is given, starting with the
 * Dashboard in frag_side. Creating the options menu and selecting items are passed on to the
 * TabletActionBar, which also shows progress.
 */
package net.ixvelix.remote.gui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import net.ixvelix.remote.R;
import net.ixvelix.remote.gui.components.CPanelActivity;
import net.ixvelix.remote.gui.components.CPanelFragment;
import net.ixvelix.remote.gui.components.TabletActionBar;
import net.ixvelix.remote.gui.fragments.Dashboard;

public class HomeTablet extends CPanelActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_hometablet);
	}

	@Override
	public void initialize(Bundle savedInstanceState) {
		actionBar = new TabletActionBar(this);
		setOnProgressChangedListener(actionBar);
		if(savedInstanceState == null) {
			load(new Dashboard(), R.id.frag_side);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The base menu is built first, then the tablet action bar adds its items; returning true
		// lets the menu show.
		super.onCreateOptionsMenu(menu);
		((TabletActionBar)actionBar).onCreateOptionsMenu(menu);
		return true;
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		((TabletActionBar)actionBar).onOptionsItemSelected(item);
		// The action bar sees every item first, and the base class still handles the item whatever
		// the action bar did.
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void load(CPanelFragment fragment, int pane) {
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.replace(pane, fragment);
		// The first fragment in a pane is not put on the back stack, so Back only undoes later
		// replacements within that pane.
		if(getSupportFragmentManager().findFragmentById(pane) != null) {
			trans.addToBackStack(null);
		}
		trans.commit();
	}

	@Override
	protected CPanelFragment getFragmentForState() {
		// The state fragment comes from the content pane, not from the side pane that holds the
		// Dashboard.
		return (CPanelFragment)getSupportFragmentManager().findFragmentById(R.id.frag_content);
	}
}
