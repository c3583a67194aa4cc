/*
 * Android fragment that browses the panel account's folders, opens files and runs file operations
 * through panel commands. Every action goes out through execute, and results are handled in
 * onTaskSuccessResult, which dispatches on the command's method and usually reloads the listing.
 * All navigation and selection data lives in one State object, handed out by onSaveState and taken
 * back in onLoadState. That way the folder history, the cached listing, a pending copy, move or
 * extract, and the file out for editing survive a restore. Entry dialogs read State.selected, so
 * onContextItemSelected must set it before showing them.
 */
package net.ixvelix.remote.gui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.ixvelix.remote.R;
import net.ixvelix.remote.api.PanelMethod;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.DownloadFileCommand;
import net.ixvelix.remote.api.command.FilemanFileopCommand;
import net.ixvelix.remote.api.command.FilemanFileopCommand.Operation;
import net.ixvelix.remote.api.command.FilemanListfilesCommand;
import net.ixvelix.remote.api.command.FilemanMkdirCommand;
import net.ixvelix.remote.api.command.UploadFileCommand;
import net.ixvelix.remote.api.model.FilemanFile;
import net.ixvelix.remote.api.model.FilemanFilecontent;
import net.ixvelix.remote.api.model.FilemanFileopResult;
import net.ixvelix.remote.gui.components.Ads;
import net.ixvelix.remote.gui.components.ArrayAdapter;
import net.ixvelix.remote.gui.components.BackButtonListener;
import net.ixvelix.remote.gui.components.CPanelFragment;

/**
 * File manager: browses the account's folders, opens files and runs the file operations.
 */
public class FilemanListfiles extends CPanelFragment implements BackButtonListener {

	/**
	 * Context-menu item ids; the options-menu ids start at 10 so the two sets never collide.
	 */
	private static final int MENU_DETAILS = 0;
	private static final int MENU_EDIT = 1;
	private static final int MENU_RENAME = 2;
	private static final int MENU_CHMOD = 3;
	private static final int MENU_COPY = 4;
	private static final int MENU_MOVE = 5;
	private static final int MENU_EXTRACT = 6;
	private static final int MENU_COMPRESS = 7;
	private static final int MENU_TRASH = 8;
	private static final int MENU_PASSPROTECT = 9;

	private static final int MENU_ADDDIRECTORY = 10;
	private static final int MENU_ADDFILE = 11;
	private static final int MENU_UPLOADFILE = 12;
	private static final int MENU_HIDDENFILES = 13;

	/**
	 * Dialog ids passed to showDialog; onCreateDialog and onInput switch on the same values.
	 */
	private static final int DIALOG_DETAILS = 0;
	private static final int DIALOG_RENAME = 1;
	private static final int DIALOG_CHMOD = 2;
	private static final int DIALOG_COMPRESS = 3;
	private static final int DIALOG_TRASH = 4;
	private static final int DIALOG_ADDDIRECTORY = 5;
	private static final int DIALOG_ADDFILE = 6;
	private static final int DIALOG_UPLOADLOCAL = 7;
	private static final int DIALOG_CONFIRMUPLOAD = 8;

	/**
	 * Request code for the external editor, checked in onActivityResult.
	 */
	protected static final int REQUEST_EDIT = 0;

	private TextView currentdirText;
	private ListView filesView;
	private TextView emptyText;
	private View actionBar;
	private Button actionButton;

	private State state = new State();

	/**
	 * Creates the fragment.
	 */
	public FilemanListfiles() {
		super(R.layout.activity_fileman_listfiles);
	}

	/**
	 * Persistent state.
	 */
	private static class State {

		/**
		 * Folder being listed; null until handleStartIntent sets the home folder.
		 */
		private String directory;
		/**
		 * Stack of earlier folders: opening a subfolder pushes the current one, and back pops it.
		 */
		private List<String> previous = new ArrayList<String>();
		private boolean showHidden = false;
		/**
		 * Last listing shown, kept so a restored fragment can redisplay it without a new request.
		 */
		private List<FilemanFile> files;
		/**
		 * Entry whose context menu was opened last; the dialogs and the editor's MIME type read
		 * it.
		 */
		private FilemanFile selected;
		/** The copy, move or extract waiting for its target folder, and its source. */
		private Operation pending;
		private FilemanFile pendingFile;
		/** The file handed to an editor and the folder it came from. */
		private File editedFile;
		private String editedDirectory;
	}

	/** {@inheritDoc} */
	@Override
	public void initialize(View v) {
		this.currentdirText = (TextView) findViewById(R.id.currentdir);
		this.filesView = (ListView) findViewById(R.id.files);
		this.emptyText = (TextView) findViewById(R.id.empty);
		this.actionBar = findViewById(R.id.actionbar);
		this.actionButton = (Button) findViewById(R.id.action);

		this.filesView.setOnItemClickListener(this.onFileClick);
		this.actionButton.setOnClickListener(this.onActionClick);
		// Long-pressing a row opens the context menu built in onCreateContextMenu.
		this.registerForContextMenu(this.filesView);

		Ads.addAdsToFragment(this);
	}

	/** {@inheritDoc} */
	@Override
	protected void onCreateActionBar() {
		getCPanelActivity().getCPanelBar().withHomeButton(R.drawable.ic_title_grid, Dashboard.class);
		getCPanelActivity().getCPanelBar().setTitle(R.string.home_filemanager);
		getCPanelActivity().getCPanelBar().withRefresh(this.onRefresh);
	}

	/** {@inheritDoc} */
	@Override
	protected void handleStartIntent() {
		// A restored State already has a folder; only a fresh one starts at the home folder
		// string.
		if (this.state.directory == null) {
			this.state.directory = getString(R.string.fileman_homedir);
		}
		this.loadFiles();
	}

	/** {@inheritDoc} */
	@Override
	protected void onLoadState(Object restore) {
		// A null restore keeps the fresh State created in the field initializer.
		if (restore != null) {
			this.state = (State) restore;
		}
		this.currentdirText.setText(this.state.directory);
		// Redraws from cached state only, the action bar and the listing if one was loaded, with
		// no request sent.
		this.publishPending();
		if (this.state.files != null) {
			this.publishFiles(this.state.files);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected Object onSaveState() {
		return this.state;
	}

	/**
	 * Goes back to the previous directory.
	 */
	@Override
	public boolean onBackPressed() {
		// With no history, shows a toast and returns false; otherwise pops the latest folder, e.g.
		// after opening /a then /a/b the history holds the home folder and /a, and back returns to
		// /a.
		if (this.state.previous.isEmpty()) {
			Toast.makeText(getActivity(), R.string.fileman_nopreviousdir, Toast.LENGTH_SHORT).show();
			return false;
		}
		this.state.directory = this.state.previous.remove(this.state.previous.size() - 1);
		this.loadFiles();
		return true;
	}

	private void loadFiles() {
		this.currentdirText.setText(this.state.directory);
		// The hidden-files flag travels with every listing request, so toggling it takes effect on
		// this reload.
		execute(FilemanListfilesCommand.create(getPanel(), this.state.directory, true, this.state.showHidden));
	}

	/**
	 * Refresh the list.
	 */
	private View.OnClickListener onRefresh = new View.OnClickListener() {

		public void onClick(View v) {
			loadFiles();
		}
	};

	/**
	 * A directory opens, a file is shown.
	 */
	private AdapterView.OnItemClickListener onFileClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FilemanFile file = (FilemanFile) filesView.getAdapter().getItem(position);
			if (file.isDirectory()) {
				// The current folder is pushed before switching, so back returns to it.
				state.previous.add(state.directory);
				state.directory = file.getFullPath();
				loadFiles();
			} else {
				// Files open in the viewer fragment with the folder and the bare file name.
				getCPanelActivity().load(new FilemanViewfile(state.directory, file.getFile()), R.id.frag_content);
			}
		}
	};

	/**
	 * Copies, moves or extracts the picked entry into the current directory.
	 */
	private View.OnClickListener onActionClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The folder now being listed becomes the target; pendingFile is left in place but is
			// only read while pending is set.
			fileop(state.pending, state.pendingFile, state.directory, null);
			state.pending = null;
			publishPending();
		}
	};

	private void fileop(Operation operation, FilemanFile file, String destination, String metadata) {
		// The single source path and the optional destination each go as one-element lists; trash
		// and chmod send a null destination list.
		execute(FilemanFileopCommand.create(getPanel(), operation, Arrays.asList(file.getFullPath()),
				destination == null ? null : Arrays.asList(destination), metadata));
	}

	private String inCurrentDirectory(String name) {
		// Adds a slash only when needed: "/home/u" plus "x.zip" gives "/home/u/x.zip", and "/"
		// plus "x.zip" gives "/x.zip".
		return this.state.directory + (this.state.directory.endsWith("/") ? "" : "/") + name;
	}

	private void publishPending() {
		// The bar shows only while an operation waits; the label is set only for Copy, Move and
		// Extract, the three values onContextItemSelected stores.
		this.actionBar.setVisibility(this.state.pending == null ? View.GONE : View.VISIBLE);
		if (this.state.pending == Operation.Copy) {
			this.actionButton.setText(R.string.fileman_copyhere);
		} else if (this.state.pending == Operation.Move) {
			this.actionButton.setText(R.string.fileman_movehere);
		} else if (this.state.pending == Operation.Extract) {
			this.actionButton.setText(R.string.fileman_extracthere);
		}
	}

	// ----------------
	// Options Menu
	// ----------------
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// These ids are the 10 to 13 range handled in onOptionsItemSelected.
		menu.add(Menu.NONE, MENU_ADDDIRECTORY, Menu.NONE, R.string.fileman_adddirectory).setIcon(R.drawable.ic_menu_archive);
		menu.add(Menu.NONE, MENU_ADDFILE, Menu.NONE, R.string.fileman_addfile).setIcon(android.R.drawable.ic_menu_add);
		menu.add(Menu.NONE, MENU_UPLOADFILE, Menu.NONE, R.string.fileman_uploadfile).setIcon(R.drawable.ic_menu_upload);
		menu.add(Menu.NONE, MENU_HIDDENFILES, Menu.NONE, R.string.fileman_hiddenfiles).setIcon(R.drawable.ic_menu_hiddenfiles);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ADDDIRECTORY:
			showDialog(DIALOG_ADDDIRECTORY);
			return true;
		case MENU_ADDFILE:
			showDialog(DIALOG_ADDFILE);
			return true;
		case MENU_UPLOADFILE:
			showDialog(DIALOG_UPLOADLOCAL);
			return true;
		case MENU_HIDDENFILES:
			// Toggles the flag and reloads at once so the list matches it.
			this.state.showHidden = !this.state.showHidden;
			this.loadFiles();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// ----------------
	// Context Menu
	// ----------------
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The items depend on the pressed entry: Edit only for files, Extract only for MIME types
		// in the archive list, Password protect only for directories.
		FilemanFile file = (FilemanFile) this.filesView.getAdapter().getItem(info.position);

		menu.add(Menu.NONE, MENU_DETAILS, Menu.NONE, R.string.fileman_details);
		if (file.isFile()) {
			menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, R.string.fileman_edit);
		}
		menu.add(Menu.NONE, MENU_RENAME, Menu.NONE, R.string.fileman_rename);
		menu.add(Menu.NONE, MENU_CHMOD, Menu.NONE, R.string.fileman_chmod);
		menu.add(Menu.NONE, MENU_COPY, Menu.NONE, R.string.fileman_copy);
		menu.add(Menu.NONE, MENU_MOVE, Menu.NONE, R.string.fileman_move);
		if (FilemanFilecontent.MIME_ARCHIVE.contains(file.getMimeType())) {
			menu.add(Menu.NONE, MENU_EXTRACT, Menu.NONE, R.string.fileman_extract);
		}
		menu.add(Menu.NONE, MENU_COMPRESS, Menu.NONE, R.string.fileman_compress);
		menu.add(Menu.NONE, MENU_TRASH, Menu.NONE, R.string.fileman_trash);
		if (file.isDirectory()) {
			menu.add(Menu.NONE, MENU_PASSPROTECT, Menu.NONE, R.string.fileman_passprotect);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		FilemanFile selected = (FilemanFile) this.filesView.getAdapter().getItem(info.position);
		// Stored before any dialog opens, because onCreateDialog reads the selection from state
		// rather than from the menu.
		this.state.selected = selected;

		switch (item.getItemId()) {
		case MENU_DETAILS:
			showDialog(DIALOG_DETAILS);
			return true;
		case MENU_EDIT:
			// Editing starts with a download; the DownloadFile branch of onTaskSuccessResult hands
			// the local copy to an editor.
			execute(DownloadFileCommand.create(getPanel(), selected.getFullPath()));
			return true;
		case MENU_RENAME:
			showDialog(DIALOG_RENAME);
			return true;
		case MENU_CHMOD:
			showDialog(DIALOG_CHMOD);
			return true;
		case MENU_COMPRESS:
			showDialog(DIALOG_COMPRESS);
			return true;
		case MENU_TRASH:
			showDialog(DIALOG_TRASH);
			return true;
		case MENU_COPY:
		case MENU_MOVE:
		case MENU_EXTRACT:
			// Copy, Move and Extract only remember the operation and its source; the user then
			// browses to the target folder and presses the action button.
			this.state.pending = item.getItemId() == MENU_COPY ? Operation.Copy : item.getItemId() == MENU_MOVE ? Operation.Move
					: Operation.Extract;
			this.state.pendingFile = selected;
			this.publishPending();
			return true;
		case MENU_PASSPROTECT:
			getCPanelActivity().load(new FilemanPassprotect(selected.getFullPath()), R.id.frag_content);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	// ----------------
	// Dialogs
	// ----------------
	@Override
	protected Dialog onCreateDialog(final int id) {
		// Captured once here, so the listeners below act on the entry that was selected when this
		// dialog was built.
		final FilemanFile selected = this.state.selected;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final EditText input = new EditText(getActivity());
		input.setSingleLine();

		switch (id) {
		case DIALOG_DETAILS:
			builder.setTitle(selected.getFile());
			// The modification time is in seconds and is multiplied by 1000 for Date, so "60"
			// means 60000 milliseconds after the epoch.
			builder.setMessage(getString(R.string.fileman_detailsdialog, selected.getFullPath(), selected.getHumanSize(),
					selected.getNicemode(), selected.getMode(), DateFormat.getDateTimeInstance().format(new Date(Long.parseLong(selected.getMTime()) * 1000)),
					selected.getMimeType()));
			builder.setPositiveButton(android.R.string.ok, null);
			return builder.create();

		case DIALOG_TRASH:
			builder.setTitle(R.string.fileman_trash);
			builder.setMessage(getString(R.string.fileman_confirmtrash, selected.getFile()));
			builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					fileop(Operation.Trash, selected, null, null);
					dismissDialog(DIALOG_TRASH);
				}
			});
			builder.setNegativeButton(android.R.string.no, null);
			return builder.create();

		case DIALOG_CONFIRMUPLOAD:
			builder.setTitle(R.string.fileman_upload);
			// editedFile is set by the DownloadFile branch before the editor starts, and this
			// dialog is shown only from onActivityResult once it is non-null.
			builder.setMessage(getString(R.string.fileman_confirmupload, this.state.editedFile.getName()));
			builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					execute(UploadFileCommand.create(getPanel(), state.editedFile, state.editedDirectory));
					dismissDialog(DIALOG_CONFIRMUPLOAD);
				}
			});
			builder.setNegativeButton(android.R.string.no, null);
			return builder.create();

		case DIALOG_RENAME:
			builder.setTitle(R.string.fileman_rename);
			builder.setMessage(R.string.fileman_renamedialog);
			input.setText(selected.getFile());
			break;
		case DIALOG_CHMOD:
			builder.setTitle(R.string.fileman_chmod);
			builder.setMessage(R.string.fileman_chmoddialog);
			input.setText(selected.getMode());
			break;
		case DIALOG_COMPRESS:
			builder.setTitle(R.string.fileman_compress);
			builder.setMessage(R.string.fileman_compressdialog);
			// Suggests the entry's name with .zip appended, e.g. site becomes site.zip.
			input.setText(selected.getFile() + ".zip");
			break;
		case DIALOG_ADDDIRECTORY:
			builder.setTitle(R.string.fileman_adddirectory);
			builder.setMessage(R.string.fileman_adddirdialog);
			break;
		case DIALOG_ADDFILE:
			builder.setTitle(R.string.fileman_addfile);
			builder.setMessage(R.string.fileman_addfiledialog);
			break;
		case DIALOG_UPLOADLOCAL:
			builder.setTitle(R.string.fileman_uploadfile);
			builder.setMessage(R.string.fileman_uploadlocal);
			break;
		default:
			// Unknown ids go to the superclass; the known ones either returned above or break to
			// the shared text-field setup below.
			return super.onCreateDialog(id);
		}

		// The dialogs with a text field send what was typed when OK is pressed
		builder.setView(input);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Passes the dialog id so onInput can tell which action the typed text belongs to.
				onInput(id, selected, input.getText().toString());
				dismissDialog(id);
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		return builder.create();
	}

	private void onInput(int id, FilemanFile selected, String text) {
		switch (id) {
		case DIALOG_RENAME:
			// The new name is placed in the listed folder, which is the folder the selected entry
			// came from.
			fileop(Operation.Rename, selected, inCurrentDirectory(text), null);
			break;
		case DIALOG_CHMOD:
			// Accepts three or four octal digits such as 755 or 0644; 75 or 789 shows an error
			// instead of sending the command.
			if (text.matches("[0-7]{3,4}")) {
				fileop(Operation.Chmod, selected, null, text);
			} else {
				Toast.makeText(getActivity(), R.string.fileman_chmoderror, Toast.LENGTH_LONG).show();
			}
			break;
		case DIALOG_COMPRESS:
			// The archive goes to the typed name in this folder, with zip as the format metadata.
			fileop(Operation.Compress, selected, inCurrentDirectory(text), "zip");
			break;
		case DIALOG_ADDDIRECTORY:
			if (isValidName(text)) {
				execute(FilemanMkdirCommand.create(getPanel(), this.state.directory, text));
			} else {
				Toast.makeText(getActivity(), R.string.fileman_invaliddirname, Toast.LENGTH_LONG).show();
			}
			break;
		case DIALOG_ADDFILE:
			if (!isValidName(text)) {
				Toast.makeText(getActivity(), R.string.fileman_invalidname, Toast.LENGTH_LONG).show();
				break;
			}
			// The empty file is made in the download folder and then uploaded
			File file = new File(getPanel().getSettings().getDownloadDirectory(), text);
			try {
				// Parent folders are made first; opening and closing a FileOutputStream leaves a
				// zero-length file, truncating any local file of that name.
				file.getParentFile().mkdirs();
				new FileOutputStream(file).close();
				execute(UploadFileCommand.create(getPanel(), file, this.state.directory));
			} catch (IOException e) {
				Toast.makeText(getActivity(), R.string.fileman_cantcreatefile, Toast.LENGTH_LONG).show();
			}
			break;
		case DIALOG_UPLOADLOCAL:
			// The typed text is a path on the device; only an existing regular file is uploaded.
			File local = new File(text);
			if (local.isFile()) {
				execute(UploadFileCommand.create(getPanel(), local, this.state.directory));
			} else {
				Toast.makeText(getActivity(), getString(R.string.fileman_doesntexist, text), Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	private static boolean isValidName(String name) {
		// Needs at least one character with no slash or backslash, and rejects . and ..: docs
		// passes, while a/b and the empty string fail.
		return name.matches("[^/\\\\]+") && !name.equals(".") && !name.equals("..");
	}

	/**
	 * Back from the editor: offers to upload the edited file.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The editor's result code is not read; any return while a file is out for editing leads
		// to the upload prompt.
		if (requestCode == REQUEST_EDIT && this.state.editedFile != null) {
			showDialog(DIALOG_CONFIRMUPLOAD);
		}
	}

	// ----------------
	// Data Manipulation
	// ----------------
	/** {@inheritDoc} */
	@Override
	@SuppressWarnings("unchecked")
	public void onTaskSuccessResult(CommandSuccessResult<?> result) {
		// Dispatches on the method of the command that produced the result.
		if (result.getCommand().getMethod() == PanelMethod.FilemanListfiles) {
			this.publishFiles((List<FilemanFile>) result.getResult());
		}

		else if (result.getCommand().getMethod() == PanelMethod.FilemanFileop) {
			List<FilemanFileopResult> fileopResult = (List<FilemanFileopResult>) result.getResult();
			// Only the first entry is read; each fileop call here sends one path.
			if (fileopResult.get(0).wasSuccessful()) {
				Toast.makeText(getActivity(), successMessage(((FilemanFileopCommand) result.getCommand()).getOperation()), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getActivity(), R.string.fileman_unsuccessful, Toast.LENGTH_LONG).show();
			}
			// Reloaded whether or not the operation worked, so the list shows the server's current
			// state.
			this.loadFiles();
		}

		else if (result.getCommand().getMethod() == PanelMethod.FilemanMkdir) {
			Toast.makeText(getActivity(), R.string.fileman_dircreated, Toast.LENGTH_SHORT).show();
			this.loadFiles();
		}

		else if (result.getCommand().getMethod() == PanelMethod.UploadFile) {
			Toast.makeText(getActivity(), R.string.fileman_uploaded, Toast.LENGTH_SHORT).show();
			this.loadFiles();
		}

		// Downloaded for editing: hand it to an editor
		else if (result.getCommand().getMethod() == PanelMethod.DownloadFile) {
			// The first result entry is the local copy; the listed folder is recorded now, so the
			// later upload goes back to where the file came from even if the user has moved on.
			this.state.editedFile = (File) result.getResult().get(0);
			this.state.editedDirectory = this.state.directory;
			Intent edit = new Intent(Intent.ACTION_EDIT);
			// The MIME type comes from the entry selected for editing, so the system can offer a
			// matching editor.
			edit.setDataAndType(Uri.fromFile(this.state.editedFile), this.state.selected.getMimeType());
			startActivityForResult(edit, REQUEST_EDIT);
		}
	}

	private int successMessage(Operation operation) {
		switch (operation) {
		case Copy:
			return R.string.fileman_copied;
		case Move:
			return R.string.fileman_moved;
		case Rename:
			return R.string.fileman_renamed;
		case Chmod:
			return R.string.fileman_permissionsset;
		case Extract:
			return R.string.fileman_extracted;
		case Compress:
			return R.string.fileman_compressed;
		default:
			// Trash, and any other operation, falls to this default message.
			return R.string.fileman_trashed;
		}
	}

	private void publishFiles(List<FilemanFile> result) {
		// Stored before sorting, but the sort is in place, so the kept list is sorted too.
		this.state.files = result;
		Collections.sort(result);
		// The adapter is built on the first listing and afterwards has its contents replaced,
		// which copies the list.
		if (this.filesView.getAdapter() == null) {
			this.filesView.setAdapter(new FilesAdapter(getActivity(), result));
		} else {
			((FilesAdapter) this.filesView.getAdapter()).replace(result);
		}
		// A listing with zero entries swaps the list for the empty text.
		this.filesView.setVisibility(result.size() == 0 ? View.GONE : View.VISIBLE);
		this.emptyText.setVisibility(result.size() != 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onTaskFailureResult(CommandFailureResult result) {
		this.publishException(this.emptyText, result.getException());
	}

	// ----------------
	// Data Display
	// ----------------
	private class FilesAdapter extends ArrayAdapter<FilemanFile> {

		/**
		 * Taken from the hosting activity when the adapter is built.
		 */
		private final LayoutInflater inflater = FilemanListfiles.this.getActivity().getLayoutInflater();

		public FilesAdapter(Context context, List<FilemanFile> objects) {
			super(context, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled: a new row is inflated and its text views cached in a ViewHolder
			// tag, while a reused row fetches the holder back.
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.list_item_file, null);
				holder = new ViewHolder();
				holder.file = (TextView) convertView.findViewById(R.id.file);
				holder.size = (TextView) convertView.findViewById(R.id.size);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FilemanFile file = this.getItem(position);
			// Directories end in a slash; files show their size
			holder.file.setText(file.isDirectory() ? file.getFile() + "/" : file.getFile());
			// Directories get an empty size, clearing any text left in a recycled row.
			holder.size.setText(file.isDirectory() ? "" : file.getHumanSize());

			return convertView;
		}
	}

	/**
	 * Cached name and size views of one row, kept in the row's tag.
	 */
	protected static class ViewHolder {
		TextView file;
		TextView size;
	}
}
