/*
 * Form that adds a username and password to a protected directory by sending an htaccess
 * set-password command for the directory given to the constructor. The add button checks the input
 * and calls addUser, which disables the button while the command runs. On success a toast is shown
 * and the screen is popped off the back stack; on failure the button is enabled again. The
 * directory survives recreation through onSaveState and onLoadState.
 */
package net.ixvelix.remote.gui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.HtaccessSetpassCommand;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class FilemanAddUser extends CPanelFragment {

    private Button addButton;
    private EditText usernameText, passwordText;

    /**
     * Stays null if the no-argument constructor is used and no state is restored;
     * handleStartIntent and addUser both read it.
     */
    private String directory = null;


    private View.OnClickListener onAddClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Check username
            if(!usernameText.getText().toString().equals("") && 
                    usernameText.getText().toString().matches("\\w+")) {
                // Any non-empty password is accepted.
                if(passwordText.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), R.string.mysql_invalidpassword, 
                            Toast.LENGTH_LONG).show();
                } else {
                    addUser(usernameText.getText().toString(), passwordText.getText().toString());
                }
            } else { 
                Toast.makeText(getActivity(), R.string.mysql_invalidusername, 
                        Toast.LENGTH_LONG).show();
            }
        }
    };
    

    public FilemanAddUser() {
        super(R.layout.activity_fileman_addhtuser);
    }
    
    public FilemanAddUser(String directory) {
    	this();
    	this.directory = directory;
    }

    public void initialize(View view) {
        // Get reference to UI
        this.addButton = (Button) findViewById(R.id.add);
        this.usernameText = (EditText) findViewById(R.id.username);
        this.passwordText = (EditText) findViewById(R.id.password);

        // Handle click on add button
        this.addButton.setOnClickListener(this.onAddClick);
    }


    protected void onCreateActionBar() {
        getCPanelActivity().getCPanelBar().withHomeButton(
        		R.drawable.ic_title_grid, Dashboard.class);
        getCPanelActivity().getCPanelBar().setTitle(R.string.fileman_addprotectuser);
    }
    
    
    /**
     * The title shows the directory from its last '/' on, slash included, so "/home/site/private"
     * becomes "/private".
     */
    protected void handleStartIntent() {
        // Show the protected directory name in the title
        this.getCPanelActivity().getCPanelBar().setTitle(
        		getString(R.string.fileman_addprotectuserfor, 
        				directory.substring(directory.lastIndexOf("/"))));
    }

    
    protected void onLoadState(Object obj) {
        if(obj != null) {
        	this.directory = (String) obj;
        }
    }
    
    
    protected Object onSaveState() {
    	return this.directory;
    }
    
    
    /**
     * The button is disabled first so repeated taps cannot send the command again until a failure
     * enables it.
     */
    protected void addUser(String username, String password) {
        // Add user to directory by executing htaccess_setpass
        addButton.setEnabled(false);
        execute(HtaccessSetpassCommand.create(getPanel(), directory, username, password));
    }
    
    
    public void onTaskSuccessResult(CommandSuccessResult<?> result) {
        if(result.getCommand().getMethod() == PanelMethod.HtaccessSetpass) {
            Toast.makeText(getActivity(), R.string.fileman_useradded, 
                    Toast.LENGTH_SHORT).show();
            // Leaves the form right after the toast by popping the back stack at once.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }
    
    
    public void onTaskFailureResult(CommandFailureResult result) {
        // Enabling the button again lets the user correct the input and retry; the error is
        // published with no view passed.
        addButton.setEnabled(true);
        publishException(null, result.getException());
    }
}
