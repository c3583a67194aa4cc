/*
 * Shows the cron jobs of the connected panel in a list, with a bar showing the notification email,
 * and lets the user add a job, delete one through a context menu, or change the email. Each action
 * sends a command through execute, and each successful reply comes back to onTaskSuccessResult,
 * which branches on the command's PanelMethod and updates the list or the email bar. The State
 * object holds the last job list, the email and the job picked for deletion; onSaveState hands it
 * out and onLoadState shows its contents again. Deletion has to go context menu, then
 * state.selectedJob, then the confirm dialog, in that order.
 */
package net.ixvelix.remote.gui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.CronGetemailCommand;
import net.ixvelix.remote.api.command.CronListcronCommand;
import net.ixvelix.remote.api.command.CronRemovelineCommand;
import net.ixvelix.remote.api.command.CronSetemailCommand;
import net.ixvelix.remote.api.model.CronEmail;
import net.ixvelix.remote.api.model.CronJob;
import net.ixvelix.remote.api.model.CronStatusResult;
import net.ixvelix.remote.gui.components.Ads;
import net.ixvelix.remote.gui.components.ArrayAdapter;
import net.ixvelix.remote.gui.components.CPanelFragment;

public class CronJobs extends CPanelFragment {
	
	/**
	 * Ids passed to showDialog and matched in onCreateDialog; the two must differ so the switch
	 * can tell the dialogs apart.
	 */
	private static final int DIALOG_DELETEJOB = 0;
	private static final int DIALOG_EDITEMAIL = 1;
	/**
	 * Item id added in onCreateContextMenu and matched in onContextItemSelected.
	 */
	private static final int MENU_DELETEJOB = 0;
	
	// ADAPTER AND ADAPTER MODEL //
	
	private class JobsAdapter extends ArrayAdapter<CronJob> {
		
		/**
		 * Taken from the hosting activity when the adapter is built, so the fragment must be
		 * attached at that point.
		 */
		private final LayoutInflater inflater;
		
		public JobsAdapter(Context context, List<CronJob> objects) {
			super(context, objects);
			this.inflater = getActivity().getLayoutInflater();
		}

		/**
		 * Reuses convertView when the list recycles a row, and keeps its two TextViews in a
		 * ViewHolder tag so findViewById runs once per inflated row rather than on every bind.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if( convertView == null ) {
				convertView = this.inflater.inflate(R.layout.list_item_cronjob, null);
				holder = new ViewHolder();
				holder.command = (TextView) convertView.findViewById(R.id.command);
				holder.schedule = (TextView) convertView.findViewById(R.id.schedule);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			CronJob item = this.getItem(position);
			holder.command.setText(item.getCommand());
			// The five schedule fields fill the format arguments of cron_schedule in the order
			// minute, hour, day, month, weekday; e.g. a job's minute and hour go in as the first
			// and second arguments.
			holder.schedule.setText(getString(R.string.cron_schedule, 
					item.getMinute(), 
					item.getHour(), 
					item.getDay(), 
					item.getMonth(), 
					item.getWeekday()));
			
			return convertView;
		}
		
	}
	
	/**
	 * Per-row cache of the two TextViews, stored as the row view's tag.
	 */
	protected static class ViewHolder {
		TextView command;
		TextView schedule;
	}
	
	/**
	 * Everything the fragment keeps across recreation, returned whole by onSaveState; jobs and
	 * email stay null until their first reply, which onLoadState checks before showing them.
	 */
	private static class State {
		private List<CronJob> jobs;
		private String email;
		private CronJob selectedJob;
	}
	
	// BUTTON HANDLERS //
	
	private View.OnClickListener onButton1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the add-job screen in the frag_content container.
			getCPanelActivity().load(new CronAddJob(), R.id.frag_content);
		}
	};
	
	private View.OnClickListener onRefresh = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			refreshCronJobs();
		}
	};
	
	private View.OnClickListener onEditEmailClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog itself is built in onCreateDialog under this id.
			showDialog(DIALOG_EDITEMAIL);
		}
	};
	
	// FRAGMENT VARIABLES //
	
	private State state = new State();
	/**
	 * Made visible by publishEmail once an email is known.
	 */
	private LinearLayout emailBar;
	private TextView emailText;
	private Button editemailButton;
	
	private ListView jobsView;
	private TextView emptyText;
	
	// FRAGMENT CODE //
	
	public CronJobs() {
		super(R.layout.activity_cron_jobs);
	}
	
	@Override
	public void initialize(View view) {
		
		// Only views and the email button are set up here; the action bar buttons are added in
		// onCreateActionBar.
		this.emptyText = (TextView) this.findViewById(R.id.empty);
		this.jobsView = (ListView) this.findViewById(R.id.jobs);
		
		this.emailBar = (LinearLayout) this.findViewById(R.id.emailbar);
		this.emailText = (TextView) this.findViewById(R.id.email);
		this.editemailButton = (Button) this.findViewById(R.id.editemail);
		this.editemailButton.setOnClickListener(this.onEditEmailClick);
		
		// Needed for onCreateContextMenu to run when a row is long-pressed.
		this.registerForContextMenu(this.jobsView);
		Ads.addAdsToFragment(this);
	}
	
	@Override
	protected void onCreateActionBar() {
		this.getCPanelActivity().getCPanelBar().withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
		this.getCPanelActivity().getCPanelBar().setTitle(R.string.home_cronjobs);
		this.getCPanelActivity().getCPanelBar().withButton1(R.drawable.ic_title_add, R.string.cron_addjob, this.onButton1);
		this.getCPanelActivity().getCPanelBar().withRefresh(this.onRefresh);
	}
	
	@Override
	protected void handleStartIntent() {
		// Requests both the email and the job list; each reply is handled by its own branch in
		// onTaskSuccessResult, so the order they come back in does not matter.
		this.execute(CronGetemailCommand.create(this.getPanel()));
		this.refreshCronJobs();
	}
	
	@Override
	protected void onLoadState(Object obj) {
		// Replaces the fresh State with the saved one, so a pending selectedJob is kept too; the
		// null checks skip parts whose reply had not arrived before saving.
		this.state = (State) obj;
		if (this.state.jobs != null)
			this.publishResults(this.state.jobs);
		if (this.state.email != null)
			this.publishEmail(this.state.email);
	}
	
	@Override
	protected Object onSaveState() {
		// Returns the live State object itself, so later changes to it are what gets restored.
		return this.state;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only the jobs list is registered for a context menu, so this menu is shown for a job
		// row.
		menu.add(Menu.NONE, MENU_DELETEJOB, Menu.NONE, R.string.cron_deljob);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// info.id of the long-pressed row is cast to int and used as the index into the adapter.
		CronJob selected = (CronJob) this.jobsView.getAdapter().getItem((int)info.id);
		
		switch (item.getItemId()) {
			case MENU_DELETEJOB:
				// The job is kept in state rather than passed to the dialog, because the dialog's
				// Yes button reads it when clicked.
				this.state.selectedJob = selected;
				this.showDialog(DIALOG_DELETEJOB);
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Called with the ids given to showDialog; any other id falls through to the base class.
		switch (id) {
		case DIALOG_DELETEJOB: {
			AlertDialog.Builder askDeleteDialog = new AlertDialog.Builder(this.getActivity());
			askDeleteDialog.setTitle(R.string.cron_deljob);
			askDeleteDialog.setMessage(R.string.cron_confirmdelete);
			askDeleteDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Deletion is by the selected job's line number; the list is refreshed only
					// after the success reply in onTaskSuccessResult.
					execute(CronRemovelineCommand.create(getPanel(), state.selectedJob.getLineNumber()));
					dismissDialog(DIALOG_DELETEJOB);
				}
			});
			// With a null listener the No button only closes the dialog.
			askDeleteDialog.setNegativeButton(android.R.string.no, null);
			return askDeleteDialog.create();
		}
		case DIALOG_EDITEMAIL: {
			AlertDialog.Builder newEmailDialog = new AlertDialog.Builder(this.getActivity());
			newEmailDialog.setTitle(R.string.cron_editemail);
			newEmailDialog.setMessage(R.string.cron_enternewemail);
			// Final so the OK listener below can read its text.
			final EditText newEmailInput = new EditText(this.getActivity());
			newEmailInput.setSingleLine();
			newEmailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			newEmailDialog.setView(newEmailInput);
			newEmailDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String newEmail = newEmailInput.getText().toString();
					// Only empty input or input containing a space is refused; e.g. "a b@c" shows
					// the invalid toast, while "abc" with no @ is still sent.
					if (newEmail.equals("") || newEmail.indexOf(" ") >= 0) {
						Toast.makeText(getActivity(), getString(R.string.cron_invalidemail, newEmail), Toast.LENGTH_SHORT).show();
					} else {
						execute(CronSetemailCommand.create(getPanel(), newEmail));
					}
					// The dialog is closed in both branches, valid input or not.
					dismissDialog(DIALOG_EDITEMAIL);
				}
			});
			newEmailDialog.setNegativeButton(android.R.string.cancel, null);
			return newEmailDialog.create();
		}
		}
		return super.onCreateDialog(id);
	}
	
	// METHODS //
	
	private void refreshCronJobs() {
		// The reply goes to the CronListcron branch of onTaskSuccessResult.
		this.execute(CronListcronCommand.create(this.getPanel()));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, in addition to the request made in handleStartIntent.
		this.refreshCronJobs();
	}
	
	@Override
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {
		if( result.getCommand().getMethod() == PanelMethod.CronListcron ) {
			@SuppressWarnings("unchecked")
			List<CronJob> list = (List<CronJob>) result.getResult(); 
			// The last parsed entry is dropped before the list is shown, so a reply with n entries
			// shows n-1 jobs.
			list.remove(list.size()-1);
			publishResults(list);
		} else if( result.getCommand().getMethod() == PanelMethod.CronGetemail ) {
			// Only the first element of the reply is read for the email.
			publishEmail(((CronEmail) result.getResult().get(0)).getEmail());
		} else if( result.getCommand().getMethod() == PanelMethod.CronRemoveline ) {
			@SuppressWarnings("unchecked")
			List<CronStatusResult> removeResult = (List<CronStatusResult>) result.getResult(); 
			if( removeResult.get(0).wasSuccessful() ) {
				Toast.makeText(this.getActivity(), R.string.cron_jobdeleted, Toast.LENGTH_SHORT).show();
				// Reloads so the removed job disappears and the remaining jobs and their line
				// numbers come fresh from the server.
				refreshCronJobs();
			} else {
				publishException(null, removeResult.get(0).getMessage());
			}
		} else if( result.getCommand().getMethod() == PanelMethod.CronSetemail ) {
			@SuppressWarnings("unchecked")
			List<CronStatusResult> setEmailResult = (List<CronStatusResult>) result.getResult(); 
			if( setEmailResult.get(0).wasSuccessful() ) {
				Toast.makeText(this.getActivity(), R.string.cron_emailupdated, Toast.LENGTH_SHORT).show();
				// The new address is taken from the command that was sent, since the reply is read
				// only for its status and message.
				String newEmail = ((CronSetemailCommand)result.getCommand()).getEmail();
				this.publishEmail(newEmail);
			} else {
				publishException(null, setEmailResult.get(0).getMessage());
			}
		}
	}
	
	/**
	 * Stores the email in state before showing it, so a save right after keeps it.
	 */
	private void publishEmail(String email) {
		this.state.email = email;
		this.emailText.setText(getString(R.string.cron_notificationsto, email));
		this.emailBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Creates the adapter on the first call and afterwards swaps its data with replace on the same
	 * adapter; e.g. zero jobs sets jobsView to GONE and emptyText to VISIBLE.
	 */
	private void publishResults(List<CronJob> result) {
		this.state.jobs = result;
		if( this.jobsView.getAdapter() == null ) {
			this.jobsView.setAdapter(new JobsAdapter(getActivity(), result));
		} else {
			((JobsAdapter)this.jobsView.getAdapter()).replace(result);
		}
		this.jobsView.setVisibility((result.size() == 0) ? View.GONE : View.VISIBLE);
		this.emptyText.setVisibility((result.size() == 0) ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onTaskFailureResult(CommandFailureResult result) {
		// Failures of every command, email calls included, are reported against emptyText.
		publishException(this.emptyText, result.getException());
	}
	
}
