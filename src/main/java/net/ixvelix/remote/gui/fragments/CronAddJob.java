/*
 * Form for adding a cron job with minute, hour, day, month, weekday and command fields. On tap of
 * the add button the fields are checked in order, and the first empty one gets a toast and stops
 * the submit. A complete form disables the button and sends one add-line command. The reply's
 * first status decides between a success toast followed by leaving the screen, and an error
 * message with the button enabled again; a failed command also re-enables it.
 */
package net.ixvelix.remote.gui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.CronAddlineCommand;
import net.ixvelix.remote.api.model.CronStatusResult;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class CronAddJob extends CPanelFragment {
	
	private EditText minuteText; 
	private EditText hourText;
	private EditText dayText;
	private EditText monthText;
	private EditText weekdayText;
	private EditText commandText;
	/**
	 * Disabled while a request is outstanding so the job cannot be sent twice; every path that
	 * keeps the user on this screen enables it again.
	 */
	private Button addButton;
	
	public CronAddJob() {
		super(R.layout.activity_cron_addjob);
	}
	
	@Override
	public void initialize(View v) {
		addButton = (Button) this.findViewById(R.id.add);
		minuteText = (EditText) this.findViewById(R.id.minute);
		hourText = (EditText) this.findViewById(R.id.hour);
		dayText = (EditText) this.findViewById(R.id.day);
		monthText = (EditText) this.findViewById(R.id.month);
		weekdayText = (EditText) this.findViewById(R.id.weekday);
		commandText = (EditText) this.findViewById(R.id.command);
		addButton.setOnClickListener(onAddClick);
	}
	
	@Override
	protected void onCreateActionBar() {
		this.getCPanelActivity().getCPanelBar().withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
		this.getCPanelActivity().getCPanelBar().setTitle(R.string.cron_addjob);
	}
	
	private View.OnClickListener onAddClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Only emptiness is checked: a blank or malformed cron field is passed through as
			// typed.
			if (minuteText.getText().toString().equals("")) {
				Toast.makeText(getActivity(), R.string.cron_novalidminute, Toast.LENGTH_LONG).show();
			} else if (hourText.getText().toString().equals("")) {
				Toast.makeText(getActivity(), R.string.cron_novalidhour, Toast.LENGTH_LONG).show();
			
			} else if (dayText.getText().toString().equals("")) {
				Toast.makeText(getActivity(), R.string.cron_novalidday, Toast.LENGTH_LONG).show();
			} else if (monthText.getText().toString().equals("")) {
				Toast.makeText(getActivity(), R.string.cron_novalidmonth, Toast.LENGTH_LONG).show();
			} else if (weekdayText.getText().toString().equals("")) {
				Toast.makeText(getActivity(), R.string.cron_novalidweekday, Toast.LENGTH_LONG).show();
			} else if (commandText.getText().toString().equals("")) {
				Toast.makeText(getActivity(), R.string.cron_emptycommand, Toast.LENGTH_LONG).show();
			} else {
				addJob(minuteText.getText().toString(), hourText.getText().toString(), dayText.getText().toString(), 
						monthText.getText().toString(), weekdayText.getText().toString(), commandText.getText().toString());
			}				
		}
	};
	
	protected void addJob(String minute, String hour, String day, String month, String weekday, String command) {
		addButton.setEnabled(false);
		// The command takes its arguments in a different order from this method: command, day,
		// hour, minute, month, weekday.
		this.execute(CronAddlineCommand.create(this.getPanel(), command, day, hour, minute, month, weekday));
	}

	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {
		if (result.getCommand().getMethod() == PanelMethod.CronAddline) {
			List<CronStatusResult> addResult = (List<CronStatusResult>)result.getResult();
			// Only the first status entry in the reply is looked at.
			if (addResult.get(0).wasSuccessful()) {
				Toast.makeText(getActivity(), R.string.cron_jobadded, Toast.LENGTH_SHORT).show();
				// On success the fragment is popped off the back stack at once, so the button is
				// left disabled as the screen closes.
				getActivity().getSupportFragmentManager().popBackStackImmediate();
			} else {
				// A rejected line reports the server's message and lets the user edit and
				// resubmit.
				this.publishException(null, addResult.get(0).getMessage());
				addButton.setEnabled(true);
			}
		}
	}

	@Override
	public void onTaskFailureResult(CommandFailureResult result) {
		// A failed request re-enables the button before the error is shown.
		addButton.setEnabled(true);
		this.publishException(null, result.getException());
	}

}
