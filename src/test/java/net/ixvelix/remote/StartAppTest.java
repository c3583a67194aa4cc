/*
 * Checks that the package's launch intent points at Connect, then logs in through PanelTestBase
 * and saves PNG screenshots of the login screen and of the home screen it reaches under
 * target/screenshots.
 */
package net.ixvelix.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.ixvelix.remote.gui.Connect;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does, logs in to the stand-in and writes screenshots of the login
 * screen and the dashboard to target/screenshots.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends PanelTestBase {

	@Test
	public void launcherOpensLoginAndLoginOpensDashboard() throws IOException {
		// The package manager's launch intent names the activity a launcher would open, so
		// comparing its class name with Connect checks the manifest wiring, not just that Connect
		// can be built.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(Connect.class.getName(), launch.getComponent().getClassName());

		Connect connect = openConnect();
		screenshot(connect, "login");
		Activity home = loginToHome();
		screenshot(home, "dashboard");
		assertTrue(new File("target/screenshots/dashboard.png").length() > 0);
	}

	private static void screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; the NATIVE graphics mode set on the
		// class lets draw render into it.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/" + name + ".png");
		// mkdirs creates target/screenshots on first use and leaves it alone when it already
		// exists.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
