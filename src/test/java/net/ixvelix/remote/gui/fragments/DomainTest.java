/*
 * Covers the subdomain, addon domain, parked domain and redirect screens, reached as dashboard
 * rows 4, 5, 6 and 7. Each test seeds the server's domain maps or redirect list, then acts as a
 * user would. pressAdd opens a form, type and select fill it, pressFormButton submits it and
 * deleteRow confirms a removal. open sets the activity field, so every other helper must run after
 * it. Outcomes are read back from the server's state and from the list rows that rows flattens
 * into text.
 */
package net.ixvelix.remote.gui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import net.ixvelix.remote.PanelTestBase;
import net.ixvelix.remote.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import panelstub.PanelServer;

public class DomainTest extends PanelTestBase {

	/**
	 * Set by open and read by every other helper; it is the activity of the latest login.
	 */
	private FragmentActivity activity;

	/** Logs in and opens the dashboard row. */
	private Fragment open(int position) {
		activity = loginToHome();
		return openFromDashboard(activity, position);
	}

	/** Presses the title bar's add button and returns the form it opens. */
	private Fragment pressAdd() {
		activity.findViewById(R.id.button1).performClick();
		waitForTasks(activity);
		return activity.getSupportFragmentManager().findFragmentById(R.id.frag_content);
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Selects the entry whose toString equals item. When no entry matches, the test fails with an
	 * AssertionError naming the item, rather than going on with the wrong selection.
	 */
	private void select(int spinnerId, String item) {
		Spinner spinner = (Spinner) activity.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().equals(item)) {
				spinner.setSelection(i);
				return;
			}
		}
		throw new AssertionError(item + " is not in the spinner");
	}

	/** Presses the form's add button and waits for what it sends. */
	private void pressFormButton() {
		activity.findViewById(R.id.add).performClick();
		waitForTasks(activity);
	}

	/** Long-presses the row, picks the context menu's only item and confirms the dialog. */
	private void deleteRow(Fragment list, int position) {
		// Item id 0 is the one delete entry the list fragments put in their context menu;
		// contextMenuItem from the base class pairs it with the row position.
		list.onContextItemSelected(contextMenuItem(0, position));
		// Runs pending main-looper work, so the confirmation dialog exists before its positive
		// button is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTasks(activity);
	}

	/** The texts of the list's rows, each the row's views' texts joined with spaces. */
	private String rows(int listId, int... textIds) {
		ListView list = (ListView) activity.findViewById(listId);
		StringBuilder out = new StringBuilder();
		// The loop ends at once when the list is not visible, so a hidden list yields an empty
		// string.
		for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int id : textIds) {
				// The last id in textIds ends the row with a newline and every earlier id is
				// followed by a space. For subdomain and docroot, a row reads "blog.example.test
				// <home>/public_html/blog" followed by a newline.
				out.append(((TextView) row.findViewById(id)).getText()).append(id == textIds[textIds.length - 1] ? "\n" : " ");
			}
		}
		return out.toString();
	}

	private String docroot(String relative) {
		// Gives the absolute path under the test home, so an expected docroot matches the text the
		// list rows show.
		return new File(home, relative).getAbsolutePath();
	}

	@Test
	public void subdomainsAreListed() {
		// DOMAIN is "example.test", as the expected row text below shows.
		server.domains.subdomains.put("blog." + DOMAIN, new File(home, "public_html/blog"));
		assertTrue(open(4) instanceof SubdomainListdomains);
		assertEquals("blog.example.test " + docroot("public_html/blog") + "\n", rows(R.id.subdomains, R.id.subdomain, R.id.docroot));
		// With one subdomain listed, the empty view must stay hidden.
		assertFalse(isShown(activity.findViewById(R.id.empty)));
	}

	@Test
	public void subdomainIsAddedUnderAParkedDomain() {
		// Parking other.test makes it a choice in the form's root domain spinner.
		server.domains.parked.put("other.test", new File(home, "public_html"));
		open(4);
		assertTrue(pressAdd() instanceof SubdomainAddSubdomain);
		type(R.id.subdomain, "blog");
		select(R.id.rootdomain, "other.test");
		pressFormButton();
		assertEquals(activity.getString(R.string.subdomain_subdomainadded), ShadowToast.getTextOfLatestToast());
		assertTrue(server.domains.subdomains.containsKey("blog.other.test"));
		// Adding the subdomain is also expected to create its directory public_html/blog under
		// home.
		assertTrue(new File(home, "public_html/blog").isDirectory());
		assertEquals("blog.other.test\n", rows(R.id.subdomains, R.id.subdomain));
	}

	@Test
	public void subdomainThatIsNotAWordIsRejected() {
		open(4);
		pressAdd();
		// The space makes the name more than one word, so the form refuses it: nothing reaches the
		// server, and the form stays in the content frame.
		type(R.id.subdomain, "my blog");
		pressFormButton();
		assertEquals(activity.getString(R.string.subdomain_novalidsubdomain), ShadowToast.getTextOfLatestToast());
		assertTrue(server.domains.subdomains.isEmpty());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frag_content) instanceof SubdomainAddSubdomain);
	}

	@Test
	public void subdomainIsDeletedAfterConfirmation() {
		server.domains.subdomains.put("a." + DOMAIN, new File(home, "public_html/a"));
		server.domains.subdomains.put("b." + DOMAIN, new File(home, "public_html/b"));
		Fragment list = open(4);
		// Position 1 is the second row. With a and b seeded, the toast must name b.example.test,
		// and only a may remain on the server and in the list.
		deleteRow(list, 1);
		assertEquals(activity.getString(R.string.subdomain_subdomaindeleted, "b." + DOMAIN), ShadowToast.getTextOfLatestToast());
		assertEquals("[a.example.test]", server.domains.subdomains.keySet().toString());
		assertEquals("a.example.test\n", rows(R.id.subdomains, R.id.subdomain));
	}

	/** Adds an addon domain to the stand-in as the panel would have it. */
	private void addonDomain(String domain, String subdomain) {
		// Both maps are filled because the list shows the subdomain in its user column and the
		// directory as its docroot.
		server.domains.addonSubdomains.put(domain, subdomain);
		server.domains.addonDirs.put(domain, new File(home, "public_html/" + domain));
	}

	@Test
	public void addonDomainsAreListed() {
		addonDomain("shop.test", "shop");
		assertTrue(open(5) instanceof AddondomainListdomains);
		assertEquals("shop.test shop " + docroot("public_html/shop.test") + "\n",
				rows(R.id.addondomains, R.id.addondomain, R.id.user, R.id.docroot));
	}

	@Test
	public void addonDomainIsAddedAndListedForMail() {
		open(5);
		assertTrue(pressAdd() instanceof AddondomainAddDomain);
		type(R.id.addondomain, "shop.test");
		type(R.id.subdomain, "shop");
		type(R.id.directory, "public_html/shop.test");
		pressFormButton();
		assertEquals(activity.getString(R.string.addondomain_addondomainadded), ShadowToast.getTextOfLatestToast());
		assertEquals("shop", server.domains.addonSubdomains.get("shop.test"));
		assertTrue(new File(home, "public_html/shop.test").isDirectory());
		// Adding an addon domain is expected to add it to the mail domains, next to the main
		// domain.
		assertEquals("[example.test, shop.test]", server.mailDomains().toString());
		assertEquals("shop.test shop\n", rows(R.id.addondomains, R.id.addondomain, R.id.user));
	}

	@Test
	public void addonDomainIsDeletedAfterConfirmation() {
		addonDomain("shop.test", "shop");
		Fragment list = open(5);
		deleteRow(list, 0);
		assertEquals(activity.getString(R.string.addondomain_addondomaindeleted, "shop.test"), ShadowToast.getTextOfLatestToast());
		assertTrue(server.domains.addonDirs.isEmpty());
		// Once the only row is deleted, the empty view is shown instead of the list.
		assertTrue(isShown(activity.findViewById(R.id.empty)));
	}

	@Test
	public void parkedDomainsAreListed() {
		server.domains.parked.put("alias.test", new File(home, "public_html"));
		assertTrue(open(6) instanceof ParkParkeddomains);
		// A parked domain seeded without a redirect shows "not redirected" in its root domain
		// column.
		assertEquals("alias.test " + docroot("public_html") + " not redirected\n",
				rows(R.id.parkeddomains, R.id.parkeddomain, R.id.docroot, R.id.rootdomain));
	}

	@Test
	public void domainIsParkedOnTheMainDomain() {
		open(6);
		assertTrue(pressAdd() instanceof ParkParkDomain);
		type(R.id.domain, "alias.test");
		pressFormButton();
		assertEquals(activity.getString(R.string.park_domainparked, "alias.test"), ShadowToast.getTextOfLatestToast());
		// With only a domain typed, the form parks it on public_html, the root of the main domain.
		assertEquals(new File(home, "public_html"), server.domains.parked.get("alias.test"));
		assertTrue(new File(home, "public_html").isDirectory());
		assertEquals("alias.test\n", rows(R.id.parkeddomains, R.id.parkeddomain));
	}

	@Test
	public void parkedDomainIsUnparkedAfterConfirmation() {
		server.domains.parked.put("alias.test", new File(home, "public_html"));
		Fragment list = open(6);
		deleteRow(list, 0);
		assertEquals(activity.getString(R.string.park_domainunparked, "alias.test"), ShadowToast.getTextOfLatestToast());
		assertTrue(server.domains.parked.isEmpty());
		// Unparking also takes the domain out of the mail domains, leaving only the main domain.
		assertEquals("[example.test]", server.mailDomains().toString());
	}

	private void redirect(String domain, String source, String destination) {
		// PanelServer.row builds the row from key and value pairs given in turn. matchwww 1 and an
		// empty wildcard are the values the redirect list later shows.
		server.domains.redirects.add(PanelServer.row("domain", domain, "source", source, "destination", destination,
				"type", "permanent", "matchwww", 1, "wildcard", ""));
	}

	@Test
	public void redirectsAreListed() {
		redirect(DOMAIN, "/old", "http://new.test/");
		assertTrue(open(7) instanceof MimeRedirects);
		// The source column joins domain and path into one URL, and matchwww 1 shows
		// redirect_matcheswww. The empty wildcard leaves only the separator, so the row ends in a
		// space and then a newline.
		assertEquals("http://example.test/old http://new.test/ permanent " + activity.getString(R.string.redirect_matcheswww) + " \n",
				rows(R.id.redirects, R.id.source, R.id.destination, R.id.type, R.id.matchwww, R.id.wildcard));
	}

	@Test
	public void redirectIsAddedForAllDomains() {
		open(7);
		assertTrue(pressAdd() instanceof MimeAddRedirect);
		select(R.id.type, "Temporary (302)");
		select(R.id.domain, ".*");
		type(R.id.src, "/old");
		type(R.id.url, "http://new.test/");
		// The no-www radio button is the choice stored as matchwww=0, as the expected map below
		// shows.
		activity.findViewById(R.id.rdwww_nowww).performClick();
		((CheckBox) activity.findViewById(R.id.wildcard)).setChecked(true);
		pressFormButton();
		assertEquals(activity.getString(R.string.redirect_redirectadded), ShadowToast.getTextOfLatestToast());
		Map<String, Object> added = server.domains.redirects.get(0);
		// Traced from the form: "Temporary (302)" is stored as type temporary, the no-www choice
		// as matchwww=0 and the ticked wildcard as "checked".
		assertEquals("{domain=.*, source=/old, destination=http://new.test/, type=temporary, matchwww=0, wildcard=checked}",
				added.toString());
		assertEquals("http://.*/old\n", rows(R.id.redirects, R.id.source));
	}

	@Test
	public void redirectWithoutTargetIsRejected() {
		open(7);
		pressAdd();
		type(R.id.src, "/old");
		// Only a source is typed, so the missing destination URL is refused with redirect_nourl
		// and nothing is stored.
		pressFormButton();
		assertEquals(activity.getString(R.string.redirect_nourl), ShadowToast.getTextOfLatestToast());
		assertTrue(server.domains.redirects.isEmpty());
	}

	@Test
	public void redirectIsDeletedAfterConfirmation() {
		redirect(DOMAIN, "/old", "http://new.test/");
		Fragment list = open(7);
		deleteRow(list, 0);
		assertEquals(activity.getString(R.string.redirect_redirectdeleted, "http://example.test/old"), ShadowToast.getTextOfLatestToast());
		assertTrue(server.domains.redirects.isEmpty());
		assertTrue(isShown(activity.findViewById(R.id.empty)));
	}

	@Test
	public void redirectFormKeepsOneAllDomainsEntryOverRestarts() {
		server.domains.parked.put("alias.test", new File(home, "public_html"));
		open(7);
		pressAdd();
		Instrumentation instrumentation = new Instrumentation();
		// Stopping and starting the activity twice runs whatever the form does on start two more
		// times.
		for (int i = 0; i < 2; i++) {
			instrumentation.callActivityOnStop(activity);
			instrumentation.callActivityOnStart(activity);
		}
		waitForTasks(activity);
		Spinner domains = (Spinner) activity.findViewById(R.id.domain);
		// The spinner must hold three entries with ".*" first: the restarts must not add the
		// all-domains entry again next to the domains.
		assertEquals(3, domains.getCount());
		assertEquals(".*", domains.getItemAtPosition(0).toString());
	}
}
