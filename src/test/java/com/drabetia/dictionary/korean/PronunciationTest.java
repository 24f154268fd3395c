/*
 * Drives a word page through both ways of reading a word aloud. After a passing TTS data check,
 * the speaker button hands the word to TextToSpeech and the sound server's request count stays the
 * same. After a failing check, the first tap downloads a wav into files/sound and plays it in the
 * fragment's MediaPlayer, and the second tap replays that file with no new download. The third
 * test seeds the sound_cache preference with Base64 entries and checks which files start-up
 * deletes and which ones the lookup still returns. The helpers build those entries and files in
 * the layout the app reads.
 */
package com.drabetia.dictionary.korean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import localserver.SoundServer;

/** Job 4: a word page reads its word by TextToSpeech after a passed engine check, else by the online sound and its cache. */
@RunWith(RobolectricTestRunner.class)
public class PronunciationTest extends TestEnv {

	@Before
	public void mediaPlays() {
		// Every data source reports a 1000 ms duration and no preparation delay, so the fragment's
		// player can reach STARTED without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void passedEngineCheckSpeaksThroughTextToSpeech() {
		// Makes Locale.US available to the shadow engine, so the page's language choice can take
		// effect and the later getCurrentLanguage assertion has something to match.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		ResultDetails page = openWord(92752, "apple");
		// The first activity a word page starts is the engine data check, and answering it with
		// PASS is what makes the page build its TextToSpeech.
		Intent check = shadowOf(page).getNextStartedActivity();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		shadowOf(page).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The shadow engine does not report initialisation by itself, so SUCCESS is delivered by
		// hand before the tap.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// The count is read after all set-up, so any request made by the tap would show as a
		// difference below.
		int served = SoundServer.served();

		page.findViewById(R.id.details_speaker).performClick();
		assertEquals("apple", shadowOf(tts).getLastSpokenText());
		assertEquals(Locale.US, shadowOf(tts).getCurrentLanguage());
		assertEquals(served, SoundServer.served());
	}

	@Test
	public void failedEngineCheckDownloadsTheSoundOnceThenPlaysItFromTheCache() {
		ResultDetails page = openWord(1013, "사과");
		// A FAIL answer to the engine check leaves the page on the online-sound path.
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, new Intent());
		DetailsFragment fragment = page.detailsFragment;
		int served = SoundServer.served();

		page.findViewById(R.id.details_speaker).performClick();
		// The download runs off the main thread, and waitFor keeps idling the main looper until
		// the fragment has a player.
		TestEnv.waitFor("the downloaded sound", 10000, () -> fragment.mediaPlayer != null);
		MediaPlayer first = fragment.mediaPlayer;
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
		assertEquals(served + 1, SoundServer.served());
		// With false, the lookup skips expired entries, so a just-downloaded sound has to be found
		// as a fresh entry.
		String file = SharedClass.checkSoundCache(page, "사과", "ko-KR", page.getFilesDir().getPath(), false);
		assertTrue(file.endsWith(".wav"));
		File sound = new File(page.getFilesDir(), "sound/" + file);
		// A canonical WAV header alone is 44 bytes, so a larger file holds audio data as well as
		// the header.
		assertTrue(sound.length() > 44);
		assertEquals(DataSource.toDataSource(sound.getPath()), shadowOf(first).getDataSource());

		page.findViewById(R.id.details_speaker).performClick();
		// The second tap must create a new player, so the wait compares by identity against the
		// first one.
		TestEnv.waitFor("the cached sound", 10000, () -> fragment.mediaPlayer != null && fragment.mediaPlayer != first);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(fragment.mediaPlayer).getState());
		assertEquals(DataSource.toDataSource(sound.getPath()), shadowOf(fragment.mediaPlayer).getDataSource());
		assertEquals("not downloaded again", served + 1, SoundServer.served());
	}

	@Test
	public void expiredSoundCacheEntriesAreDroppedAtStartAndMissedByTheLookup() throws Exception {
		// at start-up (loadAndApplyPreferences -> updateSoundCache) with cacheDate 10 days ago and a 180-day life
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		String fresh = entry("물", "ko-KR", 0, "fresh");
		// Against a 180-day life, the 200-day entry is too old, and the 20-day entry is older than
		// the cacheDate of 10 days ago, so the test expects both to go and only the 0-day entry to
		// survive.
		pref.edit().putString("cacheDate", daysAgo(10)).putInt("cacheLife", 180)
				.putString("sound_cache", entry("사과", "ko-KR", 200, "old") + "|" + entry("apple", "en-US", 20, "early") + "|" + fresh).commit();
		File old = soundFile(dir, "old"), early = soundFile(dir, "early"), kept = soundFile(dir, "fresh");
		BravoDict app = TestEnv.launch(null);
		assertFalse(old.exists() || early.exists());
		assertTrue(kept.exists());
		// The preference is rewritten to exactly the surviving entry, with no leftover separators.
		assertEquals(fresh, pref.getString("sound_cache", ""));

		// a lookup: older than cacheLifeTime days is expired, though a failed download may still use it
		pref.edit().putString("sound_cache", entry("사과", "ko-KR", 200, "old") + "|" + fresh).commit();
		// Recreates the file that start-up deleted, so the lookup below finds the entry's file on
		// disk.
		soundFile(dir, "old");
		// Start-up has already run, so the statics the lookup reads are set directly, and the
		// 200-day entry is then judged against the 180-day life.
		SharedClass.cacheDate = "0";
		SharedClass.cacheLifeTime = 180;
		assertEquals("", SharedClass.checkSoundCache(app, "사과", "ko-KR", dir.getPath(), false));
		assertEquals("old.wav", SharedClass.checkSoundCache(app, "사과", "ko-KR", dir.getPath(), true));
		assertEquals("fresh.wav", SharedClass.checkSoundCache(app, "물", "ko-KR", dir.getPath(), false));
	}

	/** Opens a word as a search result or history pick does (SharedClass.openWord) and starts the page. */
	private ResultDetails openWord(int id, String word) {
		BravoDict app = TestEnv.launch(null);
		SharedClass.openWord(app, id + "", word, null);
		// Robolectric only records the started intent, so the page is built from it by hand.
		return Robolectric.buildActivity(ResultDetails.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private static String daysAgo(int days) {
		// 86400000 ms is one day, and the long literal keeps the product from overflowing int (200
		// days is 17,280,000,000 ms).
		return SharedClass.getDateCode(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	/** A "sound_cache" entry as the app writes it: Base64 of query|lang|date code|file name. */
	private static String entry(String query, String lang, int days, String name) {
		return Base64.encodeToString((query + "|" + lang + "|" + daysAgo(days) + "|" + name).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	private static File soundFile(File dir, String name) throws Exception {
		File file = new File(dir, "sound/" + name + ".wav");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The contents are never played, so any non-empty bytes will do.
			out.write(SoundServer.class.getSimpleName().getBytes());
		}
		return file;
	}
}
