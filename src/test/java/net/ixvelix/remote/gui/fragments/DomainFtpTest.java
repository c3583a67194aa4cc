/*
 * Drives the addon-domain form end to end on an activity logged in through PanelTestBase. It opens
 * dashboard row 5, presses the title bar's add button, fills in domain, subdomain and directory,
 * asks for an FTP account with a password, and submits. It then checks the server's addon
 * directories, its FTP logins and that the content frame is back on the addon domain list.
 */
package net.ixvelix.remote.gui.fragments;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;

import net.ixvelix.remote.PanelTestBase;
import net.ixvelix.remote.R;

import org.junit.Test;

public class DomainFtpTest extends PanelTestBase {

	@Test
	public void addonDomainIsAddedWithItsFtpAccount() {
		FragmentActivity activity = loginToHome();
		openFromDashboard(activity, 5);
		activity.findViewById(R.id.button1).performClick();
		waitForTasks(activity);
		((EditText) activity.findViewById(R.id.addondomain)).setText("shop.test");
		((EditText) activity.findViewById(R.id.subdomain)).setText("shop");
		((EditText) activity.findViewById(R.id.directory)).setText("public_html/shop.test");
		((CheckBox) activity.findViewById(R.id.createftpaccount)).setChecked(true);
		// Ticking the create-FTP checkbox is expected to enable the password field, so this is
		// checked before the field is typed into.
		assertTrue(activity.findViewById(R.id.password).isEnabled());
		((EditText) activity.findViewById(R.id.password)).setText("ftpsecret");
		activity.findViewById(R.id.add).performClick();
		waitForTasks(activity);
		assertTrue(server.domains.addonDirs.containsKey("shop.test"));
		assertTrue(server.ftpMysql.ftpLogins().contains("shop@" + DOMAIN));
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frag_content) instanceof AddondomainListdomains);
	}
}
