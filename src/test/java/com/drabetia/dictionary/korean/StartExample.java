/*
 * Runs the app once from a launcher intent without asserting anything, for a person to watch.
 * Optional extras come from system properties. After the main fragment is ready, it prints the
 * visible texts, renders the window into a PNG, and prints every screen the app went on to start.
 */
package com.drabetia.dictionary.korean;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does (README: the start command). Extras word, query and query_select are taken
 * from system properties of the same names. Prints what the main screen shows and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
	@Test
	public void start() throws Exception {
		// This class does not extend TestEnv, so it sets up the device and servers itself and
		// skips the reset.
		TestEnv.startServers();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (String extra : new String[]{"word", "query", "query_select"})
			if (System.getProperty(extra) != null)
				launcher.putExtra(extra, System.getProperty(extra));
		ActivityController<BravoDict> controller = Robolectric.buildActivity(BravoDict.class, launcher).setup();
		BravoDict app = controller.get();
		System.out.println("Installing and opening the dictionary …");
		// The limit is twice TestEnv's, which leaves room for a first install of the dictionary
		// file.
		TestEnv.waitFor("the dictionary", 120000, () -> app.mainfragment != null && app.mainfragment.ready);
		View root = app.getWindow().getDecorView();
		System.out.println("Main screen shows:");
		for (String text : TestEnv.visibleTexts(root))
			System.out.println("  " + text.replace("\n", " / "));
		// The decor view has been laid out by now, so its width and height give the size of the
		// screenshot.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start.png");
		// Drains the list of started intents and prints only explicit ones, so intents with no
		// component, such as the TTS engine check, are skipped.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; )
			if (next.getComponent() != null)
				System.out.println("The app went on to " + next.getComponent().getShortClassName() + " " + next.getExtras());
	}
}
