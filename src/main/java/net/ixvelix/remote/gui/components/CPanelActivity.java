/*
 * Base for the app's screens: it sets the layout, then finds or adds a retained StateFragment that
 * runs panel commands and keeps one saved state object across activity re-creation.
 * onCreate(Bundle, int) must run before execute, since it assigns the state; subclasses fill the
 * initialize and handleStartIntent hooks, and handleStartIntent runs only on first creation or on
 * a new intent. onStart hands the stored state to the fragment from getFragmentForState, and
 * onStop takes it back. Back presses go first to a BackButtonListener in the main pane, and error
 * reporting turns a PanelException into a toast and optional text.
 */
package net.ixvelix.remote.gui.components;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelException;
import net.ixvelix.remote.api.command.Command;
import net.ixvelix.remote.app.CPanel;
import net.ixvelix.remote.app.Settings;

public abstract class CPanelActivity extends FragmentActivity {

    public static final int PANE_MAIN = R.id.frag_content;
    public static final int PANE_SIDE = R.id.frag_side;
    
    protected CPanelBar actionBar = null;

    /**
     * Passed to the StateFragment in onCreate; setting it from initialize works because initialize
     * runs before the StateFragment lookup.
     */
    protected StateFragment.OnProgressChangedListener onProgressChangedListener = null;
    private StateFragment state;
	
	/**
	 * An overload, not an override: the framework never calls it itself, so it runs only where a
	 * subclass invokes it with its layout id.
	 */
	public void onCreate(Bundle savedInstanceState, int layout) {
		
		super.onCreate(savedInstanceState);
		setContentView(layout);
		
		initialize(savedInstanceState);
		
        // Restore (create) the StateFragment for this Activity
        FragmentManager fm = getSupportFragmentManager();
        // A retained StateFragment survives re-creation under its tag, so a non-null result means
        // this onCreate is a restore.
        state = (StateFragment) fm.findFragmentByTag(StateFragment.TAG); 
        final boolean createState = state == null; 
        if (createState) { // This is the first onCreate(), not a restore.
            state = new StateFragment(); 
            state.setOnProgressChangedListener(onProgressChangedListener);
            fm.beginTransaction().add(state, StateFragment.TAG).commit(); 
        }
        else { // re-map onProgressChangeListener to new Activity
        	state.setOnProgressChangedListener(onProgressChangedListener);
        }
        
        // Here it is important to use "createState" and NOT "state == null" because
        // otherwise it will be called every time when we restore a state, but we
        // only want to call it once.
        if ( createState && getIntent() != null ) {
        	handleStartIntent(getIntent());
        }
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		
	    // Skipped when no fragment takes part in state saving; on first creation getFragmentState
	    // returns null.
	    if (getFragmentForState() != null) {
	    	getFragmentForState().onLoadState(state.getFragmentState());
	    }
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		
		handleStartIntent(intent);
		
	}
	
	@Override
	protected void onStop() {
	    
	    // Replace the saved state
	    if (getFragmentForState() != null) {
	    	// Stored in the retained StateFragment so it outlives this activity; the next instance
	    	// reads it back in onStart.
	    	state.setFragmentState(getFragmentForState().onSaveState());
	    }
	    
		super.onStop();
		
	}
	
	abstract protected CPanelFragment getFragmentForState();
	
	protected void setOnProgressChangedListener(StateFragment.OnProgressChangedListener progressChangedListener) {
		
		onProgressChangedListener = progressChangedListener;
		
		if ( state != null ) {
			state.setOnProgressChangedListener(progressChangedListener);
		}
		
	}
	
	protected void initialize(Bundle savedInstanceState) { 
		// NOP
	}
	
	protected void handleStartIntent(Intent intent) { 
		// NOP
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The repeat-count check ignores auto-repeat events from a held key, so a long press steps
	    // back only once.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
	        
	        Fragment f = getSupportFragmentManager().
	                findFragmentById(R.id.frag_content);
	        
	        // When the fragment declines or has no listener, the event falls through to the
	        // default key handling.
	        if (f != null && f instanceof BackButtonListener) {
	            if (((BackButtonListener)f).onBackPressed()) {
	                return true;
	            }
	        }
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	public CPanelBar getCPanelBar() {
	    return actionBar;
	}
	
	protected CPanel getCPanelApplication() {
    
		// Assumes the Application object is a CPanel; otherwise the cast throws
		// ClassCastException.
		return (CPanel) getApplication();
	
	}
	
	protected Settings getSettings() {
		
		return getCPanelApplication().getSettings();
	
	}
	
	protected Panel getPanel() {
		
		return getCPanelApplication().getConnectedPanel();
	
	}
	
	public abstract void load(CPanelFragment fragment, int pane);
	
	protected void execute(StateFragment.PanelTaskCaller caller, Command command) {
		
		// Requires onCreate(Bundle, int) to have run first; before that state is null.
		state.execute(caller, command);
		
	}
	
	protected void publishException(TextView textview, PanelException exception) {
        
        // Stays empty when the exception type matches none of the four cases, so an empty toast is
        // shown.
        String message = "";
        
        switch ( exception.getType() ) {
        
            case NoValidResponse:
                message = getText(R.string.error_novalidresponse).toString();
                break;
                
            case ConnectionFailure:
                message = getText(R.string.error_connectionfailure).toString();
                break;
                
            case NoValidCPanel:
                message = getText(R.string.error_novalidcpanel).toString();
                break;
                
            case AuthenticationFailed:
                message = getText(R.string.error_authenticationfailed).toString();
                break;
                
        }
        
        publishException(textview, message);
	}
	
	protected void publishException(TextView textview, String message) {

        // Always toasts; the text view is updated only when one is given.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        
        if ( textview != null ) textview.setText(message);
        
    }
	
}
