/*
 * Base for screens shown in a CPanelActivity pane: it inflates the layout given to its constructor
 * and, once the activity exists, runs initialize, onCreateActionBar and handleStartIntent in that
 * order. Commands go through execute to the activity's StateFragment, which reports back through
 * the PanelTaskCaller methods only while isConnected sees an attached activity. Dialogs are
 * created by onCreateDialog and shown in a DialogWrapper tagged with their id, so dismissDialog
 * can find them again. onSaveState and onLoadState are the hooks the activity calls on stop and
 * start to carry one object over re-creation.
 */
package net.ixvelix.remote.gui.components;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelException;
import net.ixvelix.remote.api.command.Command;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.app.CPanel;

public class CPanelFragment extends Fragment implements StateFragment.PanelTaskCaller {

    private final int fragmentLayout;
    
    public CPanelFragment(int layout) {
        fragmentLayout = layout;
        // Enables options-menu callbacks for this fragment and its subclasses.
        setHasOptionsMenu(true);
    }
    
    protected CPanel getCPanelApplication() {
        return (CPanel) getActivity().getApplication();
    }
    
    protected CPanelActivity getCPanelActivity() {
        return (CPanelActivity) getActivity();
    }

    protected Panel getPanel() {
        return getCPanelActivity().getPanel();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(fragmentLayout, container, false);
        
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The hooks run after the view exists, so initialize can look up widgets through the given
        // view or findViewById.
        initialize(getView());
        onCreateActionBar();
        handleStartIntent();
        
    }

    protected View findViewById(int id) {
        // getView() is null before onCreateView and after the view is destroyed, so call this only
        // in between.
        return getView().findViewById(id);
    }
    
    @Override
	public void onResume() {
		
		super.onResume();
		
		// reset action bar
		if ( getCPanelActivity().getCPanelBar() != null ) {
		    getCPanelActivity().getCPanelBar().reset();
		    onCreateActionBar();
		}
		
	}
    
    /**
     * do nothing by default
     */
    protected void initialize(View v) { }
    
    /**
     * do nothing by default
     */
    protected void handleStartIntent() { }
    
    /**
     * do nothing by default
     */
    protected void onCreateActionBar() { }
    
    protected void showDialog(int id) {
        
        // With the default onCreateDialog the wrapper holds null and dismisses itself on creation,
        // so nothing appears.
        final DialogFragment dialogFragment = new DialogWrapper(onCreateDialog(id));
        // The tag joins TAG and the id, e.g. DialogWrapper5 for id 5, which dismissDialog looks
        // up.
        dialogFragment.show(getActivity().getSupportFragmentManager(), DialogWrapper.TAG + id);
        
    }
    
    protected void dismissDialog(int id) {
        
        FragmentManager mgr = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = mgr.beginTransaction();
        // If no dialog with this id is showing, there is nothing to remove.
        Fragment dialog = mgr.findFragmentByTag(DialogWrapper.TAG + id);
        if ( dialog != null ) ft.remove(dialog);
        // Committed even when nothing was found; the empty transaction has no effect.
        ft.commit();
        
    }
    
    protected Dialog onCreateDialog(int id) {
        // NOP, should be overwritten
        return null;
    }
    
    protected void onLoadState(Object state) {
        // NOP, should be overwritten if there is a state
    }
    
    protected Object onSaveState() {
        // NOP, should return an object if there is a state
        return null;
    }
    
    protected void execute(Command command) {
        // Routes through the activity to its retained StateFragment, so the running task outlives
        // re-creation of the activity.
        getCPanelActivity().execute(this, command);
    }
    
    @Override
    public boolean isConnected() {
        // False once the fragment is detached, so StateFragment drops results that arrive after
        // the screen has gone.
        return getActivity() != null;
    }
    
    @Override
    public void onTaskSuccessResult(CommandSuccessResult<?> result) {
        // NOP, should be overwritten
    }

    @Override
    public void onTaskFailureResult(CommandFailureResult result) {
        // NOP, should be overwritten
    }
    
    protected void publishException(TextView textview, PanelException exception) {
        
        // Left empty for exception types outside the four cases.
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
        
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        
        if ( textview != null ) textview.setText(message);
        
    }
    
    /**
     * Carries a ready-made Dialog into a DialogFragment so the fragment manager tracks it by tag.
     */
    public static class DialogWrapper extends DialogFragment {
        
        public static final String TAG = "DialogWrapper";
        
        private final Dialog dialog;
        
        public DialogWrapper() {
            // Used when the system re-creates the fragment, which needs a no-argument constructor;
            // the dialog is then null.
            this(null);
        }
        
        public DialogWrapper(Dialog dialog) {
            this.dialog = dialog;
        }
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Re-created after a configuration change: with no dialog to show, it closes itself
            if ( dialog == null ) {
                setShowsDialog(false);
                dismiss();
            }
        }
        
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Hands back the Dialog given at construction instead of building one here.
            return dialog;
        }
        
    }
    
}
