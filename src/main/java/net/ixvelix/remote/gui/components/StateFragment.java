/*
 * Keeps per-activity data that must survive re-creation: setRetainInstance keeps the same
 * instance, with its list of running command tasks and one opaque fragment state object, across a
 * configuration change. execute starts a PanelTask on a background thread and marks the bar busy;
 * when the task ends, onTaskFinished drops it from the list and clears the busy flag only once the
 * list is empty. The result then goes to the caller only if it still reports being connected.
 */
package net.ixvelix.remote.gui.components;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.ixvelix.remote.api.command.Command;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;

public class StateFragment extends Fragment {
    
    public static final String TAG = "StateFragment";
    
    private State state = new State();
    private OnProgressChangedListener onProgressChangedListener;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {    
        
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        
    }

    protected void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {

        this.onProgressChangedListener = onProgressChangedListener;
        
        // Re-asserts busy for a new listener: after a rotation with two commands still running,
        // the new activity's bar shows the spinner at once. It never sends false here.
        if ( onProgressChangedListener != null && state.tasks.size() > 0 ) {
            onProgressChangedListener.setProgress(true);
        }
        
    }
    
    public void setFragmentState(Object fragmentState) {
        this.state.fragmentState = fragmentState;
    }
    
    public Object getFragmentState() {
        return state.fragmentState;
    }
    
    protected void execute(PanelTaskCaller caller, Command command) {
        
        final PanelTask task = new PanelTask(caller, command);
        state.tasks.add(task);
        // From Honeycomb on, plain execute() runs tasks one after another, so the thread pool is
        // used to let several commands run in parallel.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
        
        if ( onProgressChangedListener != null ) {
            onProgressChangedListener.setProgress(true);
        }
        
    }
    
    public void onTaskFinished(PanelTask task) {
        
        state.tasks.remove(task);
        if ( onProgressChangedListener != null ) {
            // With two commands running, the first to finish sends true because one remains, and
            // the second sends false.
            onProgressChangedListener.setProgress(state.tasks.size() > 0);
        }
        
    }
    
    public interface OnProgressChangedListener {
        void setProgress(boolean isBusy);
    }
    
    /**
     * Holds persistent information from a StateFragment
     */
    private class State {
        
        /**
         * Its size drives the busy indicator.
         */
        public List<PanelTask> tasks = new ArrayList<PanelTask>();
        public Object fragmentState = null;
        
    }

    public interface PanelTaskCaller {
        
        public boolean isConnected();
        
        public void onTaskSuccessResult(CommandSuccessResult<?> result);
        
        public void onTaskFailureResult(CommandFailureResult result);
        
    }
    
    private class PanelTask extends AsyncTask<Void,Void,CommandResult> {
        
        private PanelTaskCaller caller;
        private Command command;
        
        public PanelTask(PanelTaskCaller caller, Command command) {
            
            this.caller = caller;
            this.command = command;
            
        }
        
        @Override
        protected void onPreExecute() {
            
            super.onPreExecute();
            
        }
        
        @Override
        protected CommandResult doInBackground(Void... params) {
            return command.execute();
        }
        
        @Override
        protected void onPostExecute(CommandResult result) {
            
            // Runs on the main thread; the task is removed and progress updated before delivery,
            // even when the result is then dropped.
            onTaskFinished(this);

            // A null result or any other type matches neither branch and is discarded.
            if (caller.isConnected()) {
                if (result instanceof CommandSuccessResult<?>) {
                    caller.onTaskSuccessResult((CommandSuccessResult<?>) result);
                }
                else if (result instanceof CommandFailureResult) {
                    caller.onTaskFailureResult((CommandFailureResult) result);
                }
            }
        
        }
        
    }
    
}
