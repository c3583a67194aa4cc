/*
 * Robolectric tests for the MySQL screens: the database list, the user lists (all users or those
 * of one database), the add forms and the rights form. Before each test, seed puts two databases
 * and two users into the server's ftpMysql. Each test then opens the screen through openDatabases,
 * which sets activity for every helper. The click, contextItem and confirm helpers each wait for
 * queued tasks, so later assertions see the finished result. The screens show names with a "demo_"
 * prefix, while toasts for new items use the name as typed.
 */
package net.ixvelix.remote.gui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.ixvelix.remote.PanelTestBase;
import net.ixvelix.remote.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MysqlDatabasesTest extends PanelTestBase {

	private FragmentActivity activity;

	/** Two databases, demo_blog and demo_shop; demo_bob may use demo_shop, demo_eve nothing. */
	@Before
	public void seed() {
		assertNull(server.ftpMysql.addDatabase("shop"));
		assertNull(server.ftpMysql.addDatabase("blog"));
		assertNull(server.ftpMysql.addUser("bob", "pw"));
		assertNull(server.ftpMysql.addUser("eve", "pw"));
		assertNull(server.ftpMysql.grant("shop", "bob", "all"));
	}

	@Test
	public void listsTheDatabasesWithSizeAndUserCount() {
		ListView list = openDatabases();
		assertEquals(2, list.getAdapter().getCount());
		// demo_blog comes first although shop was added first, so the list is expected in name
		// order. The counts also show the singular form: "0 users" but "1 user".
		assertEquals(Arrays.asList("demo_blog", "0.00 MB", "0 users"), row(list, 0, R.id.name, R.id.size, R.id.users));
		assertEquals(Arrays.asList("demo_shop", "0.00 MB", "1 user"), row(list, 1, R.id.name, R.id.size, R.id.users));
	}

	@Test
	public void addsADatabase() {
		openDatabases();
		click(R.id.button1);
		assertTrue(current() instanceof MysqlAddDatabase);
		type(R.id.dbname, "wiki");
		click(R.id.add);
		// The toast repeats the typed name, while the server stores it with the prefix, as the
		// next line checks.
		assertEquals("Database wiki added", ShadowToast.getTextOfLatestToast());
		assertTrue(server.ftpMysql.databases().contains("demo_wiki"));
		assertEquals(3, list(R.id.databases).getAdapter().getCount());
	}

	@Test
	public void deletesADatabase() {
		openDatabases();
		// Entry 0 on row 1 (demo_shop) asks for confirmation, and confirm presses the positive
		// button.
		contextItem(0, 1);
		confirm();
		assertEquals("Database demo_shop deleted", ShadowToast.getTextOfLatestToast());
		assertFalse(server.ftpMysql.databases().contains("demo_shop"));
		assertEquals(1, list(R.id.databases).getAdapter().getCount());
	}

	@Test
	public void listsAllUsers() {
		openDatabases();
		// button2 opens the list of all users, titled mysql_users.
		click(R.id.button2);
		assertEquals(activity.getString(R.string.mysql_users), text(R.id.title));
		assertEquals(Arrays.asList("demo_bob", "demo_eve"), users());
	}

	@Test
	public void listsTheUsersOfADatabase() {
		openUsersOfShop();
		assertEquals("Users of demo_shop", text(R.id.title));
		// Only demo_bob holds rights on demo_shop, so demo_eve must not be listed.
		assertEquals(Arrays.asList("demo_bob"), users());
	}

	@Test
	public void addsAUser() {
		openDatabases();
		click(R.id.button2);
		click(R.id.button1);
		// When the form is opened from the list of all users, the "add to database" box must be
		// hidden. It is shown only when the form comes from a database's users, as the next test
		// checks.
		assertFalse(isShown(activity.findViewById(R.id.addtodb)));
		addUser("carl");
		assertEquals("User carl added", ShadowToast.getTextOfLatestToast());
		assertTrue(current() instanceof MysqlUsers);
		assertEquals(Arrays.asList("demo_bob", "demo_carl", "demo_eve"), users());
	}

	@Test
	public void addsAUserWithAllRightsOnTheDatabase() {
		openUsersOfShop();
		click(R.id.button1);
		assertTrue(isShown(activity.findViewById(R.id.addtodb)));
		((CheckBox) activity.findViewById(R.id.addtodb)).setChecked(true);
		addUser("carl");
		// A ticked box must both add the user and grant it "all" on demo_shop, and the toast
		// reports the grant.
		assertEquals("All rights on demo_shop granted to carl", ShadowToast.getTextOfLatestToast());
		assertEquals(new HashSet<String>(Arrays.asList("all")), server.ftpMysql.rights("demo_shop", "demo_carl"));
		assertEquals(Arrays.asList("demo_bob", "demo_carl"), users());
	}

	@Test
	public void deletesAUser() {
		openDatabases();
		click(R.id.button2);
		// On the list of all users, row 1 is demo_eve because of the name order, bob then eve.
		contextItem(0, 1);
		confirm();
		assertEquals("User demo_eve deleted", ShadowToast.getTextOfLatestToast());
		assertFalse(server.ftpMysql.mysqlUsers().contains("demo_eve"));
		assertEquals(Arrays.asList("demo_bob"), users());
	}

	@Test
	public void grantsTheTickedRights() {
		openDatabases();
		// Entry 1 on row 0 (demo_blog) opens MysqlAddRights. Its checkboxes are found by their
		// tag, which is the right's name.
		contextItem(1, 0);
		assertTrue(current() instanceof MysqlAddRights);
		View rights = activity.findViewById(R.id.rights);
		((CheckBox) rights.findViewWithTag("select")).setChecked(true);
		((CheckBox) rights.findViewWithTag("insert")).setChecked(true);
		click(R.id.add);
		assertEquals("Rights granted to demo_bob", ShadowToast.getTextOfLatestToast());
		assertEquals(new HashSet<String>(Arrays.asList("select", "insert")), server.ftpMysql.rights("demo_blog", "demo_bob"));
		// demo_blog had no users before, so one new grant changes its count to "1 user".
		assertEquals("1 user", row(list(R.id.databases), 0, R.id.users).get(0));
	}

	@Test
	public void revokesTheRightsOnTheDatabase() {
		openUsersOfShop();
		// On the users of demo_shop, entry 1 on row 0 (demo_bob) asks to revoke. After confirming,
		// rights must return null and the list must show its empty view.
		contextItem(1, 0);
		confirm();
		assertEquals("Rights of demo_bob on demo_shop revoked", ShadowToast.getTextOfLatestToast());
		assertNull(server.ftpMysql.rights("demo_shop", "demo_bob"));
		assertTrue(isShown(activity.findViewById(R.id.empty)));
	}

	@Test
	public void anInvalidDatabaseNameShowsItsError() {
		openDatabases();
		click(R.id.button1);
		type(R.id.dbname, "my-db");
		click(R.id.add);
		assertEquals(activity.getString(R.string.mysql_invaliddbname), ShadowToast.getTextOfLatestToast());
		// The hyphenated name must be refused, leaving the two seeded databases.
		assertEquals(2, server.ftpMysql.databases().size());
	}

	@Test
	public void anInvalidUserNameShowsItsError() {
		openDatabases();
		click(R.id.button2);
		click(R.id.button1);
		addUser("webshop1");
		assertEquals(activity.getString(R.string.mysql_invalidusername), ShadowToast.getTextOfLatestToast());
		// After a refused user name the form stays open, so the input can be fixed.
		assertTrue(current() instanceof MysqlAddUser);
		assertEquals(2, server.ftpMysql.mysqlUsers().size());
	}

	private ListView openDatabases() {
		activity = loginToHome();
		assertTrue(openFromDashboard(activity, 13) instanceof MysqlDatabases);
		return list(R.id.databases);
	}

	private void openUsersOfShop() {
		openDatabases();
		// Position 1 is demo_shop in the name-ordered list. No row view is passed; only the
		// position and id are given.
		list(R.id.databases).performItemClick(null, 1, 1);
		waitForTasks(activity);
		assertTrue(current() instanceof MysqlUsers);
	}

	private void addUser(String name) {
		type(R.id.username, name);
		type(R.id.password, "pw2");
		click(R.id.add);
	}

	private Fragment current() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.frag_content);
	}

	private ListView list(int id) {
		return (ListView) activity.findViewById(id);
	}

	private List<String> users() {
		ListView list = list(R.id.users);
		List<String> users = new ArrayList<String>();
		// Users are collected in list order, so the assertions check their order as well as their
		// names.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			users.addAll(row(list, i, R.id.user));
		}
		return users;
	}

	/**
	 * Returns the texts of the given view ids, in the order the ids are given.
	 */
	private static List<String> row(ListView list, int position, int... ids) {
		View row = list.getAdapter().getView(position, null, list);
		List<String> texts = new ArrayList<String>();
		for (int id : ids) {
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** Chooses a context menu entry on a row of the current screen's list. */
	private void contextItem(int itemId, int position) {
		// Unlike FtpAccountsTest, this version returns nothing; callers press the dialog's button
		// through confirm.
		current().onContextItemSelected(contextMenuItem(itemId, position));
		waitForTasks(activity);
	}

	private void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTasks(activity);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		waitForTasks(activity);
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
