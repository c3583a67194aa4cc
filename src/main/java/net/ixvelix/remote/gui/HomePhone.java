/*
 * Single-pane home screen: every fragment goes into frag_content whatever pane is requested,
 * starting with the Dashboard, and the phone action bar also serves as the progress indicator.
 */
package net.ixvelix.remote.gui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import net.ixvelix.remote.R;
import net.ixvelix.remote.gui.components.CPanelActivity;
import net.ixvelix.remote.gui.components.CPanelFragment;
import net.ixvelix.remote.gui.components.PhoneActionBar;
import net.ixvelix.remote.gui.fragments.Dashboard;

public class HomePhone extends CPanelActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_homephone);
	}

	@Override
	public void initialize(Bundle savedInstanceState) {
		actionBar = new PhoneActionBar(this);
		setOnProgressChangedListener(actionBar);
		// When the activity is recreated, the fragment manager restores the existing fragment, so
		// the Dashboard is added only on a fresh start.
		if(savedInstanceState == null) {
			load(new Dashboard(), R.id.frag_side);
		}
	}

	@Override
	public void load(CPanelFragment fragment, int pane) {
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		// The pane argument is ignored, so even the R.id.frag_side request lands in the content
		// pane.
		trans.replace(R.id.frag_content, fragment);
		// The first fragment is not put on the back stack, so Back from it leaves the activity,
		// while later fragments can be popped.
		if(getSupportFragmentManager().findFragmentById(R.id.frag_content) != null) {
			trans.addToBackStack(null);
		}
		trans.commit();
	}
	@Override
	protected CPanelFragment getFragmentForState() {
		return (CPanelFragment)getSupportFragmentManager().findFragmentById(R.id.frag_content);
	}
}
