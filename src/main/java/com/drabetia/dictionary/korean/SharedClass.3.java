package com.drabetia.dictionary.korean;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SharedClass {
	
	public static String DB_PATH;
	public static MyDBHelper dbConnect = null;
	public static HistoryDBHelper historyDB = null;
	public static String onlineSoundLink;
	public static String onlineSoundLink2;
	public static String onlineSoundLink3;
	public static String onlineSoundLink4;
	public static String onlineTranslateLink;
	public static String onlineTranslateLink2;
	public static String onlineTranslateLink3;
	public static String onlineTranslateLink4;
	public static String definitionLink;
	public static String feedback_email;
	public static String phrasebookID;
	public static String twitPage;
	public static String twitAppPage;
	public static String fbPage;
	public static String fbAppPage;
	public static String homePage;
	public static String instagram_page;
	public static String appLink;
	public static String shareLink;
	public static String policyLink;
	public static int native_line_limit;
	public static int native_text_ratio = 0;
	
	public static int session_timeout = 10000;
	public static int socket_timeout = 5000;
	public static int native_timeout = 5000;
	
	public static int cacheLifeTime = 180;
	public static boolean pro = false;
	public static boolean has_config_info = false;
	public static boolean isFullTracker = true;
	public static String cacheDate = "";
	public static int tap_count = 0;
	public static String facebook_native_rectangle_id = "";
	public static String facebook_native_banner_id = "";
	public static String admob_native_id = "";
	public static String facebook_native_id = "";
	public static String flurry_native_id = "";
	public static String admob_standard_id = "";
	public static String admob_interstitial_id = "";
	public static String admob_rewarded_video_id = "";
	public static String mopub_native_id = "";

	public static String native_ad_range;
	public static String native_ad_provider;

	public static String searchInfoLink = "";
	public static int collectionLimit = 30;
	
	public static String config_key_link = "";
	public static String ads_config_link = "";
	public static String voice_key;
	public static String translate_key;
	
	public static int crosssaleLimit = 3;
	public static int check_migrate_version = 1236;
	public static boolean show_migrate = true;
	public static boolean force_crosssell_dialog = true;
	
	public static File dir;
	
	// load config after load app
	public static void loadConfig(final Activity past) {
		
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(past);
		
		has_config_info = settings.getBoolean("config", false);
		
		onlineSoundLink = settings.getString("ttsLink", "");
		onlineSoundLink2 = settings.getString("ttsLink2", "");
		onlineSoundLink3 = settings.getString("ttsLink3", "");
		onlineSoundLink4 = settings.getString("translate4", "");
		onlineTranslateLink = settings.getString("translate", "");
		onlineTranslateLink2 = settings.getString("translate2", "");
		onlineTranslateLink3 = settings.getString("translate3", "");
		onlineTranslateLink4 = settings.getString("translate4", "");
		definitionLink = settings.getString("definition", "");
		phrasebookID = settings.getString("phraseLink",
				past.getString(R.string.sell_id));
		// A stored empty string beats the getString default, so each link also falls back to the
		// resource when the stored value is empty.
		if (phrasebookID.length() == 0) {
			phrasebookID = past.getString(R.string.sell_id);
		}

		twitPage = settings.getString("twitPage",
				past.getString(R.string.twit_link));
		if (twitPage.length() == 0) {
			twitPage = past.getString(R.string.twit_link);
		}

		twitAppPage = settings.getString("twitAppPage",
				past.getString(R.string.twit_link_native));
		if (twitAppPage.length() == 0) {
			twitAppPage = past
					.getString(R.string.twit_link_native);
		}

		fbPage = settings.getString("fbPage", past.getString(R.string.fb_link));
		if (fbPage.length() == 0) {
			fbPage = past.getString(R.string.fb_link);
		}

		fbAppPage = settings.getString("fbAppPage",
				past.getString(R.string.fb_link_native));
		if (fbAppPage.length() == 0) {
			fbAppPage = past.getString(R.string.fb_link_native);
		}
		
		homePage = settings.getString("homepage", past.getString(R.string.bravolol_link));
		if (homePage.length() == 0) {
			homePage = past.getString(R.string.bravolol_link);
		}
		
		instagram_page = settings.getString("instagramPage", past.getString(R.string.instagram_link));
		if (instagram_page.length() == 0) {
			instagram_page = past.getString(R.string.instagram_link);
		}

		shareLink = settings.getString("share",
				past.getString(R.string.share_link2));
		if (shareLink.length() == 0) {
			shareLink = past.getString(R.string.share_link2);
		}

		feedback_email = settings.getString("email",
				past.getString(R.string.email_bravolol));
		if (feedback_email.length() == 0) {
			feedback_email = past.getString(R.string.email_bravolol);
		}

		appLink = settings.getString("review", "");

		native_line_limit = settings.getInt("nativeAdLine",
				4);
		native_text_ratio = settings.getInt("textNativeAdRatio",
				0);
		
		policyLink = settings.getString("policyLink",
				past.getString(R.string.policy_link));
		if (policyLink.length() == 0) {
			policyLink = past.getString(R.string.policy_link);
		}
		
		config_key_link = settings.getString("CONFIG_KEY_LINK", "");
		ads_config_link = settings.getString("ADS_CONFIG_LINK", past.getString(R.string.ads_config_link));
		if (ads_config_link.length() == 0) {
			ads_config_link = past.getString(R.string.ads_config_link);
		}
		// Key priority: NATIVE_AD_RANGE_V2, then NATIVE_AD_RANGE, then nativeAdRange_v2, then the
		// native_seed resource. An empty value at the chosen key also falls back to the resource.
		if (settings.contains("NATIVE_AD_RANGE_V2")) {
			native_ad_range = settings.getString(
					"NATIVE_AD_RANGE_V2", past.getString(R.string.native_seed));
		} else if (settings.contains("NATIVE_AD_RANGE")) {
			native_ad_range = settings.getString(
					"NATIVE_AD_RANGE", past.getString(R.string.native_seed));
		} else {
			native_ad_range = settings.getString(
					"nativeAdRange_v2", past.getString(R.string.native_seed));
		}
		if (native_ad_range.length() == 0) {
			native_ad_range = past.getString(R.string.native_seed);
		}
		// Same priority as the native ad range: NEXT_AD_PROVIDER_V2, then NEXT_AD_PROVIDER, then
		// nextAdProvider_v2, then the native_provider resource.
		if (settings.contains("NEXT_AD_PROVIDER_V2")) {
			native_ad_provider = settings.getString(
					"NEXT_AD_PROVIDER_V2", past.getString(R.string.native_provider));
		} else if (settings.contains("NEXT_AD_PROVIDER")) {
			native_ad_provider = settings.getString(
					"NEXT_AD_PROVIDER", past.getString(R.string.native_provider));
		} else {
			native_ad_provider = settings.getString(
					"nextAdProvider_v2", past.getString(R.string.native_provider));
		}
		if (native_ad_provider.length() == 0) {
			native_ad_provider = past.getString(R.string.native_provider);
		}
		collectionLimit = settings.getInt("COLLECTION_LIMIT", 30);
		
		searchInfoLink = settings.getString("SEARCH_INFO_LINK", "https://search-info.example/s.php");
		if (searchInfoLink.length() == 0) {
			searchInfoLink = "https://search-info.example/s.php";
		}
		
		isFullTracker = settings.getBoolean("isFullTracker", false);
		
		voice_key = settings.getString("voice_key", "");
		translate_key = settings.getString("translate_key", "");
		
		admob_native_id = settings.getString("ADMOB_NATIVE_ID", "");
		facebook_native_id = settings.getString("FACEBOOK_NATIVE_ID", "");
		facebook_native_rectangle_id = settings.getString(
				"FACEBOOK_NATIVE_RECTANGLE_ID", "");
		facebook_native_banner_id = settings.getString(
				"FACEBOOK_NATIVE_BANNER_ID", "");
		flurry_native_id = settings.getString("FLURRY_NATIVE_ID", "");
		admob_standard_id = settings.getString("ADMOB_STANDARD_ID", "");
		admob_interstitial_id = settings.getString("ADMOB_INTERSTITIAL_ID", "");
		admob_rewarded_video_id = settings.getString("ADMOB_REWARDED_VIDEO_ID", "");
		mopub_native_id = settings.getString("MOPUB_NATIVE_ID", "");
		
		appendLog("load COnfig");
		
		// getBoolean and getInt throw ClassCastException when a key was stored with another type.
		// Each catch keeps the value the field already had.
		try {
			boolean shouldShowAds = settings.getBoolean("shouldShowAds", true);
				
			// This only ever sets pro to true. A stored shouldShowAds of true never revokes an
			// earlier unlock.
			if (!pro && !shouldShowAds) {
				pro = true;
			}
		} catch (Exception e) {}
		
		cacheLifeTime = settings.getInt("cacheLife", 180);
		// Defaults to "0", not "", when no cache date was stored.
		cacheDate = settings.getString("cacheDate", "0");
		
		crosssaleLimit = settings.getInt("crossSellLimit_v2", 3);
		check_migrate_version = settings.getInt("checkMigrateVersion", 1236);
		try {
			show_migrate = settings.getBoolean("showMigrate", true);
		} catch (Exception e) {
		}
		try {
			force_crosssell_dialog = settings.getBoolean("forceCrossSellDialog", true);
		} catch (Exception e) {
		}
		
		// If any of the three reads fails, all three timeouts go back to their defaults together,
		// even ones already read.
		try {
			session_timeout = settings.getInt("sessionTimeout", 10000);
			appendLog("load COnfig s " + session_timeout);
			socket_timeout = settings.getInt("socketTimeout", 5000);
			native_timeout = settings.getInt("nativeTimeout", 5000);
			appendLog("load COnfig s2 " + socket_timeout);
		} catch (Exception e) {
			session_timeout = 10000;
			socket_timeout = 5000;
			native_timeout = 5000;
		}
	}

	public static void unLock(final Context y, boolean showDialog) {
		
		// The unlock is persisted twice, in the private "noads" file read by checkPro and as
		// hide_app in preferences, and only when not already pro.
		if (!pro) {
			try {
				FileOutputStream fos;
				fos = y.openFileOutput("noads",
						Context.MODE_PRIVATE);
				fos.write("T".getBytes());
				fos.close();
				appendLog("CS written");
			} catch (FileNotFoundException e) {
				appendLog(e);
			} catch (IOException e) {
				appendLog(e);
			}
			
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(y);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("hide_app", true);
			editor.commit();
			
			pro = true;
		}
		
		// The thank-you dialog shows whenever asked, even if pro was already set. Any failure
		// building or showing it is ignored.
		if (showDialog) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(y);
				builder.setTitle(R.string.thanks);
				builder.setMessage(R.string.purchase_result_success);
					
				builder.setNeutralButton(y.getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog, int id) {
								dialog.dismiss();
						}
					});
	
				AlertDialog resultDialog = builder.create();
				resultDialog.show();
			} catch (Exception e) {
			}
		}
	}

	public static void checkPro(final Activity y) {

		// pro is cleared first and set again only when the file holds exactly "T", the value
		// unLock writes. A call after loadConfig drops any unlock loadConfig made from
		// shouldShowAds.
		pro = false;
		
		dir = y.getFilesDir();

		File file = new File(dir, "noads");
		if (file.exists()) {

			try {
				FileInputStream fis;

				fis = y.openFileInput("noads");

				byte[] input = new byte[fis.available()];
				while (fis.read(input) != -1) {
				}
				String content = new String(input);
				if (!content.equals("")) {
					if (content.equals("T")) {
						pro = true;
					}
				}

				fis.close();
			} catch (IOException e) {
			}
		}
	}

	public static void initDB(Activity past) {
		// Runs once. Later calls do nothing while dbConnect exists, and nothing is created if
		// setDB returns false.
		if (dbConnect == null) {
			if (setDB(past)) {
				appendLog("result create db "
						+ DB_PATH );
				dbConnect = new MyDBHelper(past.getApplicationContext(), DB_PATH);
				// The dictionary helper is opened before the history helper, and both use the same
				// DB_PATH.
				openDB();
				
				historyDB = new HistoryDBHelper(past.getApplicationContext(), DB_PATH);
				historyDB.setTracker(past);
				historyDB.open();
			}
		}
	}

	/**
	 * Returns -1 when no helper exists and 0 when it is already open. Otherwise it returns
	 * open()'s result, and index and dictionary load only when that is 0.
	 */
	public static int openDB() {
		if (dbConnect != null && !dbConnect.isOpen()) {
			int result = dbConnect.open();
			if(result == 0){
				dbConnect.loadIndex();
				dbConnect.loadDictionary();
			}

			return result;
		} else if (dbConnect != null && dbConnect.isOpen()) {
			return 0;
		} else {
			return -1;
		}
	}

	public static HashMap<String, String> resultConversion(SearchResultList sr) {
		HashMap<String, String> item = new HashMap<String, String>();

		// chi_details must be set before this runs when the result has a simplified form; a null
		// value throws here. "chs", "s" and "s+t" pick the simplified word, any other value the
		// traditional one.
		if(sr.getChs() != null && sr.getChs().length() > 0){
			if(chi_details.equals("chs") || chi_details.equals("s") || chi_details.equals("s+t")){
				item.put("word", sr.getChs());
			} else {
				item.put("word", sr.getCht());
			}
		} else {
			item.put("word", sr.getCht());
		}
		item.put("def", sr.getTranslate());

		item.put("id", "" + sr.getId());
		item.put("cht", sr.getCht());
		item.put("chs", sr.getChs());
		item.put("pos", sr.getPos());
		item.put("pinyin", sr.getPinyin());
		item.put("pinyinSound", sr.getPinyinSound());
		// The history key always holds the traditional form, whatever chi_details selects for
		// "word".
		item.put("history_word", sr.getCht());

		return item;
	}

	public static String extractBriefExplanation(String input) {
		ArrayList<String> data = new ArrayList<String>();

		int depth = 0, lastIndex = 0;
		char l;
		// Splits on '/' only outside parentheses: "to run (fast/slow) / to flee" gives "to run
		// (fast/slow)" and "to flee". An unmatched ')' drives depth below zero, and no later '/'
		// splits until depth is back to zero.
		for (int i = 0; i < input.length(); i++) {
			l = input.charAt(i);
			if (l == '(') {
				depth++;
			} else if (l == ')') {
				depth--;
			} else if (depth == 0 && l == '/') {
				data.add(input.substring(lastIndex, i).trim()
						.replace("\n", ""));
				lastIndex = i + 1;
			}
		}

		if (lastIndex < input.length()) {
			String last = input.substring(lastIndex, input.length()).trim()
					.replace("\n", "");
			if (last.length() > 0) {
				data.add(last);
			}
		}

		int indexCheck = 0;
		boolean noClassifier = true, is_lit = false, is_fig = false;

		String lastData;

		// moves on to the next entry only while the current one holds a classifier ("CL:")
		do {
			// Throws when the split found no part, e.g. for an empty or whitespace-only input,
			// since data is then empty.
			lastData = data.get(indexCheck);

			int indexOfCL = 0, indexOfLit = 0, indexOfFig = 0;

			indexOfCL = lastData.indexOf("CL:");
			indexOfLit = lastData.indexOf("(lit.)");
			// is_lit is true when the bare "lit." form is the one looked for, so the matching text
			// is removed below. is_fig works the same way for "fig.".
			if (indexOfLit == -1) {
				indexOfLit = lastData.indexOf("lit.");
				is_lit = true;
			} else {
				is_lit = false;
			}
			indexOfFig = lastData.indexOf("(fig.)");
			if (indexOfFig == -1) {
				indexOfFig = lastData.indexOf("fig.");
				is_fig = true;
			} else {
				is_fig = false;
			}

			if (indexOfCL != -1) {
				lastData.substring(indexOfCL + 3);
				noClassifier = false;
			}

			if (indexOfLit != -1) {
				lastData = lastData.replace(is_lit ? "lit." : "(lit.)", "")
						.trim().replace("\n", "");
			}

			if (indexOfFig != -1) {
				lastData = lastData.replace(is_fig ? "fig." : "(fig.)", "")
						.trim().replace("\n", "");
			}

			indexCheck++;
		} while (!noClassifier && indexCheck < data.size());

		String result = noClassifier ? lastData.trim() : "";
		
		data.clear();

		return result;
	}

	public static String chi_details;

	public static void slideInTransition(Context y) {
		slideInTransition(y, false);
	}

	public static void slideOutTransition(Context y) {
		slideOutTransition(y, false);
	}

	public static void slideInTransition(Context y, boolean topToBottom) {
		if (topToBottom) {
			((Activity) y).overridePendingTransition(R.anim.page_slide_in_top,
					R.anim.page_fade_back);
		} else {
			((Activity) y).overridePendingTransition(R.anim.page_slide_in_left,
					R.anim.page_fade_back);
		}
	}

	public static void slideOutTransition(Context y, boolean bottomToTop) {
		if (bottomToTop) {
			((Activity) y).overridePendingTransition(R.anim.page_fade_forward,
					R.anim.page_slide_out_bottom);
		} else {
			((Activity) y).overridePendingTransition(R.anim.page_fade_forward,
					R.anim.page_slide_out_right);
		}
	}

	public static void openWord(final Context y, final String cid,
			final String word, View v) {
		openWord(y, cid, word, v, 5);
	}

	public static void openWord(final Context y, final String cid,
			final String word, View v, int reqCode) {
		// A negative tap_count turns counting off. Otherwise each tap is saved at once with
		// commit().
		if (tap_count >= 0) {
			tap_count += 1;
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(y);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("tap_count", tap_count);

			editor.commit();
		}

		Intent i = new Intent(y, ResultDetails.class);
		// cid must parse as an int, or NumberFormatException is thrown before the screen opens.
		i.putExtra("id", Integer.parseInt(cid));
		i.putExtra("word", word);
		i.putExtra("shared", false);
		
		((Activity) y).startActivityForResult(i, reqCode);

		// overridePendingTransition only applies when called right after starting or finishing an
		// activity, so it follows startActivityForResult.
		slideInTransition(y);
	}

	public static void openWord(final Context y, final String cid,
			final String word, View v, int reqCode, String def) {
		if (tap_count >= 0) {
			tap_count += 1;
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(y);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("tap_count", tap_count);

			editor.commit();
		}

		Intent i = new Intent(y, ResultDetails.class);
		i.putExtra("id", Integer.parseInt(cid));
		i.putExtra("word", word);
		i.putExtra("def", def);
		i.putExtra("shared", false);
		
		((Activity) y).startActivityForResult(i, reqCode);

		slideInTransition(y);
	}

	public static void openWordSub(final Context y, final String word,
			final String cid, final String def, View v) {
		openWordSub(y, word, cid, def, v, 5);
	}

	public static void openWordSub(final Context y, final String word,
			final String cid, final String def, View v, int reqCode) {
		openWordSub(y, word, cid, def, v, reqCode, 1);
	}

	public static void openWordSub(final Context y, final String word,
			final String cid, final String def, View v, int reqCode, int index) {
		if (tap_count >= 0) {
			tap_count += 1;
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(y);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("tap_count", tap_count);

			editor.commit();
		}

		Intent i = new Intent(y, ResultDetailsSub.class);
		i.putExtra("id", Integer.parseInt(cid));
		// The detail screen gets def under "word" and the shown word under "title".
		i.putExtra("word", def);
		i.putExtra("title", word);
		i.putExtra("index", index);
		i.putExtra("suggestion", ((Activity) y).getIntent().getBooleanExtra(
				"suggestion", false));

		// "last" names the calling screen by class-name suffix. Other callers pass on their own
		// "last" extra, so a chain of sub-screens keeps the first origin.
		if (y.getClass().getName().endsWith(".History")) {
			i.putExtra("last", "History");
		} else if (y.getClass().getName().endsWith(".ResultDetails")) {
			i.putExtra("last", "ResultDetails");
		} else if (y.getClass().getName().endsWith(".SearchActivity")) {
			i.putExtra("last", "SearchActivity");
		} else if (y.getClass().getName().endsWith(".Analyzer")) {
			i.putExtra("last", "Analyzer");
		} else if (((Activity) y).getIntent().getStringExtra("last") != null) {
			i.putExtra("last",
					((Activity) y).getIntent().getStringExtra("last"));
		}

		i.putExtra("shared", false);
		
		((Activity) y).startActivityForResult(i, reqCode);

		slideInTransition(y);
	}

	public static void openAnalyzer(final Context y) {
		Intent newIntent = new Intent(y, Analyzer.class);
		// Request code 8 is used for both Analyzer entry points.
		newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity) y).startActivityForResult(newIntent, 8);
		slideInTransition(y, true);
	}

	public static void openAnalyzer(final Context y, String openedStr) {
		Intent newIntent = new Intent(y, Analyzer.class);
		newIntent.putExtra("input_text", openedStr);
		// setFlags replaces any existing flags. SINGLE_TOP with CLEAR_TOP lets an Analyzer already
		// on top take the new input_text through onNewIntent instead of being recreated.
		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		((Activity) y).startActivityForResult(newIntent, 8);
		slideInTransition(y, true);
	}

	public static void copyClipboard(final Activity y, String output, View v) {
		copyClipboard(y, output, v, "Button action", "Tap copy");
	}
}
