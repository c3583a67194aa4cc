/*
 * Walks the account screens reached from the dashboard against PanelServer, checking both the
 * views and the server's own state: its cron lines and notification address, its password, its
 * byte counter and the files in the home folder. Each test logs in, opens a dashboard row by
 * position and, where needed, presses refresh or fills a form, then calls waitForTasks so the
 * panel commands finish. Helpers at the end read key/value rows and section headers out of
 * stats-like layouts, fill forms and list a zip stream's entry names.
 */
package net.ixvelix.remote.gui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;

import net.ixvelix.remote.PanelTestBase;
import net.ixvelix.remote.R;
import net.ixvelix.remote.gui.Connect;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import panelstub.PanelServer;

public class AccountTest extends PanelTestBase {

	@Test
	public void serverDetailsShowTheAccountAndMachineFigures() throws Exception {
		// 1048576 bytes is one MB in the unit the screen shows, so disk usage reads 1048576 /
		// 1048576 = 1.00 MB.
		Files.write(new File(home, "big.bin").toPath(), new byte[1048576]);
		FragmentActivity activity = loginToHome();
		openFromDashboard(activity, 0);
		// Refresh issues another command for the figures; waitForTasks lets it deliver before the
		// rows are read.
		activity.findViewById(R.id.refresh).performClick();
		waitForTasks(activity);
		Map<String, String> rows = rows(activity, R.id.stats);
		// Headers are the children without a key view, read in screen order.
		assertEquals(List.of("Panel", "Network", "Machine", "Software", "Mail"), headers(activity, R.id.stats));
		assertEquals(PanelServer.VERSION, rows.get("Panel version"));
		// PanelServer runs in this JVM on this machine, so the expected host name and OS figures
		// come from the same JVM calls.
		assertEquals(InetAddress.getLocalHost().getCanonicalHostName(), rows.get("Hostname"));
		assertEquals("127.0.0.1", rows.get("Shared IP address"));
		assertEquals(System.getProperty("os.name"), rows.get("Operating system"));
		assertEquals(System.getProperty("os.version"), rows.get("Kernel version"));
		assertEquals("1.00 MB", rows.get("Disk space usage"));
		assertTrue(rows.get("Monthly bandwidth transfer").endsWith(" MB"));
		assertEquals("0", rows.get("Mailing lists"));
	}

	@Test
	public void servicesShowUpAndDown() {
		// Forcing the imap check to return false makes its row read not running with the down
		// icon, while https and ftpd stay running.
		server.services.put("imap", () -> false);
		FragmentActivity activity = loginToHome();
		openFromDashboard(activity, 1);
		ViewGroup stats = (ViewGroup) activity.findViewById(R.id.stats);
		activity.findViewById(R.id.refresh).performClick();
		waitForTasks(activity);
		// One child per service, in the order asserted below.
		assertEquals(3, stats.getChildCount());
		assertService(stats.getChildAt(0), "https", "running", R.drawable.ic_up, "Up");
		assertService(stats.getChildAt(1), "ftpd", "running", R.drawable.ic_up, "Up");
		assertService(stats.getChildAt(2), "imap", "not running", R.drawable.ic_down, "Down");
	}

	@Test
	public void cronJobIsAddedAndListed() {
		FragmentActivity activity = loginToHome();
		// Row 12 opens the cron screen; with no jobs it shows the email_noitems string.
		openFromDashboard(activity, 12);
		assertEquals(activity.getString(R.string.email_noitems), text(activity, R.id.empty));
		// button1 opens the add-job form; the wait lets any command it starts finish before the
		// fields are filled.
		activity.findViewById(R.id.button1).performClick();
		waitForTasks(activity);
		type(activity, "*/5", "2", "*", "*", "1-5", "php cron.php");
		activity.findViewById(R.id.add).performClick();
		waitForTasks(activity);
		assertEquals(activity.getString(R.string.cron_jobadded), ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.account.cronLines.size());
		// PanelServer keeps each job as its split fields; joined with spaces they must give back
		// the typed line in order.
		assertEquals("*/5 2 * * 1-5 php cron.php", String.join(" ", server.account.cronLines.get(0)));
		ListView jobs = (ListView) activity.findViewById(R.id.jobs);
		assertTrue(isShown(jobs));
		assertEquals(1, jobs.getAdapter().getCount());
		// The row is built from the adapter directly, so its text is read from the same view the
		// list would show.
		View row = jobs.getAdapter().getView(0, null, jobs);
		assertEquals("php cron.php", text(row, R.id.command));
		assertEquals(activity.getString(R.string.cron_schedule, "*/5", "2", "*", "*", "1-5"), text(row, R.id.schedule));
	}

	@Test
	public void cronJobWithAnEmptyFieldIsNotSent() {
		FragmentActivity activity = loginToHome();
		openFromDashboard(activity, 12);
		activity.findViewById(R.id.button1).performClick();
		waitForTasks(activity);
		// The month field is left empty, so the form stops with the month error and cronLines
		// stays empty: nothing reached the server.
		type(activity, "0", "3", "*", "", "*", "backup.sh");
		activity.findViewById(R.id.add).performClick();
		waitForTasks(activity);
		assertEquals(activity.getString(R.string.cron_novalidmonth), ShadowToast.getTextOfLatestToast());
		assertTrue(server.account.cronLines.isEmpty());
	}

	@Test
	public void cronJobIsDeletedAfterConfirmation() {
		// Two jobs are seeded before login so the list loads them.
		server.account.cronLines.add(new String[] {"0", "1", "*", "*", "*", "first.sh"});
		server.account.cronLines.add(new String[] {"0", "2", "*", "*", "*", "second.sh"});
		FragmentActivity activity = loginToHome();
		Fragment jobs = openFromDashboard(activity, 12);
		// Context item 0 on row 1 asks to delete second.sh; deletion only happens once the
		// dialog's positive button is pressed.
		contextItem(activity, jobs, 0, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTasks(activity);
		assertEquals(activity.getString(R.string.cron_jobdeleted), ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.account.cronLines.size());
		assertEquals("first.sh", server.account.cronLines.get(0)[5]);
		ListView list = (ListView) activity.findViewById(R.id.jobs);
		assertEquals(1, list.getAdapter().getCount());
		// The adapter item's toString gives the job's command.
		assertEquals("first.sh", list.getAdapter().getItem(0).toString());
	}

	@Test
	public void cronNotificationAddressIsShownAndChanged() {
		FragmentActivity activity = loginToHome();
		openFromDashboard(activity, 12);
		assertTrue(isShown(activity.findViewById(R.id.emailbar)));
		assertEquals(activity.getString(R.string.cron_notificationsto, "demo@example.test"), text(activity, R.id.email));
		enterCronEmail(activity, "ops@example.test");
		assertEquals(activity.getString(R.string.cron_emailupdated), ShadowToast.getTextOfLatestToast());
		assertEquals("ops@example.test", server.account.cronEmail);
		assertEquals(activity.getString(R.string.cron_notificationsto, "ops@example.test"), text(activity, R.id.email));
	}

	@Test
	public void invalidCronAddressShowsItsError() {
		FragmentActivity activity = loginToHome();
		openFromDashboard(activity, 12);
		// The space makes the address invalid; the error names it, and the server keeps the old
		// address.
		enterCronEmail(activity, "ops @example.test");
		assertEquals(activity.getString(R.string.cron_invalidemail, "ops @example.test"), ShadowToast.getTextOfLatestToast());
		assertEquals("demo@example.test", server.account.cronEmail);
	}

	@Test
	public void fullBackupIsCreatedAfterConfirmationAndListed() throws Exception {
		// A single file under public_html gives the backup known content to check in the zip.
		new File(home, "public_html").mkdirs();
		Files.writeString(new File(home, "public_html/index.html").toPath(), "<h1>hello</h1>");
		FragmentActivity activity = loginToHome();
		openFromDashboard(activity, 11);
		assertTrue(isShown(activity.findViewById(R.id.empty)));
		assertEquals(activity.getString(R.string.email_noitems), text(activity, R.id.empty));
		activity.findViewById(R.id.button1).performClick();
		waitForTasks(activity);
		// button1 only asks for confirmation; the dialog's positive button is what starts the
		// backup.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTasks(activity);
		assertEquals(activity.getString(R.string.backup_inprogress), ShadowToast.getTextOfLatestToast());
		// Backups land in the home folder with names starting backup- and ending _demo.zip, demo
		// being USER; exactly one must exist.
		File[] backups = home.listFiles((dir, name) -> name.startsWith("backup-") && name.endsWith("_demo.zip"));
		assertEquals(1, backups.length);
		// Entry names are relative to the home folder, and the zip holds only the one file written
		// above.
		assertEquals(List.of("public_html/index.html"), zipEntries(Files.newInputStream(backups[0].toPath())));
		// Refresh reloads the list so the new backup appears with status complete.
		activity.findViewById(R.id.refresh).performClick();
		waitForTasks(activity);
		ListView list = (ListView) activity.findViewById(R.id.backups);
		assertTrue(isShown(list));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(backups[0].getName(), text(row, R.id.file));
		assertEquals("complete", text(row, R.id.status));
	}

	@Test
	public void backupIsHandedToAViewerForDownload() throws Exception {
		// A backup is written by hand under a name of the same form PanelServer uses, holding one
		// entry.
		File backup = new File(home, "backup-2026-01-02_03-04-05_demo.zip");
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(backup.toPath()))) {
			zip.putNextEntry(new ZipEntry("notes.txt"));
			zip.write("kept".getBytes(StandardCharsets.UTF_8));
		}
		FragmentActivity activity = loginToHome();
		Fragment backups = openFromDashboard(activity, 11);
		// Context item 0 on row 0 hands the file to another app through an ACTION_VIEW intent
		// whose data is the https download URL on the server's port.
		contextItem(activity, backups, 0, 0);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		String url = "https://127.0.0.1:" + server.port() + "/download?file=" + backup.getName();
		assertEquals(url, view.getDataString());
		// Fetching that URL with Basic credentials built from USER and PASSWORD shows it serves
		// the same zip, whose only entry is notes.txt.
		HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
		connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8)));
		assertEquals(List.of("notes.txt"), zipEntries(connection.getInputStream()));
	}

	@Test
	public void bandwidthGraphsAreShownAndLeaveTheSessionWorking() {
		FragmentActivity activity = loginToHome();
		openFromDashboard(activity, 14);
		waitForTasks(activity);
		// The domain spinner starts on DOMAIN, and with no error shown the graph frame holds a
		// drawable.
		assertEquals("example.test", ((Spinner) activity.findViewById(R.id.domain)).getSelectedItem().toString());
		assertFalse(isShown(activity.findViewById(R.id.error)));
		assertTrue(isShown(activity.findViewById(R.id.graphframe)));
		ImageView graph = (ImageView) activity.findViewById(R.id.graph);
		assertNotNull(graph.getDrawable());
		// The width is 8 plus 10 per day shown: a 31-day month gives 8 + 310 = 318, a 30-day month
		// 8 + 300 = 308.
		assertEquals(8 + 10 * YearMonth.now().lengthOfMonth(), graph.getDrawable().getIntrinsicWidth());
		((Spinner) activity.findViewById(R.id.day)).setSelection(LocalDate.now().getDayOfMonth());
		waitForTasks(activity);
		// Selecting the index equal to today's day of month draws one day, 8 + 10 * 1 = 18.
		assertEquals(18, graph.getDrawable().getIntrinsicWidth());
		// A third graph, then another screen, in the same session
		((Spinner) activity.findViewById(R.id.day)).setSelection(0);
		waitForTasks(activity);
		// Index 0 brings back the whole-month width.
		assertEquals(8 + 10 * YearMonth.now().lengthOfMonth(), graph.getDrawable().getIntrinsicWidth());
		// Popping back to the dashboard and opening row 0 checks that the same session still
		// answers commands after three graphs.
		activity.getSupportFragmentManager().popBackStackImmediate();
		openFromDashboard(activity, 0);
		assertEquals(PanelServer.VERSION, rows(activity, R.id.stats).get("Panel version"));
	}

	@Test
	public void bandwidthForADayThatDoesNotExistIsNotSent() {
		FragmentActivity activity = loginToHome();
		openFromDashboard(activity, 14);
		// bytesServed counts what PanelServer sent; a rise shows a request went out, an unchanged
		// count shows none did.
		long served = server.bytesServed.get();
		((Spinner) activity.findViewById(R.id.year)).setSelection(1);
		((Spinner) activity.findViewById(R.id.month)).setSelection(1);
		waitForTasks(activity);
		// Year index 1 with month index 1 is a period with no recorded traffic, so the error text
		// names the domain.
		assertTrue(server.bytesServed.get() > served);
		assertTrue(text(activity, R.id.error).startsWith("No traffic was recorded for example.test"));
		served = server.bytesServed.get();
		((Spinner) activity.findViewById(R.id.day)).setSelection(30);
		waitForTasks(activity);
		// Day index 30 is rejected without a request, so the byte count is unchanged.
		assertEquals(served, server.bytesServed.get());
	}

	@Test
	public void phpOptionsAreGroupedBySubsection() throws Exception {
		// The ini has two banner-commented sections, a commented-out memory_limit and a quoted
		// value; the screen must group keys under the banners, skip the commented line so
		// memory_limit reads 128M, and drop the quotes from 8M.
		Files.writeString(new File(home, "php.ini").toPath(), "[PHP]\n;;;;;;;;;;;;;;;;;;;\n; Resource Limits ;\n;;;;;;;;;;;;;;;;;;;\n"
				+ "max_execution_time = 30\n;memory_limit = 64M\nmemory_limit = 128M\n"
				+ ";;;;;;;;;;;;;;;;\n; File Uploads ;\n;;;;;;;;;;;;;;;;\nfile_uploads = On\nupload_max_filesize = \"8M\"\n");
		FragmentActivity activity = loginToHome();
		openFromDashboard(activity, 15);
		activity.findViewById(R.id.refresh).performClick();
		waitForTasks(activity);
		// File Uploads is listed before Resource Limits, the reverse of their order in the file.
		assertEquals(List.of("File Uploads", "Resource Limits"), headers(activity, R.id.options));
		Map<String, String> rows = rows(activity, R.id.options);
		assertEquals("On", rows.get("file_uploads"));
		assertEquals("8M", rows.get("upload_max_filesize"));
		assertEquals("128M", rows.get("memory_limit"));
		assertEquals("30", rows.get("max_execution_time"));
		// Only keys present in the file appear; safe_mode was never written.
		assertFalse(rows.containsKey("safe_mode"));
	}

	@Test
	public void passwordChangeMakesTheOldOneFail() {
		FragmentActivity activity = loginToHome();
		openFromDashboard(activity, 16);
		// After a successful change the server holds the new password, and a fresh login with the
		// old one gets the authentication error.
		changePassword(activity, PASSWORD, "n3w-secret", "n3w-secret");
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.passwd_passchanged)));
		assertEquals("n3w-secret", server.password);
		Connect connect = openConnect();
		login(connect, "127.0.0.1", Integer.toString(server.port()), USER, PASSWORD);
		assertEquals(connect.getString(R.string.error_authenticationfailed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passwordFormErrorsAreShown() {
		FragmentActivity activity = loginToHome();
		openFromDashboard(activity, 16);
		// An empty old password is caught with the email_nopassword string, and a mismatched
		// repeat with its own error; neither reaches the server.
		changePassword(activity, "", "n3w-secret", "n3w-secret");
		assertEquals(activity.getString(R.string.email_nopassword), ShadowToast.getTextOfLatestToast());
		changePassword(activity, PASSWORD, "n3w-secret", "other");
		assertEquals(activity.getString(R.string.passwd_nomatch), ShadowToast.getTextOfLatestToast());
		assertEquals(PASSWORD, server.password);
	}

	/**
	 * Checks one service row: its name and value text, the resource its status drawable was
	 * created from (read through the Robolectric shadow), and the icon's content description.
	 */
	private void assertService(View row, String name, String value, int icon, String description) {
		assertEquals(name, text(row, R.id.name));
		assertEquals(value, text(row, R.id.value));
		ImageView status = (ImageView) row.findViewById(R.id.status);
		assertEquals(icon, shadowOf(status.getDrawable()).getCreatedFromResId());
		assertEquals(description, status.getContentDescription().toString());
	}

	/** Fills the add-job form: minute, hour, day, month, weekday, command. */
	private void type(FragmentActivity activity, String... values) {
		// The ids follow the parameter order, so values needs at least six entries or the loop
		// throws ArrayIndexOutOfBoundsException.
		int[] ids = {R.id.minute, R.id.hour, R.id.day, R.id.month, R.id.weekday, R.id.command};
		for (int i = 0; i < ids.length; i++) {
			((EditText) activity.findViewById(ids[i])).setText(values[i]);
		}
	}

	/**
	 * Opens the address dialog, checks its input is of the plain text class, types the address and
	 * confirms, waiting after each step that sends a command.
	 */
	private void enterCronEmail(FragmentActivity activity, String email) {
		activity.findViewById(R.id.editemail).performClick();
		waitForTasks(activity);
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(dialog).getView();
		// Masking with TYPE_MASK_CLASS drops the variation and flag bits, so only the class has to
		// be TEXT.
		assertEquals(InputType.TYPE_CLASS_TEXT, input.getInputType() & InputType.TYPE_MASK_CLASS);
		input.setText(email);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTasks(activity);
	}

	private void changePassword(FragmentActivity activity, String old, String password, String repeat) {
		((EditText) activity.findViewById(R.id.oldpassword)).setText(old);
		((EditText) activity.findViewById(R.id.newpassword)).setText(password);
		((EditText) activity.findViewById(R.id.newpasswordrepeat)).setText(repeat);
		activity.findViewById(R.id.change).performClick();
		waitForTasks(activity);
	}

	/** Picks a context menu item for the list row at the position, as a long press would. */
	private void contextItem(FragmentActivity activity, Fragment fragment, int itemId, int position) {
		// Waiting afterwards lets any command or dialog the item triggers settle before the caller
		// asserts.
		fragment.onContextItemSelected(contextMenuItem(itemId, position));
		waitForTasks(activity);
	}

	/** The key and value rows of a stats-like layout. */
	private static Map<String, String> rows(FragmentActivity activity, int id) {
		// LinkedHashMap keeps screen order; a repeated key keeps only its last value.
		Map<String, String> rows = new LinkedHashMap<String, String>();
		ViewGroup group = (ViewGroup) activity.findViewById(id);
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// A child with a key view is a value row; the others are headers and are skipped.
			if (child.findViewById(R.id.key) != null) {
				rows.put(text(child, R.id.key), text(child, R.id.value));
			}
		}
		return rows;
	}

	private static List<String> headers(FragmentActivity activity, int id) {
		List<String> headers = new ArrayList<String>();
		ViewGroup group = (ViewGroup) activity.findViewById(id);
		for (int i = 0; i < group.getChildCount(); i++) {
			// Children lacking a key view are headers, whose text sits in the name view.
			if (group.getChildAt(i).findViewById(R.id.key) == null) {
				headers.add(text(group.getChildAt(i), R.id.name));
			}
		}
		return headers;
	}

	/**
	 * Throws NullPointerException when the id is not under parent, and ClassCastException when
	 * that view is not a TextView.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(FragmentActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Collects entry names in stream order; closing the ZipInputStream also closes the stream
	 * passed in.
	 */
	private static List<String> zipEntries(InputStream in) throws Exception {
		List<String> names = new ArrayList<String>();
		try (ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
				names.add(e.getName());
			}
		}
		return names;
	}
}
