/*
 * Starts the activity the package manager names as the app's launcher and prints the server URL,
 * the started class and its visible texts. It then draws the decor view into an ARGB_8888 bitmap
 * and saves it as a PNG named after the activity class. Native graphics mode makes the drawing
 * produce real pixels.
 */
package cn.net.fendario.xrbridge.mini;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: mvn -q test -Dtest=StartApp): the stand-in server with the shipped answers,
 * the manifest's launcher activity, what it shows, and its picture in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		System.out.println("server stand-in: " + Harness.server().url());
		Intent launch = Harness.app().getPackageManager().getLaunchIntentForPackage(Harness.app().getPackageName());
		// The class comes from the launch intent's component, hence the unchecked cast.
		Activity screen = Harness.start((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch);
		View root = screen.getWindow().getDecorView();
		System.out.println("started: " + screen.getClass().getName());
		System.out.println("shows: " + Harness.texts(root));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, screen.getClass().getSimpleName() + ".png");
		// The bitmap takes the decor view's laid-out size; a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture: " + png.getAbsolutePath());
	}
}
