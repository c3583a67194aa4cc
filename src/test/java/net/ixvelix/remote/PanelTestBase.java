package net.ixvelix.remote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.ixvelix.remote.app.Settings;
import net.ixvelix.remote.gui.Connect;
import net.ixvelix.remote.gui.components.StateFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import panelstub.PanelServer;

/**
 * Starts the panel stand-in on a free port with a fresh home folder, and drives the app from its
 * launcher screen as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PanelTestBase {
	protected static final String USER = "demo";
	protected static final String PASSWORD = "secret";
	protected static final String DOMAIN = "example.test";

	protected PanelServer server;
	protected File home;
	/** The controller of the activity that startNext built last, to rotate it. */
	protected ActivityController<? extends Activity> lastController;

	@Before
	public void startServer() throws Exception {
		// Settings keeps a static instance. Clearing it makes each test read its history afresh,
		// not one left by an earlier test.
		Settings.settings = null;
		home = Files.createTempDirectory("panelhome").toFile();
		int port;
		// Port 0 lets the system pick a free port. The socket is closed at once so PanelServer can
		// bind that port itself.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = new PanelServer(port, USER, PASSWORD, DOMAIN, home);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Opens the login screen, the app's launcher activity. */
	protected Connect openConnect() {
		return Robolectric.buildActivity(Connect.class).setup().get();
	}

	/** Types the login form and presses Connect. */
	protected void login(Connect connect, String address, String port, String user, String password) {
		((EditText) connect.findViewById(R.id.address)).setText(address);
		((EditText) connect.findViewById(R.id.port)).setText(port);
		((EditText) connect.findViewById(R.id.username)).setText(user);
		((EditText) connect.findViewById(R.id.password)).setText(password);
		connect.findViewById(R.id.connect).performClick();
		waitForTasks(connect);
	}

	/** Logs in to the stand-in and follows Home to the screen it opens (HomePhone or HomeTablet). */
	protected FragmentActivity loginToHome() {
		Connect connect = openConnect();
		login(connect, "127.0.0.1", Integer.toString(server.port()), USER, PASSWORD);
		// The login opens Home first, and Home then starts the phone or tablet screen, hence two
		// hops.
		Activity home = startNext(connect);
		FragmentActivity next = (FragmentActivity) startNext(home);
		waitForTasks(next);
		return next;
	}

	/** Builds the activity that the given one started last. */
	protected Activity startNext(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity was started", intent != null);
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// Kept in lastController so a test can rotate the activity it was just given.
			lastController = Robolectric.buildActivity(type, intent);
			return lastController.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the dashboard row at the given position and returns the fragment it opens. */
	protected Fragment openFromDashboard(FragmentActivity activity, int position) {
		ListView buttons = (ListView) activity.findViewById(R.id.buttons);
		// The row view is passed as null, and the row id equals its position.
		buttons.performItemClick(null, position, position);
		waitForTasks(activity);
		// On a tablet the dashboard sits in frag_side, so the opened screen is still found in
		// frag_content.
		return activity.getSupportFragmentManager().findFragmentById(R.id.frag_content);
	}

	/** Runs the main looper until every panel command of the activity has delivered its result. */
	protected void waitForTasks(FragmentActivity activity) {
		await(() -> runningTasks(activity) == 0);
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	protected void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		// Idling before the first check delivers results that are already posted, so a finished
		// task is not waited on.
		shadowOf(Looper.getMainLooper()).idle();
		// The server answers on other threads. Sleeping 10 ms between checks lets them progress,
		// and each idle delivers what they posted. After 20000 ms the assert fails the test.
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle runs anything the last delivered result posted in turn.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts the entries of the tasks list inside StateFragment's private state holder. With no
	 * StateFragment nothing is running, so the count is 0. Renaming state or tasks turns every
	 * wait into an AssertionError.
	 */
	private static int runningTasks(FragmentActivity activity) {
		StateFragment state = (StateFragment) activity.getSupportFragmentManager().findFragmentByTag(StateFragment.TAG);
		if (state == null) {
			return 0;
		}
		try {
			Field stateField = StateFragment.class.getDeclaredField("state");
			stateField.setAccessible(true);
			Object holder = stateField.get(state);
			Field tasks = holder.getClass().getDeclaredField("tasks");
			tasks.setAccessible(true);
			return ((List<?>) tasks.get(holder)).size();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A context menu item for the list row at the position, as a long press on that row gives it. */
	protected static MenuItem contextMenuItem(int itemId, int position) {
		// RoboMenuItem gives no menu info by itself. getMenuInfo is overridden to return this one,
		// with no target view and the row position as both position and id.
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
		return new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}

	/**
	 * Only the view's own flag is checked, not its parents'. A missing view counts as not shown.
	 */
	protected static boolean isShown(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}
}
