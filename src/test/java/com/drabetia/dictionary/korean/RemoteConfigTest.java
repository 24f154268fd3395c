/*
 * Checks the configuration BravoDict fetches from ConfigServer at start and on demand. Values
 * reach the SharedClass statics and preferences only when the answer carries its verify line. The
 * tests cover several cases: a newer version prompts an update, a missing verify line, a stopped
 * server and a non-config page keep what was stored, a forced update closes the app, and a manual
 * check with no version says the app is current. fetch runs SharedClass.getConfiguration directly
 * and returns the message its handler got, whose what code tells the outcome. tearDown clears each
 * served file and restarts the server, so one test's changes do not reach the next.
 */
package com.drabetia.dictionary.korean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localserver.ConfigServer;

/** Job 11: the configuration BravoDict fetches at start, stored only when verified, and the update prompts it calls for. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest extends TestEnv {
	/**
	 * Every served config.txt begins with this line, and without it the app stores nothing, as
	 * withoutVerifyLinesNothingIsStored shows.
	 */
	static final String VERIFY = "verify=com.drabetia.dictionary.korean\n";
	/**
	 * Also read by RatingTest for the store link the rate dialog opens.
	 */
	static final String STORE = "market://details?id=com.drabetia.dictionary.korean";

	@After
	public void tearDown() throws Exception {
		// Passing null removes this class's override for each file, so later tests get the
		// server's own answers again.
		for (String name : new String[]{"config.txt", "key.txt", "ads.txt"})
			ConfigServer.serve(name, null);
		// Restarts the server in case a test stopped it, as serverDownKeepsTheStoredValues does.
		ConfigServer.start();
	}

	@Test
	public void newerServedVersionShowsTheUpdatePromptAndItsValuesLand() {
		ConfigServer.serve("config.txt", VERIFY + "version=9.1\nminOS=21\nappUpdate=1\nreview=https://store.example/korean\n"
				+ "email=help@dictionary.example.com\nphraseLink=com.drabetia.phrasebook.test\nsessionTimeout=7\n");
		BravoDict app = TestEnv.launch(null);
		AlertDialog prompt = waitForDialog();
		// update_alert holds a "$" where the served version goes, here 9.1.
		assertEquals(app.getString(R.string.update_alert).replace("$", "9.1"), TestEnv.message(prompt));
		// the served values, the key file's and the ads file's, in the fields the other screens read
		assertEquals("help@dictionary.example.com", SharedClass.feedback_email);
		assertEquals("com.drabetia.phrasebook.test", SharedClass.phrasebookID);
		// The served sessionTimeout of 7 lands in milliseconds as 7000.
		assertEquals(7000, SharedClass.session_timeout);
		assertEquals("local-voice-key-1|local-voice-key-2", SharedClass.voice_key);
		assertEquals("50,100", SharedClass.native_ad_range);
		// The query the app sends names its bundle and platform, and the country code may be
		// empty.
		assertTrue(ConfigServer.lastQuery(), ConfigServer.lastQuery().matches(
				"device_type=android&app_bundle=com\\.drabetia\\.dictionary\\.korean&country_code=\\w*&tablet=false"));
		TestEnv.click(prompt, DialogInterface.BUTTON_POSITIVE);
		assertEquals("https://store.example/korean", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void withoutVerifyLinesNothingIsStored() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ConfigServer.serve("config.txt", "version=9.1\nminOS=21\nappUpdate=1\nemail=help@dictionary.example.com\n");
		ConfigServer.serve("key.txt", "ttsVoiceKey=other-key\n");
		ConfigServer.serve("ads.txt", "NATIVE_AD_RANGE_V2=1,2\n");
		Message answer = fetch(activity);
		// -2 is the code for an answer that arrived but failed verification.
		assertEquals("an answer without its verify line is no configuration", -2, answer.what);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		assertFalse(pref.contains("email"));
		assertFalse(pref.contains("voice_key"));
		assertFalse(pref.contains("NATIVE_AD_RANGE_V2"));
		assertFalse("not flagged as configured", pref.contains("config"));
		// With nothing stored, the feedback address falls back to the app's own string resource.
		assertEquals(activity.getString(R.string.email_bravolol), SharedClass.feedback_email);
	}

	@Test
	public void serverDownKeepsTheStoredValues() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A first successful fetch (code 0) stores the values, and stopping the server then makes
		// the next fetch return -3 while the statics keep those values.
		assertEquals(0, fetch(activity).what);
		ConfigServer.stop();
		assertEquals(-3, fetch(activity).what);
		assertEquals("feedback@dictionary.example.com", SharedClass.feedback_email);
		assertEquals("local-voice-key-1|local-voice-key-2", SharedClass.voice_key);
		assertEquals("50,100", SharedClass.native_ad_range);
	}

	@Test
	public void answerWithoutVerifyLineKeepsTheStoredValues() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(0, fetch(activity).what);
		for (String name : new String[]{"config.txt", "key.txt", "ads.txt"})
			ConfigServer.serve(name, "<html>Sign in to this network</html>\n");
		fetch(activity);
		assertEquals("feedback@dictionary.example.com", SharedClass.feedback_email);
		assertEquals("local-voice-key-1|local-voice-key-2", SharedClass.voice_key);
		assertEquals("50,100", SharedClass.native_ad_range);
	}

	@Test
	public void forcedUpdateOpensTheStoreAndFinishesWithClose() {
		ConfigServer.serve("config.txt", VERIFY + "version=10.0\nminOS=21\nappUpdate=2\n");
		BravoDict app = TestEnv.launch(null);
		AlertDialog prompt = waitForDialog();
		// A forced update (appUpdate=2) cannot be dismissed, and its only way out checked here is
		// the neutral button.
		assertFalse(shadowOf(prompt).isCancelable());
		TestEnv.click(prompt, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(STORE, shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(app.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(app).getResultCode());
		// The activity finishes with RESULT_OK and a close extra set to true.
		assertTrue(shadowOf(app).getResultIntent().getBooleanExtra("close", false));
	}

	@Test
	public void updateServedWithoutVersionLeavesTheManualCheckAtTheLatestNotice() {
		BravoDict app = TestEnv.launch(null);
		// Waiting for the start-up fetch to store its configuration keeps it from picking up the
		// config.txt served below, which is meant only for the manual check.
		TestEnv.waitFor("the start's configuration", 10000, () -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean("config", false));
		app.findViewById(R.id.home_settings).performClick();
		Settings settings = TestEnv.follow(app, Settings.class);
		ConfigServer.serve("config.txt", VERIFY + "minOS=21\nappUpdate=1\n");
		settings.findViewById(R.id.settings_check_update).performClick();
		// A served config without a version line makes the manual check report the app as up to
		// date.
		assertEquals(settings.getString(R.string.version_latest), TestEnv.message(waitForDialog()));
	}

	/** SharedClass.getConfiguration as the app's threads run it, answering to a handler on the main looper. */
	private static Message fetch(Activity activity) {
		final Message[] answer = new Message[1];
		// The message is copied with Message.obtain because the looper recycles the original once
		// handleMessage returns.
		SharedClass.getConfiguration(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = Message.obtain(msg);
			}
		}, activity);
		// Idling delivers whatever the call has posted to the main looper by this point.
		shadowOf(Looper.getMainLooper()).idle();
		return answer[0];
	}

	private static AlertDialog waitForDialog() {
		// 20 s covers a prompt that appears only after a network fetch finishes off the main
		// thread.
		TestEnv.waitFor("the prompt", 20000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}
}
