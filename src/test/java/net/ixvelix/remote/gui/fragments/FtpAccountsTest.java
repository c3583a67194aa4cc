/*
 * Robolectric tests that drive the FTP accounts screen through the UI and then check what reached
 * the server object from PanelTestBase. Each test first calls openAccounts, which sets activity;
 * every other helper reads that field, so it must run first. A test acts by clicking buttons,
 * picking context-menu entries or pressing dialog buttons, waits for queued work with
 * waitForTasks, and then checks the latest toast, the list rows, the stored FTP account and the
 * folders under home.
 */
package net.ixvelix.remote.gui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import net.ixvelix.remote.PanelTestBase;
import net.ixvelix.remote.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FtpAccountsTest extends PanelTestBase {

	/**
	 * seedWeb adds the login "web", but the list and the server's lookups use the full login with
	 * the domain, so the tests match on this value.
	 */
	private static final String WEB = "web@" + DOMAIN;

	private FragmentActivity activity;

	@Test
	public void listsTheAccountsWithQuotaAndType() {
		seedWeb();
		ListView list = openAccounts();
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is the USER account, which has no quota; row 1 shows the 50 MB quota that seedWeb
		// passes to addFtp, with nothing used yet.
		assertRow(list, 0, USER, activity.getString(R.string.ftp_noquota), "main");
		assertRow(list, 1, WEB, "0.00 MB of 50 MB used (0.0%)", "sub");
	}

	@Test
	public void addsAnAccount() {
		openAccounts();
		activity.findViewById(R.id.button1).performClick();
		waitForTasks(activity);
		assertTrue(current() instanceof FtpAddAccount);
		assertEquals("@127.0.0.1", text(R.id.domain));
		type(R.id.login, "web");
		type(R.id.password, "pw1");
		type(R.id.directory, "public_html/web");
		type(R.id.quota, "20");
		activity.findViewById(R.id.add).performClick();
		waitForTasks(activity);
		assertEquals(activity.getString(R.string.email_accountadded), ShadowToast.getTextOfLatestToast());
		assertTrue(current() instanceof FtpAccounts);
		assertEquals(2, accounts().getAdapter().getCount());
		// The quota typed as "20" must arrive as the number 20, and the directory typed above must
		// exist as a folder under home.
		assertEquals(20, server.ftpMysql.ftpAccount(WEB).quota);
		assertTrue(new File(home, "public_html/web").isDirectory());
	}

	@Test
	public void addsAnAccountWithUnlimitedQuotaAndNoQuotaTyped() {
		openAccounts();
		activity.findViewById(R.id.button1).performClick();
		waitForTasks(activity);
		type(R.id.login, "web");
		type(R.id.password, "pw1");
		type(R.id.directory, "public_html/web");
		// Ticking unlimited with the quota field left empty must still succeed and store 0 as the
		// quota.
		activity.findViewById(R.id.quota_unlimited).performClick();
		activity.findViewById(R.id.add).performClick();
		waitForTasks(activity);
		assertEquals(activity.getString(R.string.email_accountadded), ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.ftpMysql.ftpAccount(WEB).quota);
	}

	@Test
	public void deletesAnAccountAndKeepsItsFiles() {
		seedWeb();
		openAccounts();
		// Entry 0 on row 1 (the WEB account) asks for confirmation. The positive button removes
		// the login but must leave its directory in place.
		contextItem(0, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTasks(activity);
		assertEquals("Account " + WEB + " deleted", ShadowToast.getTextOfLatestToast());
		assertFalse(server.ftpMysql.ftpLogins().contains(WEB));
		assertEquals(1, accounts().getAdapter().getCount());
		assertTrue(new File(home, "public_html/web").isDirectory());
	}

	@Test
	public void destroysAnAccountWithItsFiles() {
		seedWeb();
		openAccounts();
		// The neutral button of the same dialog deletes the account and its directory as well.
		contextItem(0, 1).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitForTasks(activity);
		assertNull(server.ftpMysql.ftpAccount(WEB));
		assertFalse(new File(home, "public_html/web").exists());
	}

	@Test
	public void setsTheQuota() {
		seedWeb();
		openAccounts();
		// Entry 2 opens the quota dialog and entry 1 the password dialog; both are read through
		// their only text field.
		AlertDialog dialog = contextItem(2, 1);
		input(dialog).setText("75");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTasks(activity);
		assertEquals("Quota of " + WEB + " updated", ShadowToast.getTextOfLatestToast());
		assertEquals(75, server.ftpMysql.ftpAccount(WEB).quota);
		assertRow(accounts(), 1, WEB, "0.00 MB of 75 MB used (0.0%)", "sub");
	}

	@Test
	public void changesThePassword() {
		seedWeb();
		openAccounts();
		AlertDialog dialog = contextItem(1, 1);
		input(dialog).setText("newpw");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTasks(activity);
		assertEquals("Password of " + WEB + " changed", ShadowToast.getTextOfLatestToast());
		assertEquals("newpw", server.ftpMysql.ftpAccount(WEB).password);
	}

	@Test
	public void anEmptyQuotaShowsItsError() {
		seedWeb();
		openAccounts();
		// Confirming with an empty quota field must show ftp_quotaerror and leave the seeded quota
		// of 50 unchanged.
		contextItem(2, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTasks(activity);
		assertEquals(activity.getString(R.string.ftp_quotaerror), ShadowToast.getTextOfLatestToast());
		assertEquals(50, server.ftpMysql.ftpAccount(WEB).quota);
	}

	private void seedWeb() {
		// The assertion makes the test fail at once if addFtp returns anything but null.
		assertNull(server.ftpMysql.addFtp("web", "pw", "50", "public_html/web"));
	}

	private ListView openAccounts() {
		activity = loginToHome();
		// Dashboard entry 10 must lead to FtpAccounts, or the test stops here.
		assertTrue(openFromDashboard(activity, 10) instanceof FtpAccounts);
		return accounts();
	}

	private ListView accounts() {
		return (ListView) activity.findViewById(R.id.accounts);
	}

	private Fragment current() {
		// The screen shown is whichever fragment currently sits in the frag_content container.
		return activity.getSupportFragmentManager().findFragmentById(R.id.frag_content);
	}

	/** Chooses a context menu entry on a row of the list and returns the dialog it opens. */
	private AlertDialog contextItem(int itemId, int position) {
		// This calls the fragment's handler directly with an item built by the base class, so no
		// long press is needed. If the entry opens no dialog, the method returns whatever dialog
		// was opened last.
		current().onContextItemSelected(contextMenuItem(itemId, position));
		waitForTasks(activity);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static EditText input(AlertDialog dialog) {
		return find(dialog.getWindow().getDecorView());
	}

	/**
	 * Depth-first search that returns the first EditText in child order, or null if the tree holds
	 * none.
	 */
	private static EditText find(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		// Testing for ViewGroup in the loop condition means a plain view skips the loop and gives
		// null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void assertRow(ListView list, int position, String login, String quota, String type) {
		// Passing null as the recycled view makes the adapter build a fresh row, so the check does
		// not depend on which rows the ListView has laid out.
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(login, ((TextView) row.findViewById(R.id.login)).getText().toString());
		assertEquals(quota, ((TextView) row.findViewById(R.id.quota)).getText().toString());
		assertEquals(type, ((TextView) row.findViewById(R.id.type)).getText().toString());
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
