/*
 * Exercises the file manager screen, dashboard row 2, against real files under the test home.
 * makeFiles creates a visible file, a hidden one and a folder holding one file before each test.
 * openFileman logs in, checks for FilemanListfiles and sets the activity that every helper reads.
 * option drives the options menu, and context drives a row's context menu, built the way the
 * fragment builds it. type and press answer dialogs, and here confirms copy, move and extract from
 * the target folder's action bar. After each step the helpers wait for background tasks, then the
 * disk and the listing are checked.
 */
package net.ixvelix.remote.gui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import net.ixvelix.remote.PanelTestBase;
import net.ixvelix.remote.R;
import net.ixvelix.remote.app.CPanel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class FilemanTest extends PanelTestBase {

	/**
	 * Set by openFileman and read by all the helpers.
	 */
	private FragmentActivity activity;

	@Before
	public void makeFiles() throws Exception {
		// a.txt holds "hello", .secret is a hidden file and docs/b.txt holds "bee".
		Files.write(new File(home, "a.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(home, ".secret").toPath(), "x".getBytes(StandardCharsets.UTF_8));
		new File(home, "docs").mkdir();
		Files.write(new File(home, "docs/b.txt").toPath(), "bee".getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void browsesFoldersHiddenFilesBackAndRefresh() throws Exception {
		Fragment files = openFileman();
		assertEquals("/", text(R.id.currentdir));
		// With hidden files off, the root is expected to list two entries, a.txt and docs; .secret
		// stays out.
		assertEquals(2, list(files).getAdapter().getCount());
		// Turns hidden files on, after which .secret must be listed.
		option(files, R.string.fileman_hiddenfiles);
		assertTrue(position(files, ".secret") >= 0);

		openFolder(files, "docs");
		assertEquals("/docs", text(R.id.currentdir));
		assertEquals("b.txt", list(files).getAdapter().getItem(0).toString());

		// Back from a subfolder goes up and returns true. At the root it returns false and shows
		// fileman_nopreviousdir.
		assertTrue(((FilemanListfiles) files).onBackPressed());
		waitForTasks(activity);
		assertEquals("/", text(R.id.currentdir));
		assertFalse(((FilemanListfiles) files).onBackPressed());
		assertEquals(activity.getString(R.string.fileman_nopreviousdir), ShadowToast.getTextOfLatestToast());

		// A file created behind the screen's back must appear once refresh is pressed.
		Files.write(new File(home, "new.txt").toPath(), new byte[0]);
		activity.findViewById(R.id.refresh).performClick();
		waitForTasks(activity);
		assertTrue(position(files, "new.txt") >= 0);
	}

	@Test
	public void opensTextAndImages() throws Exception {
		// A real PNG from the app's resources is copied in, so the image view has something to
		// decode.
		Files.copy(new File("src/main/res/drawable/ic_title_add.png").toPath(), new File(home, "pic.png").toPath());
		Fragment files = openFileman();
		list(files).performItemClick(null, position(files, "a.txt"), 0);
		waitForTasks(activity);
		Fragment view = activity.getSupportFragmentManager().findFragmentById(R.id.frag_content);
		assertTrue(view instanceof FilemanViewfile);
		ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.htmlview));
		// A text file is shown through loadDataWithBaseURL, with the file's contents as the data.
		assertEquals("hello", web.getLastLoadDataWithBaseURL().data);

		activity.getSupportFragmentManager().popBackStackImmediate();
		waitForTasks(activity);
		// The list fragment is looked up again after popping back rather than reusing the earlier
		// reference.
		files = activity.getSupportFragmentManager().findFragmentById(R.id.frag_content);
		list(files).performItemClick(null, position(files, "pic.png"), 0);
		waitForTasks(activity);
		// An image opens in the horizontal image frame with a drawable set.
		assertTrue(isShown(activity.findViewById(R.id.imageframehor)));
		assertNotNull(((ImageView) activity.findViewById(R.id.image)).getDrawable());
	}

	@Test
	public void detailsShowTheEntrysFields() {
		Fragment files = openFileman();
		context(files, "a.txt", R.string.fileman_details);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The details message must start with the path from the home root and contain an "rw-"
		// permission triplet.
		assertTrue(message, message.startsWith("/a.txt"));
		assertTrue(message, message.contains("rw-"));
	}

	@Test
	public void renames() {
		Fragment files = openFileman();
		context(files, "a.txt", R.string.fileman_rename);
		type("c.txt");
		assertEquals(activity.getString(R.string.fileman_renamed), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(home, "c.txt").isFile());
		assertFalse(new File(home, "a.txt").exists());
		assertTrue(position(files, "c.txt") >= 0);
	}

	@Test
	public void chmodSetsThePermissions() throws Exception {
		Fragment files = openFileman();
		context(files, "a.txt", R.string.fileman_chmod);
		// Mode 0600 must read back from disk as rw-------.
		type("0600");
		assertEquals(activity.getString(R.string.fileman_permissionsset), ShadowToast.getTextOfLatestToast());
		assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(home, "a.txt").toPath())));
	}

	@Test
	public void chmodRejectsAModeThatIsNotOctal() throws Exception {
		String before = PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(home, "a.txt").toPath()));
		Fragment files = openFileman();
		context(files, "a.txt", R.string.fileman_chmod);
		// 8 and 9 are not octal digits, so 0789 is refused with fileman_chmoderror and the
		// permissions stay as they were.
		type("0789");
		assertEquals(activity.getString(R.string.fileman_chmoderror), ShadowToast.getTextOfLatestToast());
		assertEquals(before, PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(home, "a.txt").toPath())));
	}

	@Test
	public void compressesIntoANamedZip() throws Exception {
		Fragment files = openFileman();
		context(files, "docs", R.string.fileman_compress);
		type("docs.zip");
		assertEquals(activity.getString(R.string.fileman_compressed), ShadowToast.getTextOfLatestToast());
		try (ZipFile zip = new ZipFile(new File(home, "docs.zip"))) {
			// The archive keeps the folder name as the prefix of its entries, so b.txt appears as
			// docs/b.txt.
			assertNotNull(zip.getEntry("docs/b.txt"));
		}
		assertTrue(position(files, "docs.zip") >= 0);
	}

	@Test
	public void trashesAfterConfirmation() {
		Fragment files = openFileman();
		context(files, "a.txt", R.string.fileman_trash);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("a.txt"));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.fileman_trashed), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(home, "a.txt").exists());
		// Trashing moves the file into .trash under home rather than deleting it.
		assertTrue(new File(home, ".trash/a.txt").isFile());
	}

	@Test
	public void copiesAndMovesIntoAnotherFolder() {
		Fragment files = openFileman();
		context(files, "a.txt", R.string.fileman_copy);
		// Copy only marks a.txt; the target is chosen by opening docs and pressing the action bar,
		// which must be hidden again afterwards.
		openFolder(files, "docs");
		here(R.string.fileman_copyhere);
		assertEquals(activity.getString(R.string.fileman_copied), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(home, "docs/a.txt").isFile());
		assertTrue(new File(home, "a.txt").isFile());
		assertFalse(isShown(activity.findViewById(R.id.actionbar)));

		context(files, "b.txt", R.string.fileman_move);
		((FilemanListfiles) files).onBackPressed();
		waitForTasks(activity);
		here(R.string.fileman_movehere);
		assertEquals(activity.getString(R.string.fileman_moved), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(home, "b.txt").isFile());
		assertFalse(new File(home, "docs/b.txt").exists());
		assertTrue(position(files, "b.txt") >= 0);
	}

	@Test
	public void extractsAnArchiveIntoAnotherFolder() throws Exception {
		// Builds pack.zip holding a single entry, inner/x.txt.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(home, "pack.zip")))) {
			zip.putNextEntry(new ZipEntry("inner/x.txt"));
			zip.write("x".getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		Fragment files = openFileman();
		context(files, "pack.zip", R.string.fileman_extract);
		openFolder(files, "docs");
		here(R.string.fileman_extracthere);
		assertEquals(activity.getString(R.string.fileman_extracted), ShadowToast.getTextOfLatestToast());
		// The archive's folder structure is recreated under the chosen target, giving
		// docs/inner/x.txt.
		assertEquals("x", new String(Files.readAllBytes(new File(home, "docs/inner/x.txt").toPath()), StandardCharsets.UTF_8));
		assertTrue(position(files, "inner") >= 0);
	}

	@Test
	public void editDownloadsHandsOnAndUploadsTheChangedFile() throws Exception {
		Fragment files = openFileman();
		context(files, "a.txt", R.string.fileman_edit);
		// Editing is expected to download the file into the connected panel's download directory
		// before handing it on.
		File local = new File(((CPanel) activity.getApplication()).getConnectedPanel().getSettings().getDownloadDirectory(), "a.txt");
		assertEquals("hello", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals(Uri.fromFile(local), edit.getData());

		Files.write(local.toPath(), "edited".getBytes(StandardCharsets.UTF_8));
		// Simulates the editor returning RESULT_OK after the local copy changed. The screen then
		// asks, naming the file, before uploading it back.
		shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, null);
		waitForTasks(activity);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("a.txt"));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.fileman_uploaded), ShadowToast.getTextOfLatestToast());
		assertEquals("edited", new String(Files.readAllBytes(new File(home, "a.txt").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void addsADirectory() {
		Fragment files = openFileman();
		option(files, R.string.fileman_adddirectory);
		type("site");
		assertEquals(activity.getString(R.string.fileman_dircreated), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(home, "site").isDirectory());
		assertTrue(position(files, "site") >= 0);
		openFolder(files, "site");
		// A new empty folder shows the email_noitems text in its empty view.
		assertEquals(activity.getString(R.string.email_noitems), text(R.id.empty));
	}

	@Test
	public void twoRefusedCallsLeaveTheListingWorking() throws Exception {
		Fragment files = openFileman();
		for (int i = 0; i < 2; i++) {
			option(files, R.string.fileman_adddirectory);
			// docs already exists, so the server refuses the new folder with
			// error_novalidresponse. Doing this twice and then refreshing shows the listing still
			// loads after failed calls.
			type("docs");
			assertEquals(activity.getString(R.string.error_novalidresponse), ShadowToast.getTextOfLatestToast());
		}
		Files.write(new File(home, "new.txt").toPath(), new byte[0]);
		activity.findViewById(R.id.refresh).performClick();
		waitForTasks(activity);
		assertTrue(position(files, "new.txt") >= 0);
	}

	@Test
	public void addsAnEmptyFileThroughFtp() {
		Fragment files = openFileman();
		openFolder(files, "docs");
		option(files, R.string.fileman_addfile);
		type("empty.txt");
		assertEquals(activity.getString(R.string.fileman_uploaded), ShadowToast.getTextOfLatestToast());
		// The new file must exist with length 0 inside the opened folder.
		assertEquals(0, new File(home, "docs/empty.txt").length());
		assertTrue(new File(home, "docs/empty.txt").isFile());
		assertTrue(position(files, "empty.txt") >= 0);
	}

	@Test
	public void uploadIntoAFolderThatIsGoneIsReportedAndLandsNowhere() throws Exception {
		Fragment files = openFileman();
		openFolder(files, "docs");
		// docs is removed from disk while the screen still shows it, so the upload target is gone.
		Files.delete(new File(home, "docs/b.txt").toPath());
		Files.delete(new File(home, "docs").toPath());
		option(files, R.string.fileman_addfile);
		type("empty.txt");
		assertEquals(activity.getString(R.string.error_novalidresponse), ShadowToast.getTextOfLatestToast());
		// The failed upload must not land in the root folder instead.
		assertFalse(new File(home, "empty.txt").exists());
	}

	@Test
	public void uploadsALocalFileByItsPath() throws Exception {
		File local = File.createTempFile("local", ".txt");
		Files.write(local.toPath(), "from the phone".getBytes(StandardCharsets.UTF_8));
		Fragment files = openFileman();
		option(files, R.string.fileman_uploadfile);
		// The dialog takes a local path; the file must land in the current folder, here the root,
		// under its own name.
		type(local.getAbsolutePath());
		assertEquals(activity.getString(R.string.fileman_uploaded), ShadowToast.getTextOfLatestToast());
		assertEquals("from the phone", new String(Files.readAllBytes(new File(home, local.getName()).toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void protectsADirectory() throws Exception {
		Fragment files = openFileman();
		context(files, "docs", R.string.fileman_passprotect);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frag_content) instanceof FilemanPassprotect);
		// docs starts out unprotected.
		assertEquals(activity.getString(R.string.fileman_isdisabled), text(R.id.isprotected));
		((CheckBox) activity.findViewById(R.id.willbeprotect)).setChecked(true);
		((EditText) activity.findViewById(R.id.name)).setText("Members");
		activity.findViewById(R.id.save).performClick();
		waitForTasks(activity);
		assertEquals(activity.getString(R.string.fileman_saved), ShadowToast.getTextOfLatestToast());
		// Saving with protection ticked must write a .htaccess line requiring a valid user.
		assertTrue(Files.readAllLines(new File(home, "docs/.htaccess").toPath()).contains("require valid-user"));

		activity.getSupportFragmentManager().popBackStackImmediate();
		waitForTasks(activity);
		context(files, "docs", R.string.fileman_passprotect);
		assertEquals(activity.getString(R.string.fileman_isenabled), text(R.id.isprotected));
		// Reopening reads the state back: protection shown as enabled and the name kept.
		assertEquals("Members", text(R.id.name));
	}

	@Test
	public void addsAndDeletesProtectionUsers() throws Exception {
		Fragment files = openFileman();
		context(files, "docs", R.string.fileman_passprotect);
		activity.findViewById(R.id.button1).performClick();
		waitForTasks(activity);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frag_content) instanceof FilemanAddUser);
		((EditText) activity.findViewById(R.id.username)).setText("bob smith");
		((EditText) activity.findViewById(R.id.password)).setText("pw");
		activity.findViewById(R.id.add).performClick();
		// A username with a space is refused with mysql_invalidusername. No wait follows the
		// click, so the toast is expected straight away.
		assertEquals(activity.getString(R.string.mysql_invalidusername), ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.username)).setText("bob");
		((EditText) activity.findViewById(R.id.password)).setText("");
		activity.findViewById(R.id.add).performClick();
		// An empty password is refused the same way, with mysql_invalidpassword.
		assertEquals(activity.getString(R.string.mysql_invalidpassword), ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.password)).setText("pw");
		activity.findViewById(R.id.add).performClick();
		waitForTasks(activity);
		assertEquals(activity.getString(R.string.fileman_useradded), ShadowToast.getTextOfLatestToast());
		File passwd = new File(home, ".htpasswds/docs/passwd");
		// The user must be written to .htpasswds/docs/passwd, on a line starting "bob:".
		assertTrue(Files.readAllLines(passwd.toPath()).get(0).startsWith("bob:"));

		Fragment protect = activity.getSupportFragmentManager().findFragmentById(R.id.frag_content);
		assertTrue(protect instanceof FilemanPassprotect);
		ListView users = (ListView) activity.findViewById(R.id.users);
		assertEquals(1, users.getAdapter().getCount());
		// The delete item is looked up by its title on the users list, as the fragment builds the
		// menu for that row.
		protect.onContextItemSelected(contextItem(protect, users, 0, R.string.mysql_deluser));
		waitForTasks(activity);
		assertEquals(activity.getString(R.string.mysql_confirmuserdelete, "bob"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.mysql_userdeleted, "bob"), ShadowToast.getTextOfLatestToast());
		assertTrue(Files.readAllLines(passwd.toPath()).isEmpty());
		// Once the only user is deleted, the password file is empty and the users list is hidden.
		assertFalse(isShown(users));
	}

	// ----------------
	// Helpers
	// ----------------
	private Fragment openFileman() {
		activity = loginToHome();
		Fragment files = openFromDashboard(activity, 2);
		assertTrue(files instanceof FilemanListfiles);
		return files;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static ListView list(Fragment files) {
		return (ListView) files.getView().findViewById(R.id.files);
	}

	/** The position of the entry with the given name, -1 when it isn't listed. */
	private static int position(Fragment files, String name) {
		ListView list = list(files);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).toString().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** Picks the options menu item with the given title. */
	private void option(Fragment fragment, int title) {
		RoboMenu menu = new RoboMenu(activity);
		// Passes null as the inflater, so this works only while the fragment adds its items
		// without using one.
		fragment.onCreateOptionsMenu(menu, null);
		fragment.onOptionsItemSelected(menu.findMenuItem(activity.getString(title)));
		waitForTasks(activity);
	}

	/** Long-presses the named entry and picks the context menu item with the given title. */
	private void context(Fragment files, String name, int title) {
		int position = position(files, name);
		assertTrue(name + " not listed", position >= 0);
		files.onContextItemSelected(contextItem(files, list(files), position, title));
		waitForTasks(activity);
	}

	/** The context menu item with the given title, as the fragment builds it for a row. */
	private MenuItem contextItem(Fragment fragment, ListView list, int position, int title) {
		final RoboMenu menu = new RoboMenu(activity);
		// A dynamic proxy implements ContextMenu by forwarding every call to the RoboMenu, so the
		// items the fragment adds can be searched by title afterwards.
		ContextMenu contextMenu = (ContextMenu) Proxy.newProxyInstance(ContextMenu.class.getClassLoader(),
				new Class<?>[] { ContextMenu.class }, (proxy, method, args) -> method.invoke(menu, args));
		// The menu info has no target view and uses the row position as both position and id.
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
		fragment.onCreateContextMenu(contextMenu, list, info);
		MenuItem found = menu.findMenuItem(activity.getString(title));
		assertNotNull(found);
		// Turns the found item's id into a menu item carrying the row position, which is what
		// onContextItemSelected reads.
		return contextMenuItem(found.getItemId(), position);
	}

	private void openFolder(Fragment files, String folder) {
		// Clicking a folder row opens that folder; on a file row the same click opens the viewer
		// instead, as opensTextAndImages uses it.
		list(files).performItemClick(null, position(files, folder), 0);
		waitForTasks(activity);
	}

	/** Presses the action bar's button, checking its label. */
	private void here(int label) {
		// The action bar must be visible, meaning a copy, move or extract is pending, and its
		// button must carry the expected label.
		assertTrue(isShown(activity.findViewById(R.id.actionbar)));
		Button action = (Button) activity.findViewById(R.id.action);
		assertEquals(activity.getString(label), action.getText().toString());
		action.performClick();
		waitForTasks(activity);
	}

	/** Types into the latest dialog's text field and presses OK. */
	private void type(String text) {
		// Relies on the latest dialog having an EditText as its view.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	private void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		waitForTasks(activity);
	}
}
