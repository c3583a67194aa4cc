/*
 * Asks for a new MySQL database name and sends it to the panel with the add command. The add
 * button is disabled while the command runs. A reply with an empty first entry brings a
 * confirmation and leaves the screen. An error text or a failed task re-enables the button and
 * shows the error.
 */
package net.ixvelix.remote.gui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.MysqlAdddbCommand;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class MysqlAddDatabase extends CPanelFragment {

	private EditText dbnameText;
	private TextView accountportionText;
	private Button addButton;
	private View.OnClickListener onAddClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			final String dbName = dbnameText.getText().toString();
			// Only names made entirely of word characters (ASCII letters, digits, underscore)
			// pass; spaces, dashes and anything else get a toast, and no command is sent.
			if ( ! dbName.equals("") && dbName.matches("\\w+") ) {
				
				addDatabase(dbName);
				
			} else
				Toast.makeText(getActivity(), R.string.mysql_invaliddbname, Toast.LENGTH_LONG).show();

		}

	};

	public MysqlAddDatabase() {
		
		super(R.layout.activity_mysql_adddatabase);
		
	}

	@Override
	public void initialize(View v) {

		addButton = (Button) findViewById(R.id.add);
		dbnameText = (EditText) findViewById(R.id.dbname);
		accountportionText = (TextView) findViewById(R.id.accountportion);

		addButton.setOnClickListener(onAddClick);

	}

	@Override
	protected void onCreateActionBar() {

		getCPanelActivity().getCPanelBar().withHomeButton(
				R.drawable.ic_title_grid, Dashboard.class);
		getCPanelActivity().getCPanelBar().setTitle(R.string.mysql_adddatabase);

	}

	@Override
	protected void handleStartIntent() {
		
		// The account name plus "_" is shown as the fixed prefix in front of the typed name; only
		// the typed text is passed to the command.
		accountportionText.setText(getPanel().getSettings().getName()+"_");

	}

	protected void addDatabase(String dbName) {
		
		addButton.setEnabled(false);

		execute(MysqlAdddbCommand.create(getPanel(), dbName));

	}

	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {

		if (result.getCommand().getMethod() == PanelMethod.MysqlAdddb) {

			final List<String> addResult = (List<String>) result.getResult();
			
			// An empty first entry means success; the name in the toast is read back from the
			// command that was sent.
			if (addResult.get(0).equals(""))
			{
				String dbName = ((MysqlAdddbCommand)result.getCommand()).getDatabase();
				Toast.makeText(getActivity(), getString(R.string.mysql_databaseadded, dbName), Toast.LENGTH_SHORT).show();
				getActivity().getSupportFragmentManager().popBackStackImmediate();
			}
			else {
				
				// Re-enabled so the user can change the name and try again.
				addButton.setEnabled(true);
				publishException(null, addResult.get(0));
				
			}

		}

	}

	@Override
	public void onTaskFailureResult(CommandFailureResult result) {

		addButton.setEnabled(true);
		publishException(null, result.getException());

	}

}
