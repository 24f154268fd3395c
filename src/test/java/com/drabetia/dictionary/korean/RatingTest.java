/*
 * Checks the rating prompt and the other prompts on the main screen. The first test taps the word
 * card 50 times and expects the rate dialog only once the main screen resumes. "Like" then leads
 * to the store, which is opened for a result, and the answer to that result gives a thank-you
 * message. The second test seeds a tap count and a feedback address, so the dialog appears at
 * start-up; "don't like" followed by yes sends mail. It also follows the share button through a
 * chooser and the phrasebook offer to its store link.
 */
package com.drabetia.dictionary.korean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: the rating prompt after word taps, its answers, and the share and phrasebook links of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest extends TestEnv {
	@Test
	public void fiftyWordTapsBringTheRateDialogAndLikeOpensTheStore() {
		ActivityController<BravoDict> main = TestEnv.start(null);
		BravoDict app = main.get();
		// Each tap counts toward the prompt, yet the assertion below shows no dialog appears while
		// the taps are made.
		for (int i = 0; i < 50; i++)
			app.findViewById(R.id.home_word_card).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		// The prompt is checked on resume, so pausing and resuming the controller acts like coming
		// back from the word page.
		main.pause().resume(); // back from the word page
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.rate_dialog_msg), TestEnv.message(rate));
		TestEnv.click(rate, DialogInterface.BUTTON_POSITIVE);
		AlertDialog like = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.like_dialog_msg), TestEnv.message(like));
		TestEnv.click(like, DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult store = shadowOf(app).getNextStartedActivityForResult();
		assertEquals(BravoDict.RATE_NOW, store.requestCode);
		assertEquals(RemoteConfigTest.STORE, store.intent.getDataString());
		// After the store is opened, the stored count is -1, a value that tapping never reaches
		// from 0.
		assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getInt("tap_count", 0));
		// Answering the RATE_NOW request with RESULT_OK is what brings up the rate_result_msg
		// dialog.
		shadowOf(app).receiveResult(store.intent, Activity.RESULT_OK, null);
		assertEquals(app.getString(R.string.rate_result_msg), TestEnv.message((AlertDialog) ShadowDialog.getLatestDialog()));
	}

	@Test
	public void dontLikeMailsFeedbackAndTheMainScreenSharesAndOffersThePhrasebook() {
		// taps counted in earlier runs, and the address the configuration gave then
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("version", 9).putInt("tap_count", 50).putString("email", "feedback@dictionary.example.com").commit();
		BravoDict app = TestEnv.launch(null);
		// "Don't like" on the rate dialog opens a second dialog, and its positive button starts
		// the mail intent checked below.
		TestEnv.click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
		TestEnv.click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertArrayEquals(new String[]{"feedback@dictionary.example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		app.findViewById(R.id.home_share).performClick();
		ShadowActivity.IntentForResult share = shadowOf(app).getNextStartedActivityForResult();
		assertEquals(BravoDict.FB_SHARE, share.requestCode);
		// The share is started as a chooser, which wraps the real send intent in EXTRA_INTENT.
		Intent sent = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app.getString(R.string.share_link2), sent.getStringExtra(Intent.EXTRA_TEXT));

		app.findViewById(R.id.home_phrasebook).performClick();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.phrasebook_msg), TestEnv.message(offer));
		TestEnv.click(offer, DialogInterface.BUTTON_POSITIVE);
		// The phrasebook's package id in a market link is what the positive button opens.
		assertEquals("market://details?id=com.drabetia.phrasebook.korean", shadowOf(app).getNextStartedActivity().getDataString());
	}
}
