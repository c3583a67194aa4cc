/*
 * Tests the account, autoresponder and forwarder screens reached from the dashboard. open logs in
 * and stores the activity in screen, which every other helper reads, so it must run first; after
 * the activity is recreated, the test must reassign screen itself. contextItem hands a fragment a
 * menu item for a row and returns the newest alert dialog, and confirm presses that dialog's
 * positive button. click, contextItem and confirm each wait for background tasks, so toasts and
 * server state are settled before they are asserted. Results are checked on server.email and in
 * the list rows read through list, row and text.
 */
package net.ixvelix.remote.gui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import net.ixvelix.remote.PanelTestBase;
import net.ixvelix.remote.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import panelstub.EmailModule;

/** The email screens opened from the dashboard: accounts, autoresponders and forwarders. */
public class EmailTest extends PanelTestBase {
	/**
	 * Dashboard positions passed to openFromDashboard for the three screens.
	 */
	private static final int ACCOUNTS = 3;
	private static final int AUTORESPONDERS = 8;
	private static final int FORWARDERS = 9;
	/** The context menu item ids the fragments give their items. */
	private static final int MENU_DELETE = 0;
	private static final int MENU_SETPASSWORD = 1;
	private static final int MENU_SETQUOTA = 2;
	private static final int MENU_ADDAUTORESPONDER = 3;

	/**
	 * Activity of the latest login, set by open; the rotation test replaces it with the recreated
	 * activity.
	 */
	private FragmentActivity screen;

	// Accounts

	@Test
	public void accountsAreListedWithTheirQuota() {
		server.email.accounts.put("info@example.test", new EmailModule.Account("pw", 250));
		server.email.accounts.put("admin@example.test", new EmailModule.Account("pw", 0));
		ListView list = list(open(ACCOUNTS), R.id.addresses);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is admin although info was seeded first, so the list is not expected in insertion
		// order.
		assertEquals("admin@example.test", text(row(list, 0), R.id.login));
		// A quota of 0 reads "unlimited" and 250 reads "250 MB" in the email_quota text.
		assertEquals(screen.getString(R.string.email_quota, "0.00 MB", "unlimited", "0.0"), text(row(list, 0), R.id.email));
		assertEquals(screen.getString(R.string.email_quota, "0.00 MB", "250 MB", "0.0"), text(row(list, 1), R.id.email));
	}

	@Test
	public void addAccount() {
		open(ACCOUNTS);
		click(R.id.button1);
		assertTrue(current() instanceof EmailAddAccount);
		// The domain spinner is expected to offer exactly the mail domains the server reports.
		assertEquals(server.mailDomains().size(), ((Spinner) screen.findViewById(R.id.domain)).getCount());
		type(R.id.email, "sales");
		type(R.id.password, "pw1");
		type(R.id.quota, "100");
		click(R.id.add);
		assertEquals(screen.getString(R.string.email_accountadded), ShadowToast.getTextOfLatestToast());
		// The stored address is the typed local part joined to the selected domain, here the main
		// domain.
		assertEquals("pw1", server.email.accounts.get("sales@example.test").password);
		assertEquals(100, server.email.accounts.get("sales@example.test").quota);
		assertEquals("sales@example.test", text(row(list(current(), R.id.addresses), 0), R.id.login));
	}

	@Test
	public void deleteAccountAfterConfirmation() {
		server.email.accounts.put("old@example.test", new EmailModule.Account("pw", 10));
		Fragment accounts = open(ACCOUNTS);
		AlertDialog dialog = contextItem(accounts, MENU_DELETE, 0);
		// The dialog message names the address before anything is deleted.
		assertEquals(screen.getString(R.string.email_confirmdelete, "old@example.test"), shadowOf(dialog).getMessage());
		confirm(dialog);
		assertEquals(screen.getString(R.string.email_accountdeleted, "old@example.test"), ShadowToast.getTextOfLatestToast());
		assertTrue(server.email.accounts.isEmpty());
		assertTrue(isShown(screen.findViewById(R.id.empty)));
	}

	@Test
	public void deleteDialogShownDuringARotationLeavesTheScreenWorking() {
		server.email.accounts.put("old@example.test", new EmailModule.Account("pw", 10));
		contextItem(open(ACCOUNTS), MENU_DELETE, 0);
		// Recreates the activity while the dialog is up. The old screen and fragment are stale
		// afterwards, so the new activity is fetched and the item is picked again on the current
		// fragment.
		lastController.recreate();
		screen = (FragmentActivity) lastController.get();
		waitForTasks(screen);
		confirm(contextItem(current(), MENU_DELETE, 0));
		assertTrue(server.email.accounts.isEmpty());
	}

	@Test
	public void changeAccountPassword() {
		server.email.accounts.put("info@example.test", new EmailModule.Account("pw", 10));
		AlertDialog dialog = contextItem(open(ACCOUNTS), MENU_SETPASSWORD, 0);
		((EditText) shadowOf(dialog).getView()).setText("n3wpass");
		confirm(dialog);
		// The toast names only the local part, "info", not the full address.
		assertEquals(screen.getString(R.string.ftp_passwordupdated, "info"), ShadowToast.getTextOfLatestToast());
		assertEquals("n3wpass", server.email.accounts.get("info@example.test").password);
	}

	@Test
	public void setAccountQuota() {
		server.email.accounts.put("info@example.test", new EmailModule.Account("pw", 10));
		Fragment accounts = open(ACCOUNTS);
		AlertDialog dialog = contextItem(accounts, MENU_SETQUOTA, 0);
		((EditText) shadowOf(dialog).getView()).setText("500");
		confirm(dialog);
		assertEquals(screen.getString(R.string.ftp_quotaupdated, "info"), ShadowToast.getTextOfLatestToast());
		assertEquals(500, server.email.accounts.get("info@example.test").quota);
		// The row's quota text is expected to show "500 MB" without the screen being reopened.
		assertEquals(screen.getString(R.string.email_quota, "0.00 MB", "500 MB", "0.0"),
				text(row(list(accounts, R.id.addresses), 0), R.id.email));
	}

	@Test
	public void quotaTooLargeForAnIntIsRefusedOnAddAndSet() {
		server.email.accounts.put("info@example.test", new EmailModule.Account("pw", 10));
		Fragment accounts = open(ACCOUNTS);
		AlertDialog dialog = contextItem(accounts, MENU_SETQUOTA, 0);
		((EditText) shadowOf(dialog).getView()).setText("99999999999");
		confirm(dialog);
		assertEquals(screen.getString(R.string.ftp_quotaerror), ShadowToast.getTextOfLatestToast());
		assertEquals(10, server.email.accounts.get("info@example.test").quota);
		// The same value typed into the add form must be refused as well, and no account may be
		// created.
		click(R.id.button1);
		type(R.id.email, "sales");
		type(R.id.password, "pw1");
		type(R.id.quota, "99999999999");
		click(R.id.add);
		assertEquals(screen.getString(R.string.ftp_quotaerror), ShadowToast.getTextOfLatestToast());
		assertNull(server.email.accounts.get("sales@example.test"));
	}

	@Test
	public void accountMenuOpensAutoresponderForItsAddressAndDomain() {
		// Adds mail.test to the mail domains, so the account's domain differs from the main
		// domain.
		server.extraMailDomains.add(() -> Arrays.asList("mail.test"));
		server.email.accounts.put("team@mail.test", new EmailModule.Account("pw", 10));
		contextItem(open(ACCOUNTS), MENU_ADDAUTORESPONDER, 0);
		assertTrue(current() instanceof EmailAddAutoresponder);
		// The form is expected pre-filled: mail.test selected, team as local part, and the full
		// address as sender.
		assertEquals("mail.test", ((Spinner) screen.findViewById(R.id.domain)).getSelectedItem().toString());
		assertEquals("team", text(screen.getWindow().getDecorView(), R.id.email));
		assertEquals("team@mail.test", text(screen.getWindow().getDecorView(), R.id.from));
		type(R.id.subject, "Away");
		type(R.id.body, "Back on Monday");
		click(R.id.add);
		// The autoresponder is stored under the full address built from the selected domain and
		// the local part.
		assertEquals("team@mail.test", server.email.autoresponders.get("team@mail.test").from);
	}

	// Autoresponders

	@Test
	public void autorespondersAreListed() {
		server.email.autoresponders.put("info@example.test", new EmailModule.Autoresponder("info@example.test", "Away", "b", false, "utf-8"));
		server.email.autoresponders.put("bob@example.test", new EmailModule.Autoresponder("bob@example.test", "Ill", "b", false, "utf-8"));
		ListView list = list(open(AUTORESPONDERS), R.id.autoresponders);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is bob although info was seeded first, so the order is not expected to follow
		// insertion.
		assertEquals("bob@example.test", text(row(list, 0), R.id.email));
		assertEquals("Ill", text(row(list, 0), R.id.subject));
		assertEquals("Away", text(row(list, 1), R.id.subject));
	}

	@Test
	public void addAutoresponder() {
		open(AUTORESPONDERS);
		click(R.id.button1);
		fillAutoresponder("info");
		((CheckBox) screen.findViewById(R.id.ishtml)).setChecked(true);
		click(R.id.add);
		assertEquals(screen.getString(R.string.email_autoresponderadded), ShadowToast.getTextOfLatestToast());
		EmailModule.Autoresponder added = server.email.autoresponders.get("info@example.test");
		assertEquals("Away", added.subject);
		// The body is stored exactly as typed, tags included, and the ishtml tick sets html.
		assertEquals("<b>Back</b> soon", added.body);
		assertTrue(added.html);
		assertEquals("info@example.test", text(row(list(current(), R.id.autoresponders), 0), R.id.email));
	}

	@Test
	public void autoresponderNameThatIsNotAWordIsRefused() {
		open(AUTORESPONDERS);
		click(R.id.button1);
		// "info.sales" contains a dot, so it is not a single word: the name is refused, the form
		// stays open and nothing is stored.
		fillAutoresponder("info.sales");
		click(R.id.add);
		assertEquals(screen.getString(R.string.email_novalidname), ShadowToast.getTextOfLatestToast());
		assertTrue(current() instanceof EmailAddAutoresponder);
		assertTrue(server.email.autoresponders.isEmpty());
	}

	@Test
	public void deleteAutoresponderAfterConfirmation() {
		server.email.autoresponders.put("info@example.test", new EmailModule.Autoresponder("info@example.test", "Away", "b", false, "utf-8"));
		Fragment autoresponders = open(AUTORESPONDERS);
		AlertDialog dialog = contextItem(autoresponders, MENU_DELETE, 0);
		assertEquals(screen.getString(R.string.email_confirmdelete, "info@example.test"), shadowOf(dialog).getMessage());
		confirm(dialog);
		assertEquals(screen.getString(R.string.email_autoresponderdeleted, "info@example.test"), ShadowToast.getTextOfLatestToast());
		assertTrue(server.email.autoresponders.isEmpty());
		// The fragment that was already open is expected to drop the row without being reopened.
		assertEquals(0, list(autoresponders, R.id.autoresponders).getAdapter().getCount());
	}

	// Forwarders

	@Test
	public void forwardersAreListed() {
		server.email.forwarders.add(new String[] { "sales@example.test", "boss@else.test" });
		server.email.forwarders.add(new String[] { "info@example.test", ":blackhole:" });
		ListView list = list(open(FORWARDERS), R.id.forwarders);
		assertEquals(2, list.getAdapter().getCount());
		// info is expected in row 0 although it was seeded second, with its source formatted
		// through email_forwarderto.
		assertEquals(screen.getString(R.string.email_forwarderto, "info@example.test"), text(row(list, 0), R.id.from));
		assertEquals(":blackhole:", text(row(list, 0), R.id.to));
		assertEquals("boss@else.test", text(row(list, 1), R.id.to));
	}

	@Test
	public void addForwarderOfEachType() {
		// types and fields line up by index. The discard type at index 4 has no field, so fields
		// and values are one entry shorter.
		int[] types = { R.id.type_fwdemail, R.id.type_fwdsystem, R.id.type_failmsgs, R.id.type_pipefwd, R.id.type_discard };
		int[] fields = { R.id.fwdemail, R.id.fwdsystem, R.id.failmsgs, R.id.pipefwd };
		String[] values = { "boss@else.test", USER, "Gone", "bin/mail.sh" };
		open(FORWARDERS);
		for (int i = 0; i < types.length; i++) {
			click(R.id.button1);
			RadioGroup group = (RadioGroup) screen.findViewById(R.id.type);
			// Each new form starts with the email-forward type checked.
			assertEquals(R.id.type_fwdemail, group.getCheckedRadioButtonId());
			screen.findViewById(types[i]).performClick();
			for (int j = 0; j < fields.length; j++) {
				// Only the field whose index matches the chosen type may be shown; for discard, at
				// index 4, none is.
				assertEquals(i == j, screen.findViewById(fields[j]).isShown());
			}
			if (i < fields.length) {
				type(fields[i], values[i]);
			}
			type(R.id.email, "f" + i);
			click(R.id.add);
			assertEquals(screen.getString(R.string.email_forwarderadded), ShadowToast.getTextOfLatestToast());
		}
		// Expected stored targets: the address and the system user are kept as typed, the fail
		// message gets ":fail: " in front, the pipe path is made absolute under home behind "|",
		// and discard becomes ":blackhole:".
		String[] targets = { "boss@else.test", USER, ":fail: Gone", "|" + home.getAbsolutePath() + "/bin/mail.sh", ":blackhole:" };
		assertEquals(targets.length, server.email.forwarders.size());
		for (int i = 0; i < targets.length; i++) {
			assertEquals("f" + i + "@example.test", server.email.forwarders.get(i)[0]);
			assertEquals(targets[i], server.email.forwarders.get(i)[1]);
		}
		assertEquals(targets.length, list(current(), R.id.forwarders).getAdapter().getCount());
	}

	@Test
	public void deleteForwarderAfterConfirmation() {
		server.email.forwarders.add(new String[] { "sales@example.test", "boss@else.test" });
		Fragment forwarders = open(FORWARDERS);
		AlertDialog dialog = contextItem(forwarders, MENU_DELETE, 0);
		// The confirmation names the target, while the toast after deleting names the source
		// address.
		assertEquals(screen.getString(R.string.email_confirmdeleteforward, "boss@else.test"), shadowOf(dialog).getMessage());
		confirm(dialog);
		assertEquals(screen.getString(R.string.email_forwarderdeleted, "sales@example.test"), ShadowToast.getTextOfLatestToast());
		assertTrue(server.email.forwarders.isEmpty());
		assertTrue(isShown(screen.findViewById(R.id.empty)));
	}

	// Helpers

	private Fragment open(int position) {
		screen = loginToHome();
		return openFromDashboard(screen, position);
	}

	private Fragment current() {
		return screen.getSupportFragmentManager().findFragmentById(R.id.frag_content);
	}

	private static ListView list(Fragment fragment, int id) {
		// Looks the list up in the fragment's own view, so it works on both the fragment returned
		// by open and the one from current.
		return (ListView) fragment.getView().findViewById(id);
	}

	private static View row(ListView list, int position) {
		// Asks the adapter for a fresh row view with nothing to recycle, so a row can be read
		// without layout.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		waitForTasks(screen);
	}

	/**
	 * Fills the autoresponder form; the body carries HTML tags so a test can check they are stored
	 * unchanged.
	 */
	private void fillAutoresponder(String name) {
		type(R.id.email, name);
		type(R.id.from, "info@example.test");
		type(R.id.subject, "Away");
		type(R.id.body, "<b>Back</b> soon");
	}

	/** Picks a context menu item for the list row at the position; returns the dialog it opens, if any. */
	private AlertDialog contextItem(Fragment fragment, int itemId, int position) {
		fragment.onContextItemSelected(contextMenuItem(itemId, position));
		waitForTasks(screen);
		// Returns the dialog shown last. The autoresponder menu item opens a form rather than a
		// dialog, and its caller ignores the value.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void confirm(AlertDialog dialog) {
		// Waiting after the click lets the action's toast and server change land before the caller
		// asserts.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTasks(screen);
	}
}
