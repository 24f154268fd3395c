/*
 * Holds what all tests share. Before each test it clears the SharedClass statics a real process
 * would start without, then prepares the device and starts the local servers. launch and start
 * open BravoDict from a launcher intent and wait until its main fragment is ready. next and follow
 * take the next started screen from Robolectric's single recorded list, skipping TTS checks, and
 * build it. waitFor, message, click and visibleTexts drive the main looper, read dialogs and
 * collect visible text.
 */
package com.drabetia.dictionary.korean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import localserver.ConfigServer;
import localserver.SoundServer;
import localserver.TranslationServer;

/**
 * What tests and the start example share: the stand-in servers on this machine, the device's http.agent, starting
 * the app, following the screens it starts, waiting. A test class extends it to begin each test as a new process.
 */
abstract class TestEnv {
	/**
	 * Runs before every test of a subclass, so each test starts with closed databases and fresh
	 * statics.
	 */
	@Before
	public void newProcess() throws Exception {
		resetApp();
		startServers();
	}

	/**
	 * Starts the stand-in configuration, translation and sound servers (once per JVM) and gives the device what a
	 * phone has: an http.agent, named network interfaces (Robolectric leaves NetworkInfo type names null) and
	 * mounted external storage, where the dictionary is installed (the code's internal choice is the fixed path
	 * /data/data/<package>/, which under Robolectric would be this machine's own root).
	 */
	static void startServers() throws Exception {
		// With mounted external storage, the app installs the dictionary there instead of at its
		// fixed internal path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
		// The type names are set by reflection because NetworkInfo has no public setter for them.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		// Wi-Fi is the active, connected network, while mobile is present but disconnected.
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// A device sets http.agent ("Dalvik/2.1.0 (Linux; U; Android …)"); the app's requests read it.
		if (System.getProperty("http.agent") == null || !System.getProperty("http.agent").contains("("))
			System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)");
		ConfigServer.start();
		TranslationServer.start();
		SoundServer.start();
	}

	/** Forgets what an earlier test left in the app's static state (a process starts without it). */
	static void resetApp() {
		// The databases are closed before their fields are cleared, so no earlier test's
		// connection stays open.
		if (SharedClass.dbConnect != null)
			SharedClass.dbConnect.close();
		if (SharedClass.historyDB != null)
			SharedClass.historyDB.close();
		SharedClass.dbConnect = null;
		SharedClass.historyDB = null;
		SharedClass.DB_PATH = null;
		SharedClass.pro = false;
	}

	/** Starts BravoDict as the launcher does and waits until the dictionary is open and the main screen ready. */
	static BravoDict launch(Intent extras) {
		return start(extras).get();
	}

	/** launch, keeping the controller so that the main screen can be left and resumed. */
	static ActivityController<BravoDict> start(Intent extras) {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		if (extras != null)
			launcher.putExtras(extras);
		ActivityController<BravoDict> main = Robolectric.buildActivity(BravoDict.class, launcher).setup();
		// Waiting for the main fragment's ready flag keeps every test from touching the home
		// screen before the dictionary is open.
		waitFor("the dictionary", 60000, () -> main.get().mainfragment != null && main.get().mainfragment.ready);
		return main;
	}

	/**
	 * The next activity started (after `from` acted; Robolectric keeps one list for all screens), past the TTS engine
	 * check a word page starts first; it must be a `screen`.
	 */
	static ShadowActivity.IntentForResult next(Activity from, Class<? extends Activity> screen) {
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		// Word pages start a TTS data check first, so those intents are skipped until a real
		// screen is found.
		while (next != null && TextToSpeech.Engine.ACTION_CHECK_TTS_DATA.equals(next.intent.getAction()))
			next = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull(screen.getSimpleName() + " was started", next);
		assertEquals(screen.getName(), next.intent.getComponent().getClassName());
		return next;
	}

	/** The next screen started (see next), created and shown. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, next(from, screen).intent).setup().get();
	}

	/** Runs the main looper until the condition holds; fails after the timeout. */
	static void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			// Each pass runs the main looper's queued work before the condition is tested.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// The short sleep lets background threads make progress, and an interrupt is restored
			// rather than lost.
			try { Thread.sleep(20); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		}
		fail("timed out waiting for " + what);
	}

	/** An alert dialog's message. */
	static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** Presses one of an alert dialog's buttons and lets the main looper run what it posted. */
	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Running the looper lets dialogs or intents posted by the button appear before the caller
		// checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible TextViews under a view, in layout order. */
	static List<String> visibleTexts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not VISIBLE is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Empty TextViews add no entry, so only text a person would see appears in the list.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
