package com.drabetia.dictionary.korean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.search.SearchAdView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Jobs 13-15: ads for non-pro users (every stand-in provider answers no fill), the pro upgrade and its restore over
 * the billing stand-in with pro kept in `noads`, analytics and app indexing on a word page.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAndProTest extends TestEnv {

	@After
	public void tearDown() {
		BillingClient.clearPurchasesForTest();
		SharedClass.from_google = false;
	}

	@Test
	public void nonProStartShowsNoAdAreaAfterEveryProviderReportsNoFill() {
		// installed from Play, so Facebook is asked too
		RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(
				RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending");
		BravoDict app = TestEnv.launch(null);
		// main screen: the DFP banner, then the AdMob banner, answer no fill; each names its unit and size
		TestEnv.waitFor("the main banners", 5000, () -> app.adView_admob != null && !((AdView) app.adView_admob).isLoading());
		assertEquals(View.GONE, app.findViewById(R.id.adView).getVisibility());
		assertEquals(SharedClass.getAdsId(app), ((AdView) BravoDict.adView).getAdUnitId());
		AdView banner = (AdView) app.adView_admob;
		assertEquals(app.getString(R.string.admob_id), banner.getAdUnitId());
		assertEquals(List.of(320, 50), List.of(banner.getAdSize().getWidth(), banner.getAdSize().getHeight()));

		// the configuration's chain, stored as the ads configuration stores it, each provider first in turn
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
		waitForConfiguration();
		pref.edit().putString("NEXT_AD_PROVIDER_V2", "Facebook,Flurry,MoPub,Admob,Banner")
				.putString("NATIVE_AD_RANGE_V2", "100,100,100,100,100").commit();
		SharedClass.loadConfig(app);
		int count = pref.getInt("ads_count", 1);

		SearchActivity search = open(app, R.id.home_search, SearchActivity.class).get();
		SearchFragment list = search.searchFragment;
		TestEnv.waitFor("the search chain and its banner", 5000, () -> list.get_ads);
		assertEquals(View.GONE, list.adView_wrapper.getVisibility());
		assertEquals("Flurry, MoPub, Admob and Banner were asked (a search skips Facebook)", count + 4, pref.getInt("ads_count", 1));
		SearchAdView query_ad = AdsController.generateSearchAds(search, list.adView_wrapper, 0, "사과");
		assertEquals(app.getString(R.string.admob_id), query_ad.getAdUnitId());
		assertSame(AdSize.SEARCH, query_ad.getAdSize());

		ResultDetails page = open(app, R.id.home_word_card, ResultDetails.class).get();
		DetailsFragment details = page.detailsFragment;
		TestEnv.waitFor("the word page chain and its rectangle", 5000,
				() -> details.current_provider.isEmpty() && details.adView1_admob != null && !details.adView1_admob.isLoading());
		assertEquals(View.GONE, details.adView_wrapper2.getVisibility());
		assertEquals(app.getString(R.string.admob_id), details.adView1_admob.getAdUnitId());
		assertSame(AdSize.MEDIUM_RECTANGLE, details.adView1_admob.getAdSize());

		Analyzer analyzer = open(app, R.id.home_analyzer, Analyzer.class).get();
		TestEnv.waitFor("the analyzer chain and its rectangle", 5000,
				() -> analyzer.current_provider.isEmpty() && analyzer.adView_admob != null && !((AdView) analyzer.adView_admob).isLoading());
		assertEquals(View.GONE, analyzer.adView_wrapper.getVisibility());
		assertEquals("Facebook, Flurry, MoPub, Admob and Banner were asked", count + 14, pref.getInt("ads_count", 1));
		assertFalse("Facebook is never skipped", logged("not google play, jump"));
	}

	@Test
	public void recordedPurchaseUnlocksProHidesAdsAndSurvivesRestart() throws Exception {
		BravoDict app = TestEnv.launch(null);
		BillingClient.recordPurchaseForTest(purchase(app, System.currentTimeMillis() - 60000));
		ActivityController<Settings> settings = openSettings(app);
		settings.get().findViewById(R.id.settings_remove_ads).performClick();
		TestEnv.waitFor("the answer", 2000, () -> ShadowDialog.getLatestDialog() != null);
		assertEquals(List.of("Thank you", app.getString(R.string.purchase_result_success), "OK"), dialogTexts());
		assertTrue(SharedClass.pro);
		assertEquals("T", noads(app));
		assertEquals(View.GONE, settings.get().findViewById(R.id.settings_pro_block).getVisibility());

		// back on the main screen no banner is asked for any more
		View banner = BravoDict.adView;
		leaveSettings(app, settings);
		assertSame(banner, BravoDict.adView);
		assertEquals(View.GONE, app.findViewById(R.id.adView).getVisibility());

		TestEnv.resetApp();
		BravoDict again = TestEnv.launch(null);
		assertTrue("pro read back from noads", SharedClass.pro);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(again);
		int count = pref.getInt("ads_count", 1);
		SearchActivity search = open(again, R.id.home_search, SearchActivity.class).get();
		ResultDetails page = open(again, R.id.home_word_card, ResultDetails.class).get();
		assertEquals("no native round on the search screen or the word page", count, pref.getInt("ads_count", 1));
		assertSame("no main banner", banner, BravoDict.adView);
		assertEquals(View.GONE, again.findViewById(R.id.adView).getVisibility());
		assertEquals(View.GONE, search.searchFragment.adView_wrapper.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.details_ads).getVisibility());

		// History lets a pro user go at once: no wait dialog, no interstitial attempt and no 15 s timer
		Dialog last = ShadowDialog.getLatestDialog();
		History history = open(again, R.id.home_history, History.class).get();
		history.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(history.isFinishing());
		assertSame(last, ShadowDialog.getLatestDialog());
		assertNull(again.timer_task);
	}

	@Test
	public void unpaidPurchaseKeepsAdsAndShowsTheCancelMessage() throws Exception {
		BravoDict app = TestEnv.launch(null);
		ActivityController<Settings> settings = openSettings(app);
		settings.get().findViewById(R.id.settings_remove_ads).performClick();
		TestEnv.waitFor("the answer", 2000, () -> ShadowDialog.getLatestDialog() != null);
		assertEquals(List.of(app.getString(R.string.purchase_result), app.getString(R.string.purchase_cancel), "OK"), dialogTexts());
		assertFalse(SharedClass.pro);
		assertEquals("F", noads(app));
		assertEquals(View.VISIBLE, settings.get().findViewById(R.id.settings_pro_block).getVisibility());
		assertTrue("the purchase events reach the app tracker", hits(app).stream().anyMatch(
				h -> "Purchase action".equals(h.get("&ec")) && "Payment Failed".equals(h.get("&ea"))));

		// leaving goes through the interstitial gate: both interstitials (each with its unit) answer no fill and
		// Settings is let go
		View banner = BravoDict.adView;
		leaveSettings(app, settings);
		assertTrue(logged("dfp onAdFailedToLoad NO_FILL ") && logged("admob onAdFailedToLoad NO_FILL "));
		assertNull(BravoDict.progressDialog);
		assertNotNull(BravoDict.adView);
		assertNotSame("a new banner is asked for", banner, BravoDict.adView);
	}

	@Test
	public void restoreFindsOnlyARecordedPurchase() throws Exception {
		BravoDict app = TestEnv.launch(null);
		ActivityController<Settings> settings = openSettings(app);
		settings.get().findViewById(R.id.settings_restore).performClick();
		TestEnv.waitFor("the answer", 2000, () -> ShadowDialog.getLatestDialog() != null);
		assertEquals(app.getString(R.string.purchase_result_fail_restore), dialogTexts().get(1));
		assertFalse(SharedClass.pro);

		BillingClient.recordPurchaseForTest(purchase(app, System.currentTimeMillis() - 60000));
		Dialog first = ShadowDialog.getLatestDialog();
		settings.get().findViewById(R.id.settings_restore).performClick();
		TestEnv.waitFor("the answer", 2000, () -> ShadowDialog.getLatestDialog() != first);
		assertEquals(List.of("Thank you", app.getString(R.string.purchase_result_success), "OK"), dialogTexts());
		assertTrue(SharedClass.pro);
		assertEquals("T", noads(app));
	}

	@Test
	public void refundedPurchaseClearsPro() throws Exception {
		BravoDict app = TestEnv.launch(null);
		ActivityController<Settings> settings = openSettings(app);
		BillingClient.recordPurchaseForTest(purchase(app, System.currentTimeMillis() - 60000));
		settings.get().findViewById(R.id.settings_restore).performClick();
		TestEnv.waitFor("the answer", 2000, () -> ShadowDialog.getLatestDialog() != null);
		assertTrue(SharedClass.pro);

		// Play reports the same product with a purchase time the code reads as refunded
		BillingClient.clearPurchasesForTest();
		BillingClient.recordPurchaseForTest(purchase(app, System.currentTimeMillis() + 86400000L));
		Dialog paid = ShadowDialog.getLatestDialog();
		SharedClass.biller.startPurchase(settings.get().purchase_handler);
		TestEnv.waitFor("the answer", 2000, () -> ShadowDialog.getLatestDialog() != paid);
		assertEquals(app.getString(R.string.purchase_result_refund), dialogTexts().get(1));
		assertFalse(SharedClass.pro);
		assertEquals("F", noads(app));
	}

	@Test
	public void shouldShowAdsFromTheConfigurationGrantsProOnlyInMemory() throws Exception {
		BravoDict app = TestEnv.launch(null);
		waitForConfiguration();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
		pref.edit().putBoolean("shouldShowAds", true).commit();
		SharedClass.loadConfig(app);
		assertFalse(SharedClass.pro);

		pref.edit().putBoolean("shouldShowAds", false).commit();
		SharedClass.loadConfig(app);
		assertTrue(SharedClass.pro);
		assertEquals("not written to noads", "F", noads(app));
		SharedClass.checkPro(app);
		assertFalse("checkPro reads noads again", SharedClass.pro);
	}

	@Test
	public void screensReportToTheTrackerAndTheWordPageToAppIndexing() {
		BravoDict app = TestEnv.launch(null);
		waitForConfiguration();
		assertTrue("isFullTracker from the configuration", SharedClass.isFullTracker);
		ShadowLog.clear();
		ActivityController<ResultDetails> page = open(app, R.id.home_word_card, ResultDetails.class);
		String word = page.get().word;
		TestEnv.waitFor("indexing start", 2000, () -> logged("App Indexing API: Recorded " + word + " successfully."));
		page.get().findViewById(R.id.details_copy).performClick();
		assertTrue(hits(app).stream().anyMatch(h -> "screenview".equals(h.get("&t")) && "ResultDetails".equals(h.get("&cd"))));
		assertTrue(hits(app).stream().anyMatch(h -> "Button action".equals(h.get("&ec")) && "Tap copy".equals(h.get("&ea"))));
		page.pause().stop();
		TestEnv.waitFor("indexing end", 2000, () -> logged("App Indexing API: Recorded " + word + " end successfully."));
		open(app, R.id.home_search, SearchActivity.class);
		assertTrue(hits(app).stream().anyMatch(h -> "screenview".equals(h.get("&t")) && "SearchActivity".equals(h.get("&cd"))));
	}

	/** Taps a main-screen button and starts the screen it asks for. */
	private static <T extends Activity> ActivityController<T> open(BravoDict app, int button, Class<T> screen) {
		app.mainfragment.getView().findViewById(button).performClick();
		ActivityController<T> c = Robolectric.buildActivity(screen, TestEnv.next(app, screen).intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/** Opens Settings and waits for its billing set-up (connection and product details). */
	private static ActivityController<Settings> openSettings(BravoDict app) {
		ActivityController<Settings> c = open(app, R.id.home_settings, Settings.class);
		TestEnv.waitFor("the billing set-up", 2000, () -> SharedClass.biller.isReady());
		return c;
	}

	/** Back from Settings: waits for its release (well before the 15 s fallback) and hands its result to the main screen. */
	private static void leaveSettings(BravoDict app, ActivityController<Settings> settings) {
		Intent intent = settings.getIntent();
		settings.get().onBackPressed();
		TestEnv.waitFor("Settings to be released", 5000, () -> settings.get().isFinishing());
		settings.pause().stop().destroy();
		shadowOf(app).receiveResult(intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The start's configuration thread has stored the configuration and handed it to the main screen. */
	private static void waitForConfiguration() {
		TestEnv.waitFor("the configuration", 5000, () -> logged("normalStart"));
	}

	private static Purchase purchase(Activity app, long time) throws Exception {
		return new Purchase("{\"productId\":\"" + app.getString(R.string.pro_id) + "\",\"purchaseTime\":" + time
				+ ",\"purchaseToken\":\"token-" + time + "\"}", "");
	}

	private static List<String> dialogTexts() {
		return TestEnv.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static String noads(Activity app) throws Exception {
		return new String(Files.readAllBytes(new File(app.getFilesDir(), "noads").toPath()));
	}

	private static List<Map<String, String>> hits(Activity app) {
		return ((DictApplication) app.getApplication()).getTracker(DictApplication.TrackerName.APP_TRACKER).getSentHitsForTest();
	}

	private static boolean logged(String message) {
		return ShadowLog.getLogsForTag("ec-dict").stream().anyMatch(l -> message.equals(l.msg));
	}
}
