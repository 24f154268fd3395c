/*
 * Holds the app-wide static state of the dictionary and the helpers its screens share: settings
 * and remote configuration, where the database goes, online translation and speech requests,
 * caches, rating and update dialogs, and analytics events. loadAndApplyPreferences reads user
 * settings and then runs loadConfig and updateSoundCache. getConfiguration downloads key=value
 * files into the default SharedPreferences and ends by calling loadConfig, which copies those
 * preferences into the static fields the other methods read. The network helpers block the calling
 * thread, fill %1-style placeholders in link templates, and try one source after another until one
 * answers 200. Results of getOnlineTranslation and getConfiguration reach callers as Message
 * objects sent to a Handler.
 */
package com.drabetia.dictionary.korean;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

/**
 * Static state and helpers shared across screens. phrasebookID and homePage are read by the
 * methods below, so they must be set before those run. Each configuration fetch reads a text
 * body of key=value lines, where lines starting with "#" and blank lines are skipped.
 */
public class SharedClass {
	public static Context mContext;
    public static File dir;
    /**
     * Directory that holds the dictionary and history databases. setDB chooses it and initDB
     * passes it to both helpers. setDB leaves it empty when it settles on internal storage because
     * only internal space is large enough, and also after a failure while probing external
     * storage.
     */
    public static String DB_PATH;

	/**
	 * Preference keys. loadConfig, getConfiguration and the other loaders write the same keys as
	 * string literals rather than through these constants. Renaming one here does not rename the
	 * stored entry, so both places must change together.
	 */
	public static final String VOICE_KEY = "voice_key";
	public static final String VOICE1 = "voice1";
	public static final String VOICE2 = "voice2";
	public static final String DEF_LINK = "definition", PHONETIC = "pinyin_search";
	public static final String HOMEPAGE = "homepage", PHRASEBOOK_LINK = "phraseLink";
	public static final String SHARE_LINK = "share", APP_LINK = "review";
	public static final String FB_PAGE = "fbPage", FB_APPPAGE = "fbAppPage";
	public static final String TWIT_PAGE = "twitPage", TWIT_APPPAGE = "twitAppPage";
	public static final String FIRST_DOMAIN = "firstDomain";
	public static final String ONLINE_TRANSLATE_LINK = "translate";
	public static final String ONLINE_TRANSLATE_LINK2 = "translate2";
	public static final String ONLINE_TRANSLATE_LINK3 = "translate3", TRANSLATE_KEY = "translate_key";
	public static final String ONLINE_TRANSLATE_LINK4 = "translate4";
	public static final String ONLINE_SOUND_LINK = "ttsLink";
	public static final String ONLINE_SOUND_LINK2 = "ttsLink2";
	public static final String ONLINE_SOUND_LINK3 = "ttsLink3";
	public static final String ONLINE_SOUND_LINK4 = "translate4";
	public static final String IMG_LINK = "imageLink", POLICY_LINK = "policyLink";
	public static final String SUGGEST = "suggest", NATIVE_AD_PROVIDER = "nextAdProvider_v2";
	/**
	 * Three keys can hold the native ad provider. loadConfig takes NEXT_AD_PROVIDER_V2 when
	 * present, then NEXT_AD_PROVIDER (getAdsConfiguration writes both), and otherwise
	 * nextAdProvider_v2 from the main configuration file. An empty result falls back to the
	 * native_provider resource.
	 */
	public static final String NATIVE_AD_PROVIDER_1 = "NEXT_AD_PROVIDER";
	public static final String NATIVE_AD_PROVIDER_2 = "NEXT_AD_PROVIDER_V2";
	public static final String FEEDBACK_EMAIL = "email";
	public static final String NATIVE_TEXT_RATIO = "textNativeAdRatio";
	public static final String NATIVE_TIMEOUT = "nativeTimeout";
	public static final String SOCKET_TIMEOUT = "socketTimeout";
	public static final String SESSION_TIMEOUT = "sessionTimeout";
	public static final String CHI_DETAIL = "details";
	public static final String STAR_RATING = "starRatingKey";
	public static final String NATIVE_LINE_LIMIT = "nativeAdLine";
	public static final String WORD_LANG = "word_lang";
	public static final String ANA_TO_LANG = "analyzeToLang";
	public static final String CACHE_LIFE = "cacheLife";
	public static final String SOUND_CACHE = "sound_cache";
	public static final String TRANSLATE_CACHE = "translate_cache";
	public static final String SOUND_SPEED = "sound_speed";
	public static final String FORCE_CROSSSELL_DIALOG = "forceCrossSellDialog";
	public static final String ONLINE_CACHE = "online_cache";
	public static final String ONLINE_CACHE_DATA = "online_cache_data";
	public static final String CHECK_MIRGRATE_VERSION = "checkMigrateVersion";
	public static final String SHOW_MIRGRATE = "showMigrate";
	public static final String CROSSSALE_LIMIT = "crossSellLimit_v2";
	public static final String SHOW_ADS = "shouldShowAds";
	public static final String FB_COUNT = "fb_count";
	public static final String ADS_COUNT = "ads_count";
	public static final String FULL_TRACKER = "isFullTracker";
	public static final String INSTAGRAM_PAGE = "instagramPage";
	public static final String NOADS_FILE = "noads";

	public static final String NATIVE_RANGE = "nativeAdRange_v2";
	/**
	 * Keys that hold the native ad range; loadConfig reads them in the same order as the provider
	 * keys above, with native_seed as the fallback.
	 */
	public static final String NATIVE_RANGE_1 = "NATIVE_AD_RANGE";
	public static final String NATIVE_RANGE_2 = "NATIVE_AD_RANGE_V2";

	public static final String ADMOB_STANDARD_ID = "ADMOB_STANDARD_ID";

	public static final String ADMOB_INTERSTITIAL_ID = "ADMOB_INTERSTITIAL_ID";

	public static final String ADMOB_REWARDED_VIDEO_ID = "ADMOB_REWARDED_VIDEO_ID";
	public static final String MOPUB_NATIVE_ID = "MOPUB_NATIVE_ID";
	public static final String FACEBOOK_NATIVE_ID = "FACEBOOK_NATIVE_ID";
	public static final String FACEBOOK_NATIVE_RECTANGLE_ID = "FACEBOOK_NATIVE_RECTANGLE_ID";
	public static final String FACEBOOK_NATIVE_BANNER_ID = "FACEBOOK_NATIVE_BANNER_ID";
	public static final String FLURRY_NATIVE_ID = "FLURRY_NATIVE_ID";
	public static final String ADMOB_NATIVE_ID = "ADMOB_NATIVE_ID";
	public static final String COLLECTION_LIMIT = "COLLECTION_LIMIT";
	public static final String SEARCH_INFO_LINK = "SEARCH_INFO_LINK";
	public static final String CONFIG_KEY_LINK = "CONFIG_KEY_LINK";
	public static final String ADS_CONFIG_LINK = "ADS_CONFIG_LINK";
	static final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	/**
	 * Extra names from the Custom Tabs protocol. An ACTION_VIEW intent that carries the session
	 * extra, even with a null binder, asks a supporting browser to show the page as a custom tab,
	 * and the toolbar extra sets the tab's bar color. Other browsers ignore both and open the page
	 * normally.
	 */
	public static final String EXTRA_CUSTOM_TABS_SESSION = "android.support.customtabs.extra.SESSION";
	public static final String EXTRA_CUSTOM_TABS_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";
	public static final String platform = "";
	/**
	 * Log tag for every appendLog entry. Filtering logcat on it shows all of this class's
	 * diagnostic output, including raw configuration lines and the request links it builds.
	 */
	private static final String TAG = "ec-dict";

	public static final int WORD_CACHE_LIMIT = 20000, SIMILAR_LIMIT = 15;
	public static final int TRANS_CACHE_LIMIT = 20000, search_criteria = 50;
	public static final int FIRST_SUGGEST_LIMIT = 40;
	public static final int SECOND_SUGGEST_LIMIT = 20;
	/**
	 * updateSoundCache keeps at most this many sound-cache entries, counting from the newest.
	 * Older entries past the limit are removed together with their audio files.
	 */
	public static final int SOUND_CACHE_LIMIT = 20000;
	public static final int SOUND_WORD_LIMIT = 500;
	/**
	 * In days. Used when the cacheLife preference is missing (loadConfig) or when a cacheLife line
	 * in the remote file has an empty value (getConfiguration).
	 */
	public static final int defaultCacheLifeTime = 180;
	public static final int HISTORY_LIMIT = 10000;
	public static final int HISTORY_LIMIT2 = 100;
	public static final int DEF_LIMIT = 2;
	/**
	 * Current speech speeds. loadAndApplyPreferences replaces them with the entries of the two
	 * arrays below at sound_speed_index. The four-argument extractReadingURL writes sound_speed
	 * into the %3 slot of a speech link as text, such as "-15.0".
	 */
	public static float sound_speed_tts = .6f, sound_speed = 0f;
	/**
	 * These arrays are indexed by sound_speed_index and font_size_index, range 0 to 4. The default
	 * index 2 picks the middle entry.
	 * Parallel to sound_speed_values: both are indexed by sound_speed_index, so they must keep the
	 * same length (five entries, indexes 0 to 4).
	 */
	public static float[] sound_speed_values_tts = {.4f, .6f, 1.0f, 1.4f, 1.6f};
	/**
	 * At the default index 2 this gives 0.0, so a link built with sound_speed carries "0.0". Index
	 * 0 would carry "-30.0" and index 4 "20.0".
	 */
	public static float[] sound_speed_values = {-30f, -15.0f, 0f, 10f, 20f};
	// from extra small to extra large
	public static float[] font_size_values = {.7f, .9f, 1.0f, 1.1f, 1.3f};
	public static final boolean close_action = false;
	public static int sound_speed_index = 2;
	public static int font_size_index = 2;
	public static final int splash_time = 100;
	public static final int interstitial_timeout = 15;
	/**
	 * These live values start equal to the default_ constants below, which keep the starting
	 * values.
	 * In milliseconds: session_timeout is applied as the read timeout and socket_timeout as the
	 * connect timeout.
	 */
	public static int session_timeout = 10000;
	public static int socket_timeout = 5000;
	/**
	 * Like session_timeout and socket_timeout, this is reset to its default when any of the three
	 * stored values cannot be read as an int (see loadConfig).
	 */
	public static int native_timeout = 5000;
	/**
	 * Share of text-only native ads, read from textNativeAdRatio. It is 0 when no configuration
	 * has supplied one.
	 */
	public static int native_text_ratio = 0;
	public static final int default_session_timeout = 10000;
	public static final int default_socket_timeout = 5000;
	public static final int default_native_timeout = 5000;
	public static final int default_native_text_ratio = 0;
	/**
	 * Fallback number of lines for native ads. loadConfig uses it when nativeAdLine is absent, and
	 * getConfiguration stores it when that line has an empty value.
	 */
	public static final int NATIVE_LINE_LENGTH = 4;
	public static final int BOOKMARK_LIMIT = 10000;
	public static final int ANALYZER_LIMIT = 1000;
	/**
	 * Compared in checkSoundCache against the number of days between two yyyyMMdd date codes.
	 */
	public static int cacheLifeTime = 180;
	public static final int SEARCH_LIMIT = 80;


	public static boolean app_index = false;
	public static boolean list_mode = true;
	/**
	 * True when ads are off. checkPro sets it from the noads marker file, unLock sets it after a
	 * purchase, and loadConfig sets it when the stored shouldShowAds is false. Only checkPro ever
	 * sets it back to false, and it does that first.
	 */
	public static boolean pro = false;
	public static boolean first_load = false;
	public static boolean app_pause = true;
	/**
	 * Copy of the config preference. getConfiguration sets that preference to true after storing a
	 * verified file, so this stays false on a fresh install until one fetch succeeds.
	 */
	public static boolean has_config_info = false;
	/**
	 * Starts true, but loadConfig replaces it with the stored isFullTracker value, which defaults
	 * to false when no configuration has set it. It controls whether the clipboard event and the
	 * configuration success events are sent.
	 */
	public static boolean isFullTracker = true;
	public static String public_key = "";
	public static String package_name = "";
	public static String pro_id = "";
	public static String voice1 = "";
	/**
	 * Date code (yyyyMMdd digits as text); checkSoundCache and updateSoundCache treat entries
	 * dated before it as stale. loadConfig defaults it to "0", and every date code is at least 0,
	 * so without a remote value only the age and count limits apply.
	 */
	public static String cacheDate = "";
	/**
	 * Number of words opened, which showRateDialog checks against 50. A negative value stops
	 * counting: openLikeDialog stores -1 and openFeedbackDialog stores -3. On a new
	 * update_version, loadAndApplyPreferences resets any value above -3 to 0, so -1 is reset but
	 * -3 stays.
	 */
	public static int tap_count = 0;
	public static final int speaker_icon = R.drawable.speaker;
	/**
	 * Remote definition link. getDefinitionLink uses it when it is non-empty and a built-in
	 * address otherwise. It is null until loadConfig runs.
	 */
	public static String definitionLink;
	/**
	 * After loadAndApplyPreferences this either starts with "eng" or equals "kor", because any
	 * other stored value is rewritten to "kor" and saved.
	 */
	public static String suggest;
	public static boolean show_highlight;
	public static boolean pinyin_search;
	public static String phrasebookID;
	public static String word_lang;
	/**
	 * Link templates from the remote configuration, each "" when the file gave none; callers then
	 * use the matching string resource instead. The request builders fill placeholders such as %1
	 * and %2.
	 */
	public static String onlineTranslateLink, onlineSoundLink;
	public static String onlineTranslateLink2;
	public static String onlineTranslateLink3;
	public static String onlineTranslateLink4;
	public static String onlineSoundLink2;
	public static String onlineSoundLink3;
	public static String onlineSoundLink4;
	public static String cookie_key;
	/**
	 * '|'-joined speech keys, filled by getKeyConfiguration and loadConfig. When it is empty,
	 * getVoiceKey and getVoiceKeyList use the voice_key array resource instead. While it is null
	 * (before loadConfig), both of those methods throw.
	 */
	public static String voice_key;
	public static String native_ad_provider;
	public static String native_ad_range;
	/**
	 * '|'-joined translation keys, following the same rules as voice_key. getTranslateKey and
	 * getTranslateKeyList read it and fall back to the translate_key array resource.
	 */
	public static String translate_key;
	public static String homePage;
	public static String fbPage;
	public static String fbAppPage;
	public static String twitPage;
	public static String twitAppPage;
	public static String shareLink;
	public static String appLink;
	public static String feedback_email;
	public static BillingController biller;
	public static String chi_details;
	public static String instagram_page;

	public static String voice2;
	public static String policyLink;
	/**
	 * Major version stored by the previous run. It is read before loadAndApplyPreferences raises
	 * version_major, so it keeps the old value for the rest of this run; 0 on a first run.
	 */
	public static int last_version;
	public static float action_bar_height;
	/**
	 * Created once by initDB and never replaced. openDB opens it on demand and loads its index and
	 * dictionary after the first open that returns 0.
	 */
	public static MyDBHelper dbConnect;
	/**
	 * History and online-cache database at the same DB_PATH as dbConnect. getOnlineCacheList and
	 * keepOnlineTranslation skip it when it is null or closed.
	 */
	public static HistoryDBHelper historyDB;
	public static final boolean has_iap = true;

	/**
	 * native_line_limit comes from nativeAdLine in loadConfig; native_line_limit2 stays at 2
	 * because nothing here assigns it.
	 */
	public static int native_line_limit, native_line_limit2 = 2;
	public static final String CONFIG_INFO = "config";

	public static final int HEADER_MP3 = 32, HEADER_WAV = 44;
	/**
	 * checkSoundCache and updateSoundCache write this folder name as the literal "sound" when
	 * building paths, so the constant and those literals must stay equal.
	 */
	public static final String soundFolder = "sound";
	public static final String soundPrefix = "voice_";
	public static final String tempSound = "temp.mp3";
	public static final String FONT_SIZE = "font_size";
	public static final String LIST_MODE = "list_mode";

	/**
	 * Compared with the stored version preference. A smaller stored value sends the device info
	 * events and resets the rating state once, and the preference is then set to this number.
	 */
	public static final int update_version = 9;

	public static String facebook_native_rectangle_id = "";
	public static String facebook_native_banner_id = "";
	public static String admob_native_id = "";
	public static String facebook_native_id = "";
	public static String flurry_native_id = "";
	public static String admob_standard_id = "", admob_interstitial_id = "";
	public static String admob_rewarded_video_id = "";
	public static String mopub_native_id = "";
	public static String searchInfoLink = "";
	public static int collectionLimit = 30;
	public static String config_key_link = "";
	public static String ads_config_link = "";
	/**
	 * Set when the installer package reported by the package manager is com.android.vending;
	 * install_source holds the installer name in either case.
	 */
	public static boolean from_google = false;

	/**
	 * Installer package name, or "" when none is reported. sendFeedback writes it into the
	 * feedback email.
	 */
	public static String install_source = "";

	public static int crosssaleLimit = 3;
	public static int crosssale_count = 0;
	public static boolean show_crosssell = true;
	public static boolean show_migrate = true;
	public static boolean force_crosssell_dialog = true;

    public static int check_migrate_version = 1236;
    public static final String CACHE_DATE = "cacheDate";

    /**
     * Typefaces keyed by asset path. get synchronizes on this table, so concurrent first calls for
     * one path create the typeface only once. Failed loads are not stored and are retried on the
     * next call.
     */
    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    static SecureRandom rnd = new SecureRandom();

    /**
     * Renders the whole stack trace, causes included, into one string and passes it to
     * appendLog(String), so each exception is logged as a single entry.
     */
    public static void appendLog(Exception e) {
        StringWriter errors = new StringWriter();
        e.printStackTrace(new PrintWriter(errors));
        appendLog(errors.toString());
    }

    /**
     * Writes msg to the Android log under TAG as one entry; a null msg is logged as "null".
     */
    public static void appendLog(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * Returns the Typeface for an asset font path, creating and caching it on first use; later
     * calls return the cached object. A failed load is logged with its reason and returns null, so
     * callers must handle null.
     */
    public static Typeface get(Context c, String fileName) {
        synchronized (cache) {
            if (!cache.containsKey(fileName)) {
                try {
                    Typeface t = Typeface.createFromAsset(c.getAssets(), fileName);
                    cache.put(fileName, t);
                } catch (Exception e) {
                    appendLog("Could not get typeface '" + fileName + "' because " + e.getMessage());
                    return null;
                }
            }
            return cache.get(fileName);
        }
    }

	/**
	 * Walks a view tree before it is discarded. Each background drawable loses its callback so it
	 * no longer refers to the view, and each ViewGroup is emptied after its children are visited.
	 * AdapterView is neither walked nor emptied, because its removeAllViews throws
	 * UnsupportedOperationException. Any exception ends the walk silently.
	 */
	public static void unbindDrawables(View view) {
		try {
			if (view != null) {
				if (view.getBackground() != null) {
					view.getBackground().setCallback(null);
				}
				if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
					for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
						unbindDrawables(((ViewGroup) view).getChildAt(i));
					}
					((ViewGroup) view).removeAllViews();
				}
			}
		} catch (Exception e) {
		}
	}

    /**
     * Copies the launcher icon asset to logo.png in the app's external data folder and returns the
     * file's Uri. It returns null when external storage is not mounted or any step fails. An
     * existing logo.png is reused only if its length equals the asset's; otherwise it is deleted
     * and copied again.
     */
    public static Uri getIconFile(Context context) {
		AssetManager assetManager = context.getAssets();
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			try {
				String root = Environment.getExternalStorageDirectory() + "/Android/data/" +
						context.getPackageName();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					root = context.getExternalFilesDir(null).getPath().replace("/files", "");
				// openFd throws for an asset stored compressed in the package, and the outer catch
				// then returns null. The asset's length is the size an up-to-date copy must have.
				AssetFileDescriptor fd = assetManager.openFd("ic_launcher.png");
				Long fileSize = fd.getLength();
				fd.close();
				File file = new File(root + "/logo.png");
				if (file.exists() && file.length() != fileSize) {
					file.delete();
				}
				if (!file.exists()) {
					// mkdir creates only the last folder level, here the package folder; nothing
					// changes if it already exists.
					file.getParentFile().mkdir();
					try {
						InputStream in = assetManager.open("ic_launcher.png");
						OutputStream out = new FileOutputStream(file);
						// Copies in 1 KB chunks. out.write uses len, so the last, partly filled
						// chunk writes only the bytes actually read.
						byte[] buf = new byte[1024];
						int len;
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
						}
						in.close();
						out.flush();
						out.close();
					} catch (Exception e) {
						appendLog(e);
						return null;
					}
				}
				return Uri.fromFile(file);
			} catch (Exception e) {
				appendLog(e);
				return null;
			}
		}
		return null;
	}

	/**
	 * Returns a new alpha-only bitmap of bmp's silhouette, softened by a normal blur of radius
	 * pixels. No offset array is requested, so the caller is not told how far the blur extends
	 * past bmp's edges.
	 */
	public static Bitmap createOutline(Bitmap bmp, float radius) {
		Paint p = new Paint();
		p.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
		return bmp.extractAlpha(p, null);
	}

	/**
	 * Fills bmp's silhouette with one color. extractAlpha keeps only the alpha channel, and
	 * drawing an alpha-only bitmap paints it in the Paint's color. The result is an ARGB_8888
	 * bitmap the size of the drawable made from bmp.
	 */
	public static Bitmap createShader(Bitmap bmp, int color) {
		Paint p = new Paint();
		p.setColor(color);
		BitmapDrawable drawable = new BitmapDrawable(bmp);
		Bitmap canvasBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(canvasBitmap);
		canvas.drawBitmap(bmp.extractAlpha(), 0f, 0f, p);

		return canvasBitmap;
	}

	/**
	 * Same silhouette fill, but the source is first stretched to the view's current size without
	 * filtering. The view must already be measured, because a width or height of 0 makes
	 * createBitmap throw IllegalArgumentException.
	 */
	public static Bitmap createShader(Bitmap bmp, int color, View view) {
		Paint p = new Paint();
		p.setColor(color);
		Bitmap canvasBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(canvasBitmap);
		canvas.drawBitmap(Bitmap.createScaledBitmap(bmp, view.getWidth(), view.getHeight(), false).extractAlpha(), 0f, 0f, p);
		return canvasBitmap;

	}

	/**
	 * Checks only the first character: a–z after lower-casing counts as English. For example,
	 * "Apple" gives true, "사과" false and "1st" false. An empty string makes charAt throw, and the
	 * catch then answers true.
	 */
	public static boolean isEnglish(String text) {
		text = text.toLowerCase();
		try {
			char c = text.charAt(0);
			return c >= 'a' && c <= 'z';
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Answers from resources rather than measurements: true when R.layout.large can be inflated
	 * for the current configuration, false when inflation throws or the activity is null.
	 */
	public static boolean isLargeScreen(Activity activity) {
		if (activity == null)
			return false;
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		try {
			if (activity.getLayoutInflater().inflate(R.layout.large, null) != null) return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Compares the screen width in dp (pixels divided by density). In landscape the width must
	 * reach the sum of the second and third AdsController banner widths; otherwise it must reach
	 * 640 dp. For example, 1920 px at density 3.0 is 640 dp, which passes the portrait test.
	 */
	public static boolean isExtraLargeScreen(Activity activity) {
		if (activity == null)
			return false;
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (isLandscape(activity))
			return metrics.widthPixels / metrics.density >= (AdsController.banner_widths[1] + AdsController.banner_widths[2]);
		return metrics.widthPixels / metrics.density >= 640;
	}


	public static boolean isLandscape(Context context) {
		if (context == null) return false;
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Picks where the dictionary database lives, stores it in DB_PATH and returns whether a place
	 * was found. It first looks for an existing copy whose size equals MyDBHelper.DATABASE_SIZE,
	 * externally and then internally. If there is none, it takes external storage when that has
	 * more free bytes than requiredSpace, else internal storage when that does. If neither has
	 * room, it sends Not Enough Storage events and returns false.
	 */
	public static boolean setDB(Context ctx) {
		boolean connectDB = false;
		// Free space, in bytes, that a storage area must exceed before a new database is placed
		// there.
		double externalAvailable = 0, internalAvailable = 0, requiredSpace = 260892672;
		boolean isExternalPresent = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
		if (isExternalPresent) {
			try {
				String DB_PATH1 = Environment.getExternalStorageDirectory()
						+ "/Android/data/" + ctx.getPackageName() + "/databases/";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					DB_PATH1 = ctx.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
				// checkDataBase's result is read as the size of an existing copy. A value of 0 or
				// less means there is no copy in this folder, and the search moves on.
				long size = MyDBHelper.checkDataBase(DB_PATH1, ctx);
				if (size > 0) {
					if (size == MyDBHelper.DATABASE_SIZE) {
						DB_PATH = DB_PATH1;
						connectDB = true;
					} else {
						// A copy of the wrong size is not used. Only dictPic.jpg next to it is
						// deleted here; the database file itself is left as it is.
						File pic = new File(DB_PATH1 + "dictPic.jpg");
						if (pic.exists()) {
							pic.delete();
						}
					}
				}
			} catch (Exception e) {
				connectDB = false;
				DB_PATH = "";
				// external storage is not usable, so it is skipped below
				isExternalPresent = false;
			}
		}

		if (!connectDB) {
			// Second place searched: the app's private databases folder, built from the package
			// name.
			String DB_PATH1 = "/data/data/" + ctx.getPackageName() + "/databases/";
			long size = MyDBHelper.checkDataBase(DB_PATH1, ctx);
			if (size > 0) {
				if (size == MyDBHelper.DATABASE_SIZE) {
					DB_PATH = DB_PATH1;
					connectDB = true;
				} else {
					File pic = new File(DB_PATH1 + "dictPic.jpg");
					if (pic.exists()) {
						pic.delete();
					}
				}
			}
		}

		if (!connectDB) {
			// Both free-space figures are read up front; the external one matters only when
			// external storage was found usable above.
			internalAvailable = AvailableSpaceHandler.getInternalAvailableSpaceInBytes() * 1.0;
			externalAvailable = AvailableSpaceHandler.getExternalAvailableSpaceInBytes(ctx) * 1.0;
			boolean externalEnough = false;

			if (isExternalPresent) {
				try {
					appendLog(externalAvailable + " sd " + requiredSpace);
					externalEnough = externalAvailable > requiredSpace;
					if (externalEnough) {
						DB_PATH = Environment.getExternalStorageDirectory()
								+ "/Android/data/" + ctx.getPackageName() + "/databases/";
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
							DB_PATH = ctx.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
						File db = new File(DB_PATH);
						if (!db.exists())
							db.mkdirs();
						connectDB = true;
						try {
							// The cast throws when ctx is not an Activity. The catch then skips
							// only the analytics event, and the path chosen above still stands.
							Activity activity = (Activity) ctx;
							sendTrackerEvent(activity, "Device Info", "Device Available Space", AvailableSpaceHandler.getExternalAvailableSpaceInGB(ctx) + " GB External", 1l);
						} catch (Exception e) {
						}
					}
				} catch (Exception e) {
					DB_PATH = "";
				}
			}
			if (!connectDB) {
				appendLog(internalAvailable + " root " + requiredSpace);
				if (internalAvailable > requiredSpace) {
					// An empty DB_PATH marks the internal choice; initDB passes it unchanged to
					// both database helpers.
					DB_PATH = "";
					try {
						Activity activity = (Activity) ctx;
						sendTrackerEvent(activity, "Device Info", "Device Available Space", AvailableSpaceHandler.getInternalAvailableSpaceInGB() + " GB Root", 1l);
					} catch (Exception e) {
					}
					connectDB = true;
				} else {
					try {
						Activity activity = (Activity) ctx;
						if (externalEnough)
							sendTrackerEvent(activity, "Error", "Not Enough Storage", AvailableSpaceHandler.getExternalAvailableSpaceInGB(ctx) + " GB External", 1l);
						sendTrackerEvent(activity, "Error", "Not Enough Storage", AvailableSpaceHandler.getInternalAvailableSpaceInGB() + " GB Root", 1l);
					} catch (Exception e) {
					}
				}
			}
		}
		return connectDB;
	}

	/**
	 * Both ends are inclusive, and the end time of 23:59:59 keeps the whole last day inside the
	 * window.
	 */
	public static boolean inPeriod() {
		// Each Calendar starts from the current instant, so fields not set below, such as
		// MILLISECOND, keep their current values. Only the listed fields fix the two bounds.
		Calendar now = Calendar.getInstance();
		Calendar start = Calendar.getInstance();
		start.set(Calendar.DAY_OF_MONTH, 06);
		start.set(Calendar.MONTH, Calendar.MARCH);
		start.set(Calendar.YEAR, 2014);
		start.set(Calendar.HOUR_OF_DAY, 00);
		start.set(Calendar.MINUTE, 00);
		start.set(Calendar.SECOND, 00);
		Calendar end = Calendar.getInstance();
		end.set(Calendar.DAY_OF_MONTH, 13);
		end.set(Calendar.MONTH, Calendar.MARCH);
		end.set(Calendar.YEAR, 2014);
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		return now.getTimeInMillis() >= start.getTimeInMillis() && now.getTimeInMillis() <= end.getTimeInMillis();
	}

	/**
	 * Outside the window it reports true, so callers act as if the user has already celebrated.
	 * Inside the window it returns the celebrated flag that setCelebrated stores.
	 */
	public static boolean getCelebrated(Context ctx) {
		if (inPeriod()) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
			return settings.getBoolean("celebrated", false);
		}
		return true;
	}

	/**
	 * Stores the flag only inside the window. Outside it this does nothing, and getCelebrated
	 * keeps answering true.
	 */
	public static void setCelebrated(Context ctx) {
		if (inPeriod()) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("celebrated", true);
			editor.commit();
		}
	}

	/**
	 * Chooses a decode divisor from the bounds already decoded into options. If either side
	 * exceeds the request, the shorter side is divided by its requested length (height for a wide
	 * image, width otherwise) and rounded, then raised to a power of two. For example, 3000×1500
	 * for 500×500 gives round(1500/500) = 3, which becomes 4. A result of 0, e.g. from 1000×200
	 * for 500×500, is left as is, and BitmapFactory treats it as 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, float reqWidth, float reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			if (width > height) {
				inSampleSize = Math.round(height / reqHeight);
			} else {
				inSampleSize = Math.round(width / reqWidth);
			}
		}

		// round up to the next power of two
		if ((inSampleSize & -inSampleSize) != inSampleSize) {
			// x & -x keeps only the lowest set bit, which equals x only for powers of two and 0.
			// Other values go to 2^ceil(log2 x): 3 becomes 4, while 5 and 6 become 8.
			inSampleSize = (int) Math.pow(2, Math.ceil(Math.log10(inSampleSize) / Math.log10(2)));
		}
		return inSampleSize;
	}

	/**
	 * Decodes a raw image resource at reduced size in two passes: bounds only, then a real decode
	 * with the computed inSampleSize. The stream is reopened for the second pass because the first
	 * pass has already read it.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, float reqWidth, float reqHeight) {

		InputStream inputStream = res.openRawResource(resId);

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeStream fills outWidth and outHeight and returns null.
		// So bm is normally null here, and the recycle below rarely runs.
		Bitmap bm = BitmapFactory.decodeStream(inputStream, null, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		if(bm != null && !bm.isRecycled()) {
			bm.recycle();
			System.gc();
		}

		// Decode bitmap with inSampleSize set, from the start of a newly opened stream
		options.inJustDecodeBounds = false;
		// inPurgeable is ignored from Lollipop on; it affects only older releases.
		options.inPurgeable = true;
		try {
			inputStream.close();
			inputStream = res.openRawResource(resId);
			bm = BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
		} catch (IOException e) {
			// If an IOException occurs before the second decode, bm is still the null from the
			// bounds pass. If it comes from the final close, the decoded bitmap is still returned.
			appendLog(e);
		}

		return bm;
	}

	/**
	 * Maps the default locale to one of the app's language codes by the prefix of its toString
	 * form, checked in the order below. For example, zh_TW and zh_HK give zh_Hant, other zh
	 * locales give zh_Hans, ko_KR gives ko, and in (the older code Java uses for Indonesian) gives
	 * id.
	 */
	public static String getPreferredLanguage(Context context) {

		String preferred_language = "en";
		Locale locale = Locale.getDefault();

		if(locale.toString().startsWith("fr")) {
			preferred_language = "fr";
		}
		else if(locale.toString().equals("zh_TW") || locale.toString().equals("zh_HK")) {
			preferred_language = "zh_Hant";
		}
		else if(locale.toString().equals("zh_SG") || locale.toString().equals("zh_CN") || locale.toString().startsWith("zh")) {
			preferred_language = "zh_Hans";
        }
		else if(locale.toString().startsWith("de")) {
			preferred_language = "de";
		}
		else if(locale.toString().startsWith("it")) {
			preferred_language = "it";
		}
		else if(locale.toString().startsWith("ja")) {
			preferred_language = "ja";
		}
		else if(locale.toString().startsWith("ko")) {
			preferred_language = "ko";
		}
		else if(locale.toString().startsWith("nl")) {
			preferred_language = "nl";
		}
		else if(locale.toString().startsWith("tr")) {
			preferred_language = "tr";
		}
		else if(locale.toString().startsWith("pt")) {
			preferred_language = "pt";
		}
		else if(locale.toString().startsWith("ru")) {
			preferred_language = "ru";
		}
		else if(locale.toString().startsWith("el")) {
			preferred_language = "el";
		}
		else if(locale.toString().startsWith("en")) {
			preferred_language = "en";
		}
		else if(locale.toString().startsWith("es")) {
			preferred_language = "es";
		}
		else if(locale.toString().startsWith("ar")) {
			preferred_language = "ar";
		}
		else if(locale.toString().startsWith("th")) {
			preferred_language = "th";
		}
		else if(locale.toString().startsWith("ms")) {
			preferred_language = "ms";
		}
		else if(locale.toString().startsWith("vi")) {
			preferred_language = "vi";
		}
		else if(locale.toString().startsWith("id")) {
			preferred_language = "id";
		}
		else if(locale.toString().startsWith("in")) {
			preferred_language = "id";
		}
		else if(locale.toString().startsWith("hi")) {
			preferred_language = "hi";
		}
		else {
			preferred_language = "en";
			try {
				// Unlisted locales return their first two characters, e.g. sv_SE gives sv. A
				// locale string shorter than two characters makes substring throw, and "en" stays.
				preferred_language = locale.toString().substring(0, 2);
			} catch(Exception e) {}
		}

		return preferred_language;
	}

	/**
	 * Builds an ads identifier from the ads_prefix resource and the preferred language. Languages
	 * missing from array_preferred_language become en, and the Chinese codes are shortened to zht
	 * and zhs. For example, a Korean device with ko listed gives
	 * <ads_prefix>bvl_en_ko_dict_android.
	 */
	public static String getAdsId(Context context) {
		context.getString(R.string.lang1).substring(0,2);
		context.getString(R.string.lang2).substring(0,2);
		String preferredLanguage = getPreferredLanguage(context);
		String[] array_preferred_language = context.getResources().getStringArray(R.array.array_preferred_language);

		List<String> languages = new ArrayList<>(Arrays.asList(array_preferred_language));
		if(!languages.contains(preferredLanguage)) {
			preferredLanguage = "en";
		}
		if(preferredLanguage.equals("zh_Hant")) {
			preferredLanguage = "zht";
		}
		else if(preferredLanguage.equals("zh_Hans")) {
			preferredLanguage = "zhs";
		}
		if(preferredLanguage.startsWith("zh")) {
		}

		return context.getString(R.string.ads_prefix) + "bvl_en_" + preferredLanguage + "_dict_android";
	}

	/**
	 * Converts using the device density and truncates toward zero, e.g. 10.5 dp at density 1.5 is
	 * 15.75 px, returned as 15.
	 */
	public static int dpToPx(float dp, Resources r) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}

	/**
	 * Adds getTop up the parent chain until it reaches the view whose id is android.R.id.content,
	 * including that view's own top. The result is the view's position within the activity
	 * window's content. A view outside that tree reaches a parent that is not a View, and the cast
	 * throws. Scroll offsets are not subtracted.
	 */
	public static int getRelativeTop(View myView) {
		if (myView.getId() == android.R.id.content)
			return myView.getTop();
		else
			return myView.getTop() + getRelativeTop((View) myView.getParent());
	}

	/**
	 * Left-edge counterpart of getRelativeTop, with the same stopping rule at
	 * android.R.id.content.
	 */
	public static int getRelativeLeft(View myView) {
		if (myView.getId() == android.R.id.content)
			return myView.getLeft();
		else
			return myView.getLeft() + getRelativeLeft((View) myView.getParent());
	}

	/**
	 * Reports to the App Indexing API that the page for q is being viewed. The web and app links
	 * both end in ?q= followed by q as given (not URL-encoded). The outcome is only logged.
	 * endAppIndexing rebuilds the same action to end this view.
	 */
	public static void startAppIndexing(final Context context, final String q, final String title, GoogleApiClient mClient) {

		Action action = Action.newAction(Action.TYPE_VIEW, title,
				Uri.parse(context.getString(R.string.web_uri) + "?q="+q),
				Uri.parse(context.getString(R.string.app_uri) + "?q="+q));

		PendingResult<Status> pendingResult = AppIndex.AppIndexApi.start(mClient, action);

		pendingResult.setResultCallback(new ResultCallback<Status>() {
			@Override
			public void onResult(Status status) {
				if (status.isSuccess()) {
					appendLog("App Indexing API: Recorded " + q + " successfully.");
				} else {
					appendLog("App Indexing API: There was an error recording " + q +
							status.toString());
				}
			}
		});
	}

	/**
	 * Ends a view begun by startAppIndexing. The action is rebuilt from the title and q, so both
	 * calls must get the same values for the two to pair up.
	 */
	public static void endAppIndexing(final Context context, final String q, final String title, GoogleApiClient mClient) {

		Action action = Action.newAction(Action.TYPE_VIEW, title,
				Uri.parse(context.getString(R.string.web_uri) + "?q="+q),
				Uri.parse(context.getString(R.string.app_uri) + "?q="+q));

		PendingResult<Status> pendingResult = AppIndex.AppIndexApi.end(mClient, action);

		pendingResult.setResultCallback(new ResultCallback<Status>() {
			@Override
			public void onResult(Status status) {
				if (status.isSuccess()) {
					appendLog("App Indexing API: Recorded " + q + " end successfully.");
				} else {
					appendLog("App Indexing API: There was an error recording " + q +
							status.toString());
				}
			}
		});
	}

	/**
	 * Shows a drawable resource in iv. From Lollipop on, it applies normal_color as a color filter
	 * and, when tint is true, switches to click_color while a touch is down and back on ACTION_UP
	 * or ACTION_CANCEL. On older releases it tints a mutated copy through DrawableCompat, using
	 * the tintListId state list when tint is true. It first scales bitmaps larger than
	 * native_ads_icon_size2.
	 */
	public static void setTint(Context context, final ImageView iv, int drawableId, int tintListId, int normal_color, int click_color, boolean tint) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// newDrawable().mutate() gives this view its own drawable state, so later changes to
			// it do not reach other users of the same resource.
			iv.setImageDrawable(ContextCompat.getDrawable(context, drawableId).getConstantState().newDrawable().mutate());
			if(tint) {
				iv.setColorFilter(context.getResources().getColor(normal_color), android.graphics.PorterDuff.Mode.SRC_IN);
				iv.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
							((ImageView)v).clearColorFilter();
							((ImageView)v).setColorFilter(context.getResources().getColor(normal_color), android.graphics.PorterDuff.Mode.SRC_IN);
						} else {
							((ImageView)v).clearColorFilter();
							((ImageView)v).setColorFilter(context.getResources().getColor(click_color), android.graphics.PorterDuff.Mode.SRC_IN);
						}
						// Returning false leaves the touch unconsumed, so the view's own click
						// handling still runs after the color change.
						return false;
					}
				});

				// Forward touches on the parent to the icon so it shows the pressed tint
				((View)iv.getParent()).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// The icon's listener reads only the action, so coordinates relative to
						// the parent are acceptable. This listener replaces any touch listener the
						// parent already had.
						iv.dispatchTouchEvent(event);

						return false;
					}
				});
			}
			else {
				iv.clearColorFilter();
				// Without a mode argument, ImageView.setColorFilter(int) uses SRC_ATOP, whereas
				// the tint branch above uses SRC_IN.
				iv.setColorFilter(context.getResources().getColor(normal_color));
			}
		}
		else {
			Drawable vectorDrawable = null;
			try {
				vectorDrawable = ContextCompat.getDrawable(context, drawableId);
			} catch(Exception e) {
				// If ContextCompat throws for this resource, the AppCompat drawable manager is
				// asked to load it instead.
				vectorDrawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);
			}
			if( vectorDrawable != null ) {
				Drawable d = vectorDrawable.getConstantState().newDrawable().mutate();

				try {
					// The cast throws for drawables that are not bitmaps, such as vectors, and the
					// empty catch then keeps d at its original size.
					final Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
					float newWidth = context.getResources().getDimension(R.dimen.native_ads_icon_size2);
					if(d.getIntrinsicWidth() > context.getResources().getDimension(R.dimen.native_ads_icon_size2) || d.getIntrinsicHeight() > context.getResources().getDimension(R.dimen.native_ads_icon_size2)) {
						// The target width sets the scale and the height follows it, e.g. a 96×48
						// bitmap with a 48 px limit becomes 48×24.
						float scale = newWidth / d.getIntrinsicWidth();
						Bitmap scaled_bitmap = Bitmap.createScaledBitmap(bitmap, (int)newWidth, Math.round(d.getIntrinsicHeight() * scale), false);
						d = new BitmapDrawable(context.getResources(), scaled_bitmap);
					}
				} catch(Exception e) {

				}

				if(d != null) {
					Drawable compat_drawable = DrawableCompat.wrap(d);
					//Wrap the tint on the drawable

					//Set the color
					if(tint) {
						// On this path the state list itself supplies the pressed color, so no
						// touch listener is installed.
						DrawableCompat.setTintList(compat_drawable, context.getResources().getColorStateList(tintListId));
					}
					else {
						DrawableCompat.setTint(compat_drawable, context.getResources().getColor(normal_color));
					}

					//Set the drawable to the view.
					iv.setImageDrawable(compat_drawable);
				}
				else {
					iv.setImageResource(drawableId);
				}
			}
			else {
				iv.setImageResource(drawableId);
			}
		}
	}

	/**
	 * Same as the resource form, but for a drawable the caller already holds. From Lollipop on,
	 * that drawable is set on iv as it is, not copied. On older releases a mutated copy is tinted,
	 * so vectorDrawable must not be null there.
	 */
	public static void setTint(Context context, final ImageView iv, Drawable vectorDrawable, int tintListId, int normal_color, int click_color, boolean tint) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			iv.setImageDrawable(vectorDrawable);
			if(tint) {
				iv.setColorFilter(context.getResources().getColor(normal_color), android.graphics.PorterDuff.Mode.SRC_IN);
				iv.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
							((ImageView)v).clearColorFilter();
							((ImageView)v).setColorFilter(context.getResources().getColor(normal_color), android.graphics.PorterDuff.Mode.SRC_IN);
						} else {
							((ImageView)v).clearColorFilter();
							((ImageView)v).setColorFilter(context.getResources().getColor(click_color), android.graphics.PorterDuff.Mode.SRC_IN);
						}
						return false;
					}
				});

				// Forward touches on the parent to the icon so it shows the pressed tint
				((View)iv.getParent()).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						iv.dispatchTouchEvent(event);

						return false;
					}
				});
			}
			else {
				iv.clearColorFilter();
				iv.setColorFilter(context.getResources().getColor(normal_color));
			}
		}
		else {
			Drawable d = vectorDrawable.getConstantState().newDrawable().mutate();

			try {
				final Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
				float newWidth = context.getResources().getDimension(R.dimen.native_ads_icon_size2);
				if(d.getIntrinsicWidth() > context.getResources().getDimension(R.dimen.native_ads_icon_size2) || d.getIntrinsicHeight() > context.getResources().getDimension(R.dimen.native_ads_icon_size2)) {
					float scale = newWidth / d.getIntrinsicWidth();
					Bitmap scaled_bitmap = Bitmap.createScaledBitmap(bitmap, (int)newWidth, Math.round(d.getIntrinsicHeight() * scale), false);
					d = new BitmapDrawable(context.getResources(), scaled_bitmap);
				}
			} catch(Exception e) {

			}

			if(d != null) {
				Drawable compat_drawable = DrawableCompat.wrap(d);
				//Wrap the tint on the drawable

				//Set the color
				if(tint) {
					DrawableCompat.setTintList(compat_drawable, context.getResources().getColorStateList(tintListId));
				}
				else {
					DrawableCompat.setTint(compat_drawable, context.getResources().getColor(normal_color));
				}

				//Set the drawable to the view.
				iv.setImageDrawable(compat_drawable);
			}
		}
	}

	/**
	 * Store link built only from resources: market_link2, with the package name appended when it
	 * ends in "=". It ignores the remote share setting that getShareLink2 returns.
	 */
	public static String getShareLink(Context context) {
		String shareLink = context.getString(R.string.market_link2);
		// A link ending in "=" expects the package name, giving e.g.
		// "...id=com.drabetia.dictionary.korean".
		if(shareLink.endsWith("=")) {
			shareLink += context.getPackageName();
		}
		return shareLink;
	}

	/**
	 * Returns the share link loadConfig chose: the remote share value or, when that is missing or
	 * empty, the share_link2 resource. It is null before loadConfig runs.
	 */
	public static String getShareLink2(Context context) {
		return SharedClass.shareLink;
	}

	/**
	 * Prefers the remote review link; when it is empty, builds market_link plus the package name.
	 * appLink is null until loadConfig runs, and length() would then throw, so loadConfig must
	 * come first.
	 */
	public static String getAppLink(Context context) {
		if(appLink.length() > 0) {
			return appLink;
		}
		else {
			return context.getString(R.string.market_link) + context.getPackageName();
		}
	}

	/**
	 * Opens the store page so the user can rate the app. It is started for a result so the
	 * caller's onActivityResult runs when the user comes back.
	 */
	public static void routeToAppStore(Activity activity) {
		try {
			// If nothing can open the app link, the exception sends the user to the web share link
			// instead. RATE_NOW is the request code on both paths.
			activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri
							.parse(SharedClass.getAppLink(activity))), BravoDict.RATE_NOW
					);
		} catch (Exception e) {
			Intent customTabIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(SharedClass.getShareLink(activity)));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				Bundle extras = new Bundle();
				// A null session binder is enough to mark the intent as a Custom Tabs request, and
				// the toolbar extra colors the tab with the theme color.
				extras.putBinder("android.support.customtabs.extra.SESSION", null);
				customTabIntent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR",
						activity.getResources().getColor(R.color.theme_color));
				customTabIntent.putExtras(extras);
			}
			activity.startActivityForResult(customTabIntent, BravoDict.RATE_NOW);
		}
	}

	/**
	 * Same two-step routing as routeToAppStore, but started without a result, for callers such as
	 * the update dialogs that finish or continue on their own.
	 */
	public static void routeToAppStore2(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(SharedClass.getAppLink(activity)))
			);
		} catch (Exception e) {
			Intent customTabIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(SharedClass.getShareLink(activity)));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				Bundle extras = new Bundle();
				extras.putBinder("android.support.customtabs.extra.SESSION", null);
				customTabIntent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR",
						activity.getResources().getColor(R.color.theme_color));
				customTabIntent.putExtras(extras);
			}
			activity.startActivity(customTabIntent);
		}
	}

	/**
	 * Loads user settings into the static fields and sends device info events once per
	 * update_version. It then updates the stored version numbers and calls loadConfig and
	 * updateSoundCache in that order, since updateSoundCache depends on the cacheDate and
	 * cacheLifeTime that loadConfig has just read. It ends by recording the installer package.
	 */
	public static void loadAndApplyPreferences(Activity activity) {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		
		suggest = pref.getString("suggest", activity.getString(R.string.default_suggest));
		// Any value that does not start with "eng" is forced to "kor" and saved, so later code
		// sees only those two kinds.
		if(!SharedClass.suggest.startsWith("eng")) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("suggest", "kor");
			editor.commit();
			suggest = "kor";
		}
		// Look up the word language
		word_lang = pref.getString("word_lang", activity.getString(R.string.default_word_lang));
		// Look up the setting for the language of the second voice
		voice2 = pref.getString("voice2", activity.getString(R.string.default_voice2));
		// Both Hong Kong voices are stored as yue_hk
		if(voice2.equals(activity.getString(R.string.yue_hk)) || voice2.equals(activity.getString(R.string.zh_hk))) {
			voice2 = activity.getString(R.string.yue_hk);
		}
		// voice2 is saved back on every run, which makes the Hong Kong rewrite above permanent in
		// the preferences.
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("voice2", voice2);
		editor.commit();
		voice1 = pref.getString("voice1", activity.getString(R.string.default_voice1));
		// Look up the setting for the font size
		font_size_index = pref.getInt("font_size", 2);
		// Look up the setting for the speed of the voice
		sound_speed_index = pref.getInt("sound_speed", 2);
		// Both speed arrays are indexed with the stored value as is. It must be 0 to 4, or the
		// lookup throws ArrayIndexOutOfBoundsException.
		sound_speed = sound_speed_values[sound_speed_index];
		sound_speed_tts = sound_speed_values_tts[sound_speed_index];
		// Highlighting is always shown
		show_highlight = true;
		// Look up the setting for pinyin search
		pinyin_search = pref.getBoolean("pinyin_search", true);
		// Look up the setting for list mode
		list_mode = pref.getBoolean("list_mode", true);
		// Look up the setting for the Chinese-character form; Korean hanja are the traditional one
		chi_details = pref.getString(CHI_DETAIL, "cht");

		// The update_version stored by the last run, or 0 on a first install, so a first run
		// counts as an update.
		int version = pref.getInt("version", 0);

		//Send Analytics Events
		tap_count = pref.getInt("tap_count", 0);

		if(version < update_version) {
			SharedClass.sendTrackerEvent(activity, "Device Info", "Device Language", Locale.getDefault().toString(), 1);
			SharedClass.sendTrackerEvent(activity, "Device Info", "OS version", Build.VERSION.RELEASE, 1);

			String deviceModel = "";
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			if (model.startsWith(manufacturer)) {
				// A model name that already begins with the manufacturer is used alone so the
				// maker does not appear twice; otherwise the capitalized maker is put in front.
				deviceModel = capitalize(model);
			} else {
				deviceModel = capitalize(manufacturer) + " " + model;
			}
			SharedClass.sendTrackerEvent(activity, "Device Info", "Device Type", deviceModel, 1);


			// Resets the rating state for a new version unless the user chose to give feedback. -3
			// from openFeedbackDialog survives. Any higher value, including -1 from
			// openLikeDialog, restarts at 0 with rated cleared, so the rate prompt can appear
			// again.
			if(tap_count > -3) {
				SharedPreferences.Editor editor5 = pref.edit();
				editor5.putBoolean("rated", false);
				editor5.putInt("tap_count", 0);
				editor5.commit();

				tap_count = 0;
			}
		}
		else {
			tap_count = pref.getInt("tap_count", 0);
		}

		// Marks this update_version as seen, so the block above runs once per version bump. A
		// stored version higher than update_version is also overwritten.
		if(version != update_version) {
			SharedPreferences.Editor editor5 = pref.edit();
			editor5.putInt("version", update_version);
			editor5.commit();
		}

		last_version = pref.getInt("version_major", 0);

		try {
			// Takes the part of versionName before the first dot, e.g. "4.12.3" gives 4. A
			// non-numeric part throws NumberFormatException, and the catch leaves version_major
			// untouched.
			int version_major = Integer.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName.split("\\.")[0]);
			if(last_version == 0 || last_version < version_major) {
				SharedPreferences.Editor editor2 = pref.edit();
				editor2.putInt("version_major", Integer.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName.split("\\.")[0]));
				editor2.commit();
			}
		} catch (NumberFormatException | PackageManager.NameNotFoundException e) {
		}

		// loadConfig must run before updateSoundCache, which reads the cacheDate and cacheLifeTime
		// that loadConfig sets.
		loadConfig(activity);

		updateSoundCache(activity);

		try {
			// getInstallerPackageName returns null when no installer is recorded, as with
			// sideloaded copies, and install_source then keeps its previous value.
			String installer = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
			if(installer != null) {
				if (installer.equals("com.android.vending")) {
					from_google = true;
					install_source = installer;
				}
				else {
					install_source = installer;
				}
			}
		}
		catch (Exception e) {

		}
	}

	// load config after load app
	public static void loadConfig(final Activity past) {
		
		// Copies the configuration preferences written by getConfiguration, getKeyConfiguration
		// and getAdsConfiguration into static fields. Links that need a value fall back to string
		// resources both when missing and when stored as "", because getConfiguration stores empty
		// values as they are. Optional links default to "" so callers can tell they are absent.
		// Call this after any of those fetches for the new values to take effect.
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(past);
		
		has_config_info = settings.getBoolean("config", false);
		
		onlineSoundLink = settings.getString("ttsLink", "");
		onlineSoundLink2 = settings.getString("ttsLink2", "");
		onlineSoundLink3 = settings.getString("ttsLink3", "");
		onlineSoundLink4 = settings.getString("ttsLink4", "");
		onlineTranslateLink = settings.getString("translate", "");
		onlineTranslateLink2 = settings.getString("translate2", "");
		onlineTranslateLink3 = settings.getString("translate3", "");
		onlineTranslateLink4 = settings.getString("translate4", "");
		definitionLink = settings.getString("definition", "");
		phrasebookID = settings.getString("phraseLink",
				past.getString(R.string.sell_id));
		// getString's default covers only a missing key. This check also catches a key stored as
		// "", which getConfiguration writes for a line with an empty value.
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

		// When this is empty, getAppLink builds the store link from market_link and the package
		// name.
		appLink = settings.getString("review", "");

		// Number of text lines shown in native ads; NATIVE_LINE_LENGTH when no configuration has
		// supplied one.
		native_line_limit = settings.getInt("nativeAdLine",
				NATIVE_LINE_LENGTH);
		native_text_ratio = settings.getInt("textNativeAdRatio",
				default_native_text_ratio);
		
		policyLink = settings.getString("policyLink",
				past.getString(R.string.policy_link));
		if (policyLink.length() == 0) {
			policyLink = past.getString(R.string.policy_link);
		}
		
		// Empty unless the configuration names its own key file; getKeyConfiguration then chooses
		// between its built-in links.
		config_key_link = settings.getString("CONFIG_KEY_LINK", "");
		ads_config_link = settings.getString("ADS_CONFIG_LINK", past.getString(R.string.ads_config_link));
		if (ads_config_link.length() == 0) {
			ads_config_link = past.getString(R.string.ads_config_link);
		}
		// Key order for the ad range: NATIVE_AD_RANGE_V2, then NATIVE_AD_RANGE (both from
		// getAdsConfiguration), then nativeAdRange_v2 from the main file. contains() picks a key
		// even when its value is "", and the length check after it substitutes native_seed.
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
		// Defaults to 30, the same value getConfiguration stores when the COLLECTION_LIMIT line is
		// empty.
		collectionLimit = settings.getInt("COLLECTION_LIMIT", 30);
		
		// A missing or empty SEARCH_INFO_LINK falls back to the fixed address written here.
		searchInfoLink = settings.getString("SEARCH_INFO_LINK", "https://search-info.example/s.php");
		if (searchInfoLink.length() == 0) {
			searchInfoLink = "https://search-info.example/s.php";
		}
		
		// Defaults to false here even though the field starts as true, so the full tracker events
		// stay off until a configuration turns them on.
		isFullTracker = settings.getBoolean("isFullTracker", false);
		
		voice_key = settings.getString("voice_key", "");
		translate_key = settings.getString("translate_key", "");
		
		// Ad unit ids are "" when the configuration supplied none.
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
		
		try {
			// This can only switch ads off. A stored false sets pro for this process, while a
			// stored true never clears a pro already set by checkPro or unLock. A value stored
			// with another type throws and is ignored.
			boolean shouldShowAds = settings.getBoolean("shouldShowAds", true);
				
			if (!pro && !shouldShowAds) {
				pro = true;
			}
		} catch (Exception e) {}
		
		// Number of days an online sound stays valid; checkSoundCache and updateSoundCache compare
		// entry ages against it.
		cacheLifeTime = settings.getInt("cacheLife", defaultCacheLifeTime);
		// Defaults to "0", so with no remote date every entry passes the date test and only age
		// and count matter.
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
		
		// A value stored with the wrong type makes getInt throw. The catch then resets all three
		// timeouts together, discarding any value already read.
		try {
			// Stored in milliseconds. getConfiguration converts the seconds given in the remote
			// file, e.g. 2.5 becomes 2500.
			session_timeout = settings.getInt("sessionTimeout", default_session_timeout);
			appendLog("load COnfig s " + session_timeout);
			socket_timeout = settings.getInt("socketTimeout", default_socket_timeout);
			native_timeout = settings.getInt("nativeTimeout", default_native_timeout);
			appendLog("load COnfig s2 " + socket_timeout);
		} catch (Exception e) {
			session_timeout = default_session_timeout;
			socket_timeout = default_socket_timeout;
			native_timeout = default_native_timeout;
		}
	}

	/**
	 * Turns ads off after a purchase. For a user not yet pro, it writes "T" to the private noads
	 * file that checkPro reads at start, sets hide_app, and sets pro. showDialog adds a thank-you
	 * dialog; any failure to show it is ignored.
	 */
	public static void unLock(final Context y, boolean showDialog) {
		
		if (!pro) {
			try {
				FileOutputStream fos;
				// MODE_PRIVATE replaces any earlier content, so the file holds exactly the one
				// character checkPro compares against.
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

	/**
	 * Clears pro, then sets it only when the noads file exists and holds exactly "T", the marker
	 * unLock writes. Because it clears first, running it after loadConfig would drop a pro that
	 * loadConfig set from shouldShowAds. It also stores the files directory in dir.
	 */
	public static void checkPro(final Activity y) {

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

	/**
	 * Sets up both databases once per process; while dbConnect is set, later calls do nothing. If
	 * setDB finds no place, neither helper is created and dbConnect stays null, so openDB returns
	 * -1 and a later call tries again.
	 */
	public static void initDB(Activity past) {
		if (dbConnect == null) {
			if (setDB(past)) {
				appendLog("result create db "
						+ DB_PATH );
				dbConnect = new MyDBHelper(past.getApplicationContext(), DB_PATH);
				// openDB runs before the history helper is created, so the dictionary's index and
				// data load first.
				openDB();
				
				historyDB = new HistoryDBHelper(past.getApplicationContext(), DB_PATH);
				historyDB.setTracker(past);
				historyDB.open();
			}
		}
	}

	/**
	 * Returns -1 when initDB has not created dbConnect, 0 when it is already open, and otherwise
	 * the result of open(). The index and dictionary load only after an open that returned 0.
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

	/**
	 * Turns a search result into the string map that list rows use. The displayed word is the
	 * simplified form when chi_details is chs, s or s+t and a simplified form exists, otherwise
	 * the traditional one. history_word always gets the traditional form. chi_details must be
	 * loaded first, or equals throws.
	 */
	public static HashMap<String, String> resultConversion(SearchResultList sr) {
		HashMap<String, String> item = new HashMap<String, String>();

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
		item.put("history_word", sr.getCht());

		return item;
	}

	/**
	 * Splits a definition on slashes outside parentheses and returns the first part with no
	 * classifier, with lit. and fig. markers removed. For example, "CL:個/apple (fruit)/(fig.)
	 * idol" splits into three parts; the first has CL:, so the loop moves on and returns "apple
	 * (fruit)". If every part has a classifier, the result is "". Input with no parts, such as "",
	 * makes data.get(0) throw.
	 */
	public static String extractBriefExplanation(String input) {
		ArrayList<String> data = new ArrayList<String>();

		int depth = 0, lastIndex = 0;
		char l;
		for (int i = 0; i < input.length(); i++) {
			l = input.charAt(i);
			// depth counts open parentheses, so a slash inside them, as in "(a/b)", does not split
			// the text.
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

		// The text after the last top-level slash becomes the final part, unless it is blank.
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
			lastData = data.get(indexCheck);
			noClassifier = true;

			int indexOfCL = 0, indexOfLit = 0, indexOfFig = 0;

			indexOfCL = lastData.indexOf("CL:");
			indexOfLit = lastData.indexOf("(lit.)");
			// The bare form is searched for only when the bracketed one is absent. is_lit records
			// which form was found, so the matching text is removed below; fig. works the same
			// way.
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
				// A part with a classifier is never returned; the loop moves to the next part
				// while any remain.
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

		// The loop ends either at the first part without a classifier or after the last part; in
		// the second case the result is empty.
		String result = noClassifier ? lastData.trim() : "";
		
		data.clear();

		return result;
	}

	public static void slideInTransition(Context context) {
		slideInTransition(context, false);
	}

	public static void slideOutTransition(Context context) {
		slideOutTransition(context, false);
	}

	/**
	 * The context must be an Activity, or the cast throws. The new page slides in from the top or
	 * from the left while the current one fades back.
	 */
	public static void slideInTransition(Context context, boolean topToBottom) {
		if (topToBottom) {
			((Activity) context).overridePendingTransition(R.anim.page_slide_in_top,
					R.anim.page_fade_back);
		} else {
			((Activity) context).overridePendingTransition(R.anim.page_slide_in_left,
					R.anim.page_fade_back);
		}
	}

	/**
	 * Reverse of slideInTransition: the previous page fades forward while the closing one slides
	 * out downward or to the right.
	 */
	public static void slideOutTransition(Context context, boolean bottomToTop) {
		if (bottomToTop) {
			((Activity) context).overridePendingTransition(R.anim.page_fade_forward,
					R.anim.page_slide_out_bottom);
		} else {
			((Activity) context).overridePendingTransition(R.anim.page_fade_forward,
					R.anim.page_slide_out_right);
		}
	}

	/**
	 * Shorthand that opens the word page with RESULT_DETAILS as the request code.
	 */
	public static void openWord(final Context context, final String cid,
			final String word, View v) {
		openWord(context, cid, word, v, BravoDict.RESULT_DETAILS);
	}

	/**
	 * Opens the word page for the entry with id cid. While counting is on (tap_count not
	 * negative), each call adds one to tap_count and saves it; showRateDialog compares that count
	 * with 50. cid must be a decimal integer. parseInt runs after the count is saved, so a bad id
	 * still counts a tap before throwing.
	 */
	public static void openWord(final Context context, final String cid,
			final String word, View v, int reqCode) {
		if (tap_count >= 0) {
			tap_count += 1;
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("tap_count", tap_count);

			editor.commit();
		}

		Intent i = new Intent(context, ResultDetails.class);
		i.putExtra("id", Integer.parseInt(cid));
		i.putExtra("word", word);
		i.putExtra("shared", false);
		
		((Activity) context).startActivityForResult(i, reqCode);

		slideInTransition(context);
	}

	/**
	 * Same as the form above, but the definition is also passed in the def extra.
	 */
	public static void openWord(final Context context, final String cid,
			final String word, View v, int reqCode, String def) {
		if (tap_count >= 0) {
			tap_count += 1;
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("tap_count", tap_count);

			editor.commit();
		}

		Intent i = new Intent(context, ResultDetails.class);
		i.putExtra("id", Integer.parseInt(cid));
		i.putExtra("word", word);
		i.putExtra("def", def);
		i.putExtra("shared", false);
		
		((Activity) context).startActivityForResult(i, reqCode);

		slideInTransition(context);
	}

	public static void openWordSub(final Context context, final String word,
			final String cid, final String def, View v) {
		// Shorthand using RESULT_DETAILS and index 1.
		openWordSub(context, word, cid, def, v, BravoDict.RESULT_DETAILS);
	}

	public static void openWordSub(final Context context, final String word,
			final String cid, final String def, View v, int reqCode) {
		openWordSub(context, word, cid, def, v, reqCode, 1);
	}

	/**
	 * Opens the sub-page for a word. The extras are crossed: def is passed as word and word as
	 * title. last records the screen to return to: History, ResultDetails, SearchActivity or
	 * Analyzer, judged by the ending of the caller's class name, or else the caller's own last
	 * extra, so a chain of sub-pages keeps the first screen.
	 */
	public static void openWordSub(final Context context, final String word,
			final String cid, final String def, View v, int reqCode, int index) {
		if (tap_count >= 0) {
			tap_count += 1;
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("tap_count", tap_count);

			editor.commit();
		}

		Intent i = new Intent(context, ResultDetailsSub.class);
		i.putExtra("id", Integer.parseInt(cid));
		i.putExtra("word", def);
		i.putExtra("title", word);
		i.putExtra("index", index);
		// The suggestion flag is copied from the caller's own intent; it is false when the caller
		// had none.
		i.putExtra("suggestion", ((Activity) context).getIntent().getBooleanExtra(
				"suggestion", false));

		if (context.getClass().getName().endsWith(".History")) {
			i.putExtra("last", "History");
		} else if (context.getClass().getName().endsWith(".ResultDetails")) {
			i.putExtra("last", "ResultDetails");
		} else if (context.getClass().getName().endsWith(".SearchActivity")) {
			i.putExtra("last", "SearchActivity");
		} else if (context.getClass().getName().endsWith(".Analyzer")) {
			i.putExtra("last", "Analyzer");
		} else if (((Activity) context).getIntent().getStringExtra("last") != null) {
			i.putExtra("last",
					((Activity) context).getIntent().getStringExtra("last"));
		}

		i.putExtra("shared", false);
		
		((Activity) context).startActivityForResult(i, reqCode);

		slideInTransition(context);
	}

	public static void openAnalyzer(final Context context) {
		Intent newIntent = new Intent(context, Analyzer.class);
		// CLEAR_TOP brings an Analyzer already in the task to the front by closing the activities
		// above it, instead of stacking a second one.
		newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity) context).startActivityForResult(newIntent, 8);
		slideInTransition(context, true);
	}

	public static void openAnalyzer(final Context context, String openedStr) {
		Intent newIntent = new Intent(context, Analyzer.class);
		newIntent.putExtra("input_text", openedStr);
		// With SINGLE_TOP added, an Analyzer already on top receives the new input_text through
		// onNewIntent instead of being recreated.
		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		((Activity) context).startActivityForResult(newIntent, 8);
		slideInTransition(context, true);
	}

	public static void copyClipboard(final Activity activity, String output, View v) {
		copyClipboard(activity, output, v, "Button action", "Tap copy");
	}

    /**
     * The text is both the clip label and its content. In the snackbar message, every % in the
     * clipboard resource is replaced with the text. The copy event, which carries the copied text
     * as its label, is sent only when isFullTracker is on.
     */
    public static void copyClipboard(Activity activity, String text, View createBy, String category, String forceName) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(text, text);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
        Snackbar.make(createBy, activity.getResources().getString(R.string.clipboard).replace("%", text), Snackbar.LENGTH_SHORT).show();
        if(isFullTracker) {
            sendTrackerEvent(activity, category, forceName, text, 1);
        }
    }

    /**
     * Rotates through the speech keys. A stored voice_count, starting at 1, picks index counter %
     * length and is then increased by one; with three keys, successive calls use indexes 1, 2, 0,
     * 1. Keys come from the remote voice_key list or, when it is empty, from the voice_key array
     * resource.
     */
    public static String getVoiceKey(Context context) {
        if(voice_key.length()==0) {
            String[] voiceKeys = context.getResources().getStringArray(R.array.voice_key);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            int counter = pref.getInt("voice_count", 1);
            String apiKey = voiceKeys[counter % voiceKeys.length];
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("voice_count", counter + 1);
            editor.commit();
            appendLog("use key " + (counter % voiceKeys.length));
            return apiKey;
        } else {
            String[] voiceKeys = voice_key.split("\\|");
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            int counter = pref.getInt("voice_count", 1);
            String apiKey = voiceKeys[counter % voiceKeys.length];
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("voice_count", counter + 1);
            editor.commit();
            appendLog("use key " + (counter % voiceKeys.length));
            return apiKey;
        }
    }

    /**
     * Same key source as getVoiceKey, returned as a whole array for callers that try each key in
     * turn. It does not move the rotation counter.
     */
    public static String[] getVoiceKeyList(Context context) {
        if(voice_key.length()==0) {
            return context.getResources().getStringArray(R.array.voice_key);
        } else {
            return voice_key.split("\\|");
        }
    }

    /**
     * Finds a working speech audio source for search in language link and returns a connection
     * that answered 200, or null. The order is: the voice_link2 template (or onlineSoundLink3)
     * with a regional domain and then the default domain, skipped for zh_tw and yue_hk; the
     * voice_link3 template (or onlineSoundLink4) with the first key; the voice_link template (or
     * onlineSoundLink2) once per key; and, when online, one retry after getKeyConfiguration
     * reloads the keys. It blocks, so it must not run on the main thread.
     */
    public static HttpsURLConnection extractReadingURL(Context context, String search, String link) {
        String new_link = link;
        // The en_uk resource value is sent as the tag en-GB.
        if(new_link.equals(context.getString(R.string.en_uk))) {
            new_link = "en-GB";
        }
        String enTerm = search;
        if(new_link.startsWith("en")) {
            // For English, everything from the first [ to the last ] becomes "()" and "-)" becomes
            // ")". Then each character other than printable ASCII (33 to 126) and space is
            // blanked, e.g. "café" becomes "caf ".
            enTerm = enTerm.replaceAll("\\[.*\\]", "()").replace("-)", ")");
            for(int c=0;c<enTerm.length();c++) {
                if(!((enTerm.charAt(c)>=33&&enTerm.charAt(c)<=126)||enTerm.charAt(c)==32)) {
                    if(c<enTerm.length()-1) {
                        enTerm = enTerm.substring(0, c) + " " + enTerm.substring(c + 1);
                    } else {
                        enTerm = enTerm.substring(0, c) + " ";
                    }
                }
            }
        }

        // Cleared before any request; in this method it is only ever written into log lines.
        cookie_key = "";
        if(!new_link.equals(context.getString(R.string.zh_tw))&&!new_link.equals(context.getString(R.string.yue_hk))) {
            String original_link_use = context.getString(R.string.voice_link2);
            if(!onlineSoundLink3.equals("")) {
                original_link_use = onlineSoundLink3;
            }
            Random generator = new Random();
            // token_part_1 is 10000–99999 and token_part_2 is 100000–499999, giving a token such as
            // "12345.234567".
            int token_part_1 = generator.nextInt(90000)+10000, token_part_2 = generator.nextInt(400000)+100000;
            String token = token_part_1+"."+token_part_2;
            if(getLocation(context).length()>0) {
                String test_link = "";
                try {
                    // Placeholders: %1 is the URL-encoded text, %2 the language, %3 the speed 1.0,
                    // %4 the text length, %5 the token, %6 the domain from getDomain, and %7 the
                    // lower-cased country plus -ob. %1 is filled last so that percent escapes in
                    // the encoded text, such as %2C for a comma, are not mistaken for
                    // placeholders.
                    test_link = original_link_use.replace("%2", new_link).replace("%3", "1.0").replace("%4", "" + enTerm.length()).replace("%5", token).replace("%6", getDomain(context)).replace("%7", getLocation(context).toLowerCase() + "-ob").replace("%1", URLEncoder.encode(enTerm, "UTF-8"));
                } catch(Exception ex) {
                    test_link = original_link_use.replace("%2", new_link).replace("%3", "1.0").replace("%4", "" + enTerm.length()).replace("%5", token).replace("%6", getDomain(context)).replace("%7", getLocation(context).toLowerCase() + "-ob").replace("%1", enTerm);
                }
                appendLog("test " + test_link);
                try {
                    URL siteURL = new URL(test_link);
                    HttpsURLConnection connection = (HttpsURLConnection) siteURL.openConnection();
                    connection.setReadTimeout(session_timeout);
                    connection.setConnectTimeout(socket_timeout);
                    String old = System.getProperty("http.agent");
                    // The User-Agent keeps the system agent's parenthesised device part after
                    // Mozilla/5.0. If http.agent has no "(", substring(-1) throws and the catch
                    // skips this source.
                    String sub = old.substring(old.indexOf("("));
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0 " + sub);
                    connection.setRequestMethod("GET");

                    connection.connect();

                    int statusCode = connection.getResponseCode();

                    if (statusCode == 200) {
                        return connection;
                    }
                    // A non-200 answer is closed before the next source is tried.
                    connection.disconnect();
                } catch(Exception ex) {
                    appendLog(ex);
                }
            }

            String test_link = "";
            try {
                // Same template with the default domain and fixed values in place of the regional
                // ones. It is tried when the regional request returned nothing or was skipped.
                test_link = original_link_use.replace("%2", new_link).replace("%3", "1.0").replace("%4", "" + enTerm.length()).replace("%5", token).replace("%6", "google.com").replace("%7", "tw-ob").replace("%1", URLEncoder.encode(enTerm, "UTF-8"));
            } catch(Exception ex) {
                test_link = original_link_use.replace("%2", new_link).replace("%3", "1.0").replace("%4", "" + enTerm.length()).replace("%5", token).replace("%6", "google.com").replace("%7", "tw-ob").replace("%1", enTerm);
            }
            appendLog("test " + test_link);
            try {
                URL siteURL = new URL(test_link);
                HttpsURLConnection connection = (HttpsURLConnection) siteURL.openConnection();
                connection.setReadTimeout(session_timeout);
                connection.setConnectTimeout(socket_timeout);
                String old = System.getProperty("http.agent");
                String sub = old.substring(old.indexOf("("));
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 " + sub);
                connection.setRequestMethod("GET");

                connection.connect();

                int statusCode = connection.getResponseCode();

                if (statusCode == 200) {
                    return connection;
                }
                connection.disconnect();
            } catch(Exception ex) {
                appendLog(ex);
            }
        }

        // The keyed sources below use yue for the yue_hk voice.
        if(new_link.equals(context.getString(R.string.yue_hk))) {
            new_link = "yue";
        }
        int counter = 0;
        String original_link_use = context.getString(R.string.voice_link3);
        if(!onlineSoundLink4.equals("")) {
            original_link_use = onlineSoundLink4;
        }
        String test_link;
        // This template gets only the first key, index 0; cycling through the keys is left to the
        // next source.
        String[] voiceKeys = SharedClass.getVoiceKeyList(context);
        try {
            test_link = original_link_use.replace("%2", new_link).replace("%3", "1.0").replace("%4", voiceKeys[counter]).replace("%1", URLEncoder.encode(enTerm, "UTF-8"));
        } catch(Exception ex) {
            test_link = original_link_use.replace("%2", new_link).replace("%3", "1.0").replace("%4", voiceKeys[counter]).replace("%1", enTerm);
        }
        // The built link carries the API key, so only the template is logged
        appendLog("test " + original_link_use+" "+cookie_key);
        try {
            URL siteURL = new URL(test_link);
            HttpsURLConnection connection = (HttpsURLConnection) siteURL.openConnection();
            connection.setReadTimeout(session_timeout);
            connection.setConnectTimeout(socket_timeout);
            connection.setRequestMethod("GET");
            Random rand = new Random();
            // Each request here picks one of three User-Agent values at random: the system agent,
            // a fixed desktop browser string, or Mozilla/5.0 with the system's device part.
            int agent = rand.nextInt(3);
            if(agent==0) {
                connection.addRequestProperty("User-Agent", System.getProperty("http.agent"));
            } else if(agent==1) {
                connection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.89 Safari/537.36");
            } else {
                String old = System.getProperty("http.agent");
                String sub = old.substring(old.indexOf("("));
                connection.addRequestProperty("User-Agent", "Mozilla/5.0 " + sub);
            }

            // getResponseCode connects if needed, so no explicit connect() is required.
            int statusCode = connection.getResponseCode();

            if (statusCode == 200) {
                return connection;
            } else {
                cookie_key = "";
                // On an error status the body is read only for the log. getErrorStream returns
                // null when there is no body, and the outer catch then absorbs the failure.
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(line + "\n");
                }
                in.close();
                connection.disconnect();
                appendLog("test " + original_link_use+" "+statusCode+" "+sb.toString());
            }
        } catch(Exception ex) {
            appendLog(ex);
            cookie_key = "";
        }

        if(new_link.equals(context.getString(R.string.yue_hk))) {
            new_link = "yue";
        }

        voiceKeys = SharedClass.getVoiceKeyList(context);

        original_link_use = context.getString(R.string.voice_link);
        if(!onlineSoundLink2.equals("")) {
            original_link_use = onlineSoundLink2;
        }
        counter = 0;
        do {
            test_link = "";
            // Templates with appId=%4 take a key. Others need no key but are still requested once
            // per key, so unless one answers 200 the loop runs voiceKeys.length times either way.
            if (original_link_use.contains("appId=%4")) {
                try {
                    test_link = original_link_use.replace("%2", new_link).replace("%3", "1.0").replace("%4", voiceKeys[counter]).replace("%1", URLEncoder.encode(enTerm, "UTF-8"));
                } catch (Exception ex) {
                    test_link = original_link_use.replace("%2", new_link).replace("%3", "1.0").replace("%4", voiceKeys[counter]).replace("%1", enTerm);
                }
            } else {
                try {
                    test_link = original_link_use.replace("%2", new_link).replace("%3", "1.0").replace("%1", URLEncoder.encode(enTerm, "UTF-8"));
                } catch (Exception ex) {
                    test_link = original_link_use.replace("%2", new_link).replace("%3", "1.0").replace("%1", enTerm);
                }
            }
            appendLog("test " + counter);
            try {
                URL siteURL = new URL(test_link);
                HttpsURLConnection connection = (HttpsURLConnection) siteURL.openConnection();
                connection.setReadTimeout(session_timeout);
                connection.setConnectTimeout(socket_timeout);
                String old = System.getProperty("http.agent");
                String sub = old.substring(old.indexOf("("));
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 " + sub);
                connection.setRequestMethod("GET");

                connection.connect();

                int statusCode = connection.getResponseCode();

                if (statusCode == 200) {
                    return connection;
                }
                connection.disconnect();
            } catch(Exception ex) {
                appendLog(ex);
            }
            counter++;
        } while(counter<voiceKeys.length);

        if(checkInternetConnection(context)) {
            // Only with a network: getKeyConfiguration returns 0 after storing fresh keys, and the
            // first new key then gets one more try. The cast requires context to be an Activity.
            int config = getKeyConfiguration((Activity) context);
            if(config==0) {
                sendTrackerEvent((Activity) context, "Read word by TTS", "Load Online TTS failed and refresh all API Key", search, 1);
                voiceKeys = SharedClass.getVoiceKeyList(context);
                if (voiceKeys.length > 0) {
                    if (original_link_use.contains("appId=%4")) {
                        try {
                            test_link = original_link_use.replace("%2", new_link).replace("%3", "1.0").replace("%4", voiceKeys[0]).replace("%1", URLEncoder.encode(enTerm, "UTF-8"));
                        } catch (Exception ex) {
                            test_link = original_link_use.replace("%2", new_link).replace("%3", "1.0").replace("%4", voiceKeys[0]).replace("%1", enTerm);
                        }
                    } else {
                        try {
                            test_link = original_link_use.replace("%2", new_link).replace("%3", "1.0").replace("%1", URLEncoder.encode(enTerm, "UTF-8"));
                        } catch (Exception ex) {
                            test_link = original_link_use.replace("%2", new_link).replace("%3", "1.0").replace("%1", enTerm);
                        }
                    }
                    appendLog("test 2 " + 0);
                    try {
                        URL siteURL = new URL(test_link);
                        HttpsURLConnection connection = (HttpsURLConnection) siteURL.openConnection();
                        connection.setReadTimeout(session_timeout);
                        connection.setConnectTimeout(socket_timeout);
                        String old = System.getProperty("http.agent");
                        String sub = old.substring(old.indexOf("("));
                        connection.setRequestProperty("User-Agent", "Mozilla/5.0 " + sub);
                        connection.setRequestMethod("GET");

                        connection.connect();

                        int statusCode = connection.getResponseCode();

                        if (statusCode == 200) {
                            return connection;
                        }
                        connection.disconnect();
                    } catch (Exception ex) {
                        appendLog(ex);
                    }
                }
            }
        }

        // Reached only when every source failed; the failure is reported and callers receive null.
        sendTrackerEvent((Activity) context, "Read word by TTS", "Failed by retry with new key config, switch to offline TTS", search, 1);
        return null;
    }

    /**
     * Builds the speech link for one key without connecting. It uses the onlineSoundLink2 template
     * when set, else the voice_link resource. %3 gets sound_speed as text, e.g. "-15.0", and
     * English text is cleaned as in the other form.
     */
    public static String extractReadingURL(Context context, String search, String link, String key) {
        String enTerm = search;
        if(link.startsWith("en")) {
            enTerm = enTerm.replaceAll("\\[.*\\]", "()").replace("-)", ")");
            for(int c=0;c<enTerm.length();c++) {
                if(!((enTerm.charAt(c)>=33&&enTerm.charAt(c)<=126)||enTerm.charAt(c)==32)) {
                    if(c<enTerm.length()-1) {
                        enTerm = enTerm.substring(0, c) + " " + enTerm.substring(c + 1);
                    } else {
                        enTerm = enTerm.substring(0, c) + " ";
                    }
                }
            }
        }

        String original_link_use = onlineSoundLink2;
        String test_link;
        if(!original_link_use.equals("")) {
            // Only the appId form takes the key. An encoding failure skips to the resource
            // template below rather than using unencoded text.
            if (original_link_use.contains("appId=%4")) {
                try {
                    test_link = original_link_use.replace("%2", link).replace("%3", sound_speed + "").replace("%4", key).replace("%1", URLEncoder.encode(enTerm, "UTF-8"));
                    return test_link;
                } catch (Exception ex) {
                }
            } else {
                try {
                    test_link = original_link_use.replace("%2", link).replace("%3", sound_speed + "").replace("%1", URLEncoder.encode(enTerm, "UTF-8"));
                    return test_link;
                } catch (Exception ex) {
                }
            }
        }
        original_link_use = context.getString(R.string.voice_link);
        try {
            test_link = original_link_use.replace("%2", link).replace("%3", sound_speed + "").replace("%4", key).replace("%1", URLEncoder.encode(enTerm, "UTF-8"));
        } catch(Exception ex) {
            test_link = original_link_use.replace("%2", link).replace("%3", sound_speed + "").replace("%4", key).replace("%1", enTerm);
        }
        return test_link;
    }

    /**
     * Sends a GET and returns the HTTP status, or -1 for an empty link or any failure. The body is
     * never read, so only the status is learned. The key and ads configuration loaders use it to
     * test a host before fetching.
     */
    public static int testSoundLink(String test_link) {
        if(test_link.length()==0) {
            return -1;
        }

        // The scheme decides the connection class; casting an http link's connection to
        // HttpsURLConnection would throw.
        if(test_link.startsWith("https")) {
            try {
                URL siteURL = new URL(test_link);
                HttpsURLConnection connection = (HttpsURLConnection) siteURL.openConnection();
                connection.setReadTimeout(session_timeout);
                connection.setConnectTimeout(socket_timeout);
                String old = System.getProperty("http.agent");
                String sub = old.substring(old.indexOf("("));
                connection.addRequestProperty("User-Agent", "Mozilla/5.0 " + sub);
                connection.setRequestMethod("GET");
                connection.connect();

                int statusCode = connection.getResponseCode();

                connection.disconnect();

                return statusCode;
            } catch(Exception ex) {
                appendLog(ex);
            }
        } else {
            try {
                URL siteURL = new URL(test_link);
                HttpURLConnection connection = (HttpURLConnection) siteURL.openConnection();
                connection.setReadTimeout(session_timeout);
                connection.setConnectTimeout(socket_timeout);
                String old = System.getProperty("http.agent");
                String sub = old.substring(old.indexOf("("));
                connection.addRequestProperty("User-Agent", "Mozilla/5.0 " + sub);
                connection.setRequestMethod("GET");

                connection.connect();

                int statusCode = connection.getResponseCode();
                connection.disconnect();

                return statusCode;
            } catch(Exception ex) {
                appendLog(ex);
            }
        }
        return -1;
    }

    /**
     * Sørensen–Dice similarity over adjacent character pairs: 2 × shared pairs / (pairs of s1 +
     * pairs of s2), ranging from 0 to 1. For example, "night" and "nacht" share only "ht" out of 4
     * and 4 pairs, giving 2/8 = 0.25. Null gives 0, the same object gives 1, and a string under
     * two characters gives 0. A repeated pair matches only as often as it occurs in both strings.
     */
    public static double diceCoefficient(String s1, String s2)
    {
        if(s1==null||s2==null) return 0;
        if(s1==s2) return 1;
        //Strings shorter than two characters have no character pairs.
        if (s1.length() < 2 || s2.length() < 2)
            return 0;

        //Pack every pair of adjacent characters into one int (first char in the high 16 bits).
        int n = s1.length() - 1;
        int[] firstPairs = new int[n];
        // One pass builds all pairs: char s goes into the high half of pair s and is ORed into the
        // low half of pair s-1. For example, "abc" gives ('a'<<16 | 'b') and ('b'<<16 | 'c'). The
        // shift by 16 pushes the previous high char out of the int.
        for(int s=0;s<=n;s++) {
            if(s==0) {
                firstPairs[s] = s1.charAt(s) << 16;
            } else if(s==n) {
                firstPairs[s-1] |= s1.charAt(s);
            } else {
                firstPairs[s] = (firstPairs[s-1] |= s1.charAt(s)) << 16;
            }
        }
        int m = s2.length() - 1;
        int[] secondPairs = new int[m];
        for(int s=0;s<=m;s++) {
            if(s==0) {
                secondPairs[s] = s2.charAt(s) << 16;
            } else if(s==m) {
                secondPairs[s-1] |= s2.charAt(s);
            } else {
                secondPairs[s] = (secondPairs[s-1] |= s2.charAt(s)) << 16;
            }
        }
        //Count the shared pairs by walking both sorted lists.
        Arrays.sort(firstPairs);
        Arrays.sort(secondPairs);
        // After sorting, equal pairs line up, so one merge-style walk counts matches in O(n + m).
        // Each match adds 2, one for each string.
        int i = 0, j = 0, matches = 0;
        while(i<n && j<m) {
            if(firstPairs[i]==secondPairs[j]) {
                matches += 2;
                i++;
                j++;
            } else if(firstPairs[i]<secondPairs[j]) {
                i++;
            } else {
                j++;
            }
        }

        return matches * 1.0 / (n + m);
    }

    /**
     * Anything outside 7-bit ASCII counts, e.g. 'é' (233) or Hangul; ASCII digits and punctuation
     * count as English.
     */
    public static boolean isNotEnglish(char c) {
        return c>=128;
    }

    /**
     * Uses the remote definition link when set, otherwise the fixed default address.
     */
    public static String getDefinitionLink() {
        if(!definitionLink.equals("")) {
            return definitionLink;
        }
        return "https://dictionary.example/dict-def/dictionary-ek-def";
    }

    /**
     * Same rotation as getVoiceKey, with its own stored counter, translate_count, over the remote
     * translate_key list or the translate_key array resource.
     */
    public static String getTranslateKey(Context context) {
        if(translate_key.length()==0) {
            String[] translateKeys = context.getResources().getStringArray(R.array.translate_key);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            int counter = pref.getInt("translate_count", 1);
            String apiKey = translateKeys[counter % translateKeys.length];
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("translate_count", counter + 1);
            editor.commit();
            return apiKey;
        } else {
            String[] translateKeys = translate_key.split("\\|");
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            int counter = pref.getInt("translate_count", 1);
            String apiKey = translateKeys[counter % translateKeys.length];
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("translate_count", counter + 1);
            editor.commit();
            return apiKey;
        }
    }

    public static String[] getTranslateKeyList(Context context) {
        if(translate_key.length()==0) {
            return context.getResources().getStringArray(R.array.translate_key);
        } else {
            return translate_key.split("\\|");
        }
    }

    public static String getTranslateLink(Context context, String search, String translated, String link) {
        // Takes the next key in rotation, so each call advances translate_count.
        return getTranslateLink(context, search, translated, link, getTranslateKey(context));
    }

    /**
     * Wraps the text as a quoted JSON-style string: backslashes and quotes are escaped, and each
     * newline splits the text into separate quoted items, so a newline between a and b gives
     * "a","","b". The template (onlineTranslateLink2 when set, else the translate_link resource)
     * gets link in %3, translated in %2, apiKey in %4, and the encoded text in %1, filled last.
     */
    public static String getTranslateLink(Context context, String search, String translated, String link, String apiKey) {
        String  enTerm = "\""+search
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\",\"\",\"")
                +"\"";
        if(!onlineTranslateLink2.equals("")) {
            try {
                return onlineTranslateLink2.replace("%3", link).replace("%2", translated).replace("%4", apiKey).replace("%1", URLEncoder.encode(enTerm, "UTF-8"));
            } catch(Exception ex) {}
        }
        String test_link = "";
        try {
            test_link = context.getString(R.string.translate_link).replace("%3", link).replace("%2", translated).replace("%4", apiKey).replace("%1", URLEncoder.encode(enTerm, "UTF-8"));
        } catch(Exception ex) {
            test_link = context.getString(R.string.translate_link).replace("%3", link).replace("%2", translated).replace("%4", apiKey).replace("%1", enTerm);
        }
        return test_link;
    }

    @SuppressWarnings("deprecation")
    public static String extractTranslatedInformation(String tr_data) {
        String tr_detail = "";
        boolean is_found = false;

        String tr_data_string = tr_data.toString();
        try {
            JsonParser jp = new JsonParser();
            JsonElement je = jp.parse(tr_data_string);

            JsonArray main_json = je.getAsJsonArray();
            // Takes the first element, a list of segments, and joins the first item of each, e.g.
            // [[["Hello","안녕"],[" world","세계"]]] gives "Hello world".
            main_json = main_json.get(0).getAsJsonArray();
            for (int i = 0; i < main_json.size(); i++) {
                JsonArray sub_json = main_json.get(i).getAsJsonArray();
                if (sub_json.get(0) != null) {
                    tr_detail += sub_json.get(0).getAsString();
                }
                is_found = true;
            }
        } catch (Exception ignored) {

        }

        try {
            if (!is_found) {
                Pattern pattern = Pattern.compile("\"text\":\"");
                Matcher matcher = pattern.matcher(tr_data_string);
                while (matcher.find()) {
                    if (tr_detail.length() > 0) {
                        tr_detail += "\n";
                    }
                    String word = tr_data_string.substring(matcher.start());
                    // The value starts 3 characters after the `":"` and ends at the first `",`, so
                    // a value with no `",` after it throws and drops to the logging catch. Escaped
                    // newlines and quotes are restored before escaped backslashes.
                    tr_detail += word.substring(word.indexOf("\":\"") + 3, word.indexOf("\",")).replace("\\n", "\n").replace("\\\"", "\"").replace("\\\\", "\\");
                    is_found = true;
                }
            }

            if (!is_found) {
                Pattern pattern = Pattern.compile("\"TranslatedText\":\"");
                Matcher matcher = pattern.matcher(tr_data_string);
                while (matcher.find()) {
                    if (tr_detail.length() > 0) {
                        tr_detail += "\n";
                    }
                    String word = tr_data_string.substring(matcher.start());
                    // Unlike the text pattern, this one keeps an escaped \n as written.
                    tr_detail += word.substring(word.indexOf("\":\"") + 3, word.indexOf("\",")).replace("\\\"", "\"").replace("\\\\", "\\");
                    is_found = true;
                }
            }

            if (!is_found) {
                Pattern pattern = Pattern.compile("\"translations\":\\[\\{\"text\":\"");
                Matcher matcher = pattern.matcher(tr_data_string);
                while (matcher.find()) {
                    String word = tr_data_string.substring(matcher.start());
                    // Unlike the patterns above, this value ends at `","` and matches are joined
                    // with no separator; escaped \n becomes a real newline.
                    tr_detail += word.substring(word.indexOf("\":\"") + 3, word.indexOf("\",\"")).replace("\\n", "\n").replace("\\\"", "\"").replace("\\\\", "\\");
                    is_found = true;
                }
            }

            // Last resort for an XML reply: the text between the first > and </string>, with "\n "
            // turned into newlines (the form the paid request sends) and &amp; turned back into &.
            if (!is_found
                    && tr_data_string.indexOf(">") >= 0
                    && tr_data_string.indexOf("</string>") >= 0) {
                tr_detail = tr_data_string.substring(tr_data_string.indexOf(">") + 1, tr_data_string.indexOf("</string>")).replace("\\n ", "\n");
                tr_detail = tr_detail.replace("&amp;", "&");
            }

        } catch (Exception ex) {
            SharedClass.appendLog(ex);
            SharedClass.appendLog(tr_data_string);
        }
        return tr_detail;
    }

    /**
     * Converts a language code to the form the translation requests use. Traditional Chinese
     * variants give zh-CHT, other codes starting with zh give zh-CHS, auto gives "-", and other
     * codes lose their region, e.g. en-US gives en and ko-KR gives ko.
     */
    public static String localeConverter(String languageCode) {

        if (languageCode.equalsIgnoreCase("zh-HK") || languageCode.equalsIgnoreCase("zh-TW") || languageCode.equalsIgnoreCase("zh-Hant")
                || languageCode.equalsIgnoreCase("zh_Hant")) {
            return "zh-CHT";
        } else if (languageCode.startsWith("zh")) {
            return "zh-CHS";
        } else if (languageCode.equalsIgnoreCase("auto")) {
            return "-";
        } else if (languageCode.contains("-")) {
            return languageCode.substring(0, languageCode.indexOf("-"));
        } else {
            return languageCode;
        }
    }

    public static void getOnlineTranslation(Handler handler, boolean if_lang_from_ko, final String raw_word, int what, Context context) {
        // Shorthand with source detection off.
        getOnlineTranslation(handler, if_lang_from_ko, raw_word, what, context, false);
    }

    /**
     * Translates raw_word and posts the result to handler. It sends what + 1 with the reply body
     * in obj on success, 2 for text containing % or _, -2 for text over 500 characters or when
     * every source failed, and -3 when reading the reply failed. if_lang_from_ko true translates
     * en-US to ko-KR and false translates ko to en-US; is_try_detect makes the source auto. It
     * blocks on the network, so it must run on a worker thread, and context must be an Activity.
     */
    public static void getOnlineTranslation(Handler handler, boolean if_lang_from_ko, final String raw_word, int what, Context context, boolean is_try_detect) {
        String word = raw_word.toLowerCase();

        Bundle bundle = new Bundle();

        Message msg = new Message();

        // % and _ are the search wildcards that getOnlineCacheList turns into regex, so text
        // containing them is returned untranslated.
        if (word.contains("%") || word.contains("_")) {
            msg.obj = word;
            msg.what = 2;
            msg.setData(bundle);
            handler.sendMessage(msg);
            return;
        }

        // Generate Translation link

        String t_source = "en-US";
        String t_target = "ko-KR";
        if (!if_lang_from_ko) {
            t_source = "ko";
            t_target = "en-US";
        }

        if (is_try_detect) {
            t_source = "auto";
        }

        HttpURLConnection t_conn = null;

        String link = "";

        Activity activity = (Activity) context;
        SharedClass.sendTrackerEvent(activity, "Translate API behavior", "Translate word from [" + t_source + "] to [" + t_target + "]", raw_word, 1L);

        int connection_state = 0;

        // One fixed word, compared ignoring case, is not translated: getDefinitionLink is fetched
        // instead and its page becomes the reply.
        if (word.equalsIgnoreCase("Bravolol")) {
            link = SharedClass.getDefinitionLink();

            try {
                URL obj = new URL(link);
                if (link.startsWith("https://")) {
                    t_conn = (HttpsURLConnection) obj.openConnection();
                } else {
                    t_conn = (HttpURLConnection) obj.openConnection();
                }

                t_conn.setReadTimeout(SharedClass.session_timeout);
                t_conn.setConnectTimeout(SharedClass.socket_timeout);

                // Same User-Agent shape as the speech requests: Mozilla/5.0 plus the system
                // agent's parenthesised device part.
                t_conn.setRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
                t_conn.setRequestMethod("GET");
                t_conn.connect();

                int rspCode = t_conn.getResponseCode();

                if (rspCode == HttpsURLConnection.HTTP_OK) {
                    connection_state = 1;
                } else {
                    t_conn.disconnect();
                }
            } catch (Exception ex) {
                SharedClass.appendLog(ex);
                connection_state = 0;
            }
        } else {

            if (raw_word.length() > 500) {
                msg.what = -2;
                msg.setData(bundle);
                handler.sendMessage(msg);
                return;
            }

            String originalLinkT = context.getString(R.string.translate_link2);

            if (!SharedClass.onlineTranslateLink3.equals("")) {
                originalLinkT = SharedClass.onlineTranslateLink3;
            }

            // Cleared on every call; it only appears in log lines.
            cookie_key = "";

            // Set once a token-template request answers 200. That skips every later source, and
            // the open t_conn is read at the end.
            int is_YT_Connected = 0;
            java.util.Random rand = new java.util.Random();
            int token_part_1 = rand.nextInt(90000) + 10000;
            int token_part_2 = rand.nextInt(400000) + 100000;
            // The token goes into %5 as a ready-made &tk= parameter.
            String tk = "&tk=" + token_part_1 + "." + token_part_2;

            if (SharedClass.getLocation(context).length() > 0) {

                try {
                    // %3 is the target, %2 the source, %4 the first two letters of the source
                    // (en-US gives en, auto gives au), %5 the token, %6 the regional domain, %7
                    // the country plus -ob, and %1 the text, filled last.
                    link = originalLinkT.replace("%3", t_target).replace("%2", t_source).replace("%4", t_source.substring(0, 2)).replace("%5", tk).replace("%6", SharedClass.getDomain(context)).replace("%7", SharedClass.getLocation(context).toLowerCase() + "-ob").replace("%1", URLEncoder.encode(raw_word, "UTF-8"));

                } catch (Exception ex) {
                    link = originalLinkT.replace("%3", t_target).replace("%2", t_source).replace("%4", t_source.substring(0, 2)).replace("%5", tk).replace("%6", SharedClass.getDomain(context)).replace("%7", SharedClass.getLocation(context).toLowerCase() + "-ob").replace("%1", raw_word);
                }

                try {
                    URL obj = new URL(link);
                    if (link.startsWith("https://")) {
                        t_conn = (HttpsURLConnection) obj.openConnection();
                    } else {
                        t_conn = (HttpURLConnection) obj.openConnection();
                    }

                    t_conn.setReadTimeout(session_timeout);
                    t_conn.setConnectTimeout(socket_timeout);

                    t_conn.setRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
                    t_conn.setRequestMethod("GET");
                    t_conn.connect();

                    int rspCode = t_conn.getResponseCode();

                    if (rspCode == HttpsURLConnection.HTTP_OK) {
                        connection_state = 1;
                        is_YT_Connected = 1;
                    } else {
                        t_conn.disconnect();
                    }
                } catch (Exception ex) {
                    SharedClass.appendLog(ex);
                }

                SharedClass.appendLog("test " + link);
            }

            // Retried with the default domain and fixed values when the regional request failed or
            // was skipped because getLocation was empty.
            if (connection_state == 0) {
                try {
                    link = originalLinkT.replace("%3", t_target).replace("%2", t_source).replace("%4", t_source.substring(0, 2)).replace("%5", tk).replace("%6", "google.com").replace("%7", "tw-ob").replace("%1", URLEncoder.encode(raw_word, "UTF-8"));
                } catch (Exception ex1) {
                    link = originalLinkT.replace("%3", t_target).replace("%2", t_source).replace("%4", t_source.substring(0, 2)).replace("%5", tk).replace("%6", "google.com").replace("%7", "tw-ob").replace("%1", raw_word);
                }

                SharedClass.appendLog("test " + link);

                try {
                    URL obj = new URL(link);
                    if (link.startsWith("https://")) {
                        t_conn = (HttpsURLConnection) obj.openConnection();
                    } else {
                        t_conn = (HttpURLConnection) obj.openConnection();
                    }

                    t_conn.setReadTimeout(session_timeout);
                    t_conn.setConnectTimeout(socket_timeout);

                    t_conn.setRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
                    t_conn.setRequestMethod("GET");
                    t_conn.connect();

                    int rspCode = t_conn.getResponseCode();

                    if (rspCode == HttpsURLConnection.HTTP_OK) {
                        connection_state = 1;
                        is_YT_Connected = 1;
                    } else {
                        t_conn.disconnect();
                    }
                } catch (Exception ex1) {
                    SharedClass.appendLog(ex1);
                }
            }

            if (is_YT_Connected == 0) {
                // Next source: a form POST to translate_link3, or onlineTranslateLink4 when set,
                // with locale-converted codes in %2 and %3.
                String originalLink2 = context.getString(R.string.translate_link3);

                if (!SharedClass.onlineTranslateLink4.equals("")) {
                    originalLink2 = SharedClass.onlineTranslateLink4;
                }

                link = originalLink2.replace("%2", SharedClass.localeConverter(t_source)).replace("%3", SharedClass.localeConverter(t_target));

                try {
                    // Line breaks are sent as CRLF. fromLang goes through the two-argument
                    // localeConverter, which for auto first asks an online detector and so adds a
                    // request.
                    String combine_word = raw_word.replace("\n", "\r\n");
                    combine_word = URLEncoder.encode(combine_word, "UTF-8");
                    combine_word = "&text=" + combine_word;
                    combine_word += "&fromLang=" + SharedClass.localeConverter(t_source, raw_word);
                    combine_word += "&to=" + SharedClass.localeConverter(t_target);

                    SharedClass.appendLog("test " + link + " " + combine_word + " " + cookie_key);

                    URL obj = new URL(link);

                    if (link.startsWith("https://")) {
                        t_conn = (HttpsURLConnection) obj.openConnection();
                    } else {
                        t_conn = (HttpURLConnection) obj.openConnection();
                    }

                    t_conn.setReadTimeout(SharedClass.session_timeout);
                    t_conn.setConnectTimeout(SharedClass.socket_timeout);
                    t_conn.setRequestMethod("POST");

                    java.util.Random user_gen = new java.util.Random();
                    int user_router = user_gen.nextInt(3);
                    if (user_router == 0) {
                        t_conn.addRequestProperty("User-Agent", System.getProperty("http.agent"));
                    } else if (user_router == 1) {
                        t_conn.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.89 Safari/537.36");
                    } else {
                        t_conn.addRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
                    }
                    t_conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    t_conn.setDoInput(true);
                    t_conn.setDoOutput(true);

                    OutputStream os;
                    // getOutputStream opens the connection to write the body, so the connect()
                    // after it has no further effect.
                    os = t_conn.getOutputStream();
                    os.write(combine_word.getBytes());
                    os.flush();

                    t_conn.connect();

                    int rspCode = t_conn.getResponseCode();

                    if (rspCode == HttpsURLConnection.HTTP_OK) {
                        BufferedReader input;
                        input = new BufferedReader(new InputStreamReader(t_conn.getInputStream()));

                        StringBuilder str;
                        str = new StringBuilder();
                        String line;
                        while ((line = input.readLine()) != null) {
                            str.append(line + "\n");
                        }
                        String return_result = str.toString();
                        SharedClass.appendLog("return_result " + return_result);
                        // A body containing statusCode 400 counts as a failure even with HTTP 200,
                        // and the next source is tried.
                        if (return_result.contains("\"statusCode\":400")) {
                            t_conn.getInputStream().close();
                            t_conn.disconnect();
                        } else {

                            connection_state = 1;

                            // This source's reply is posted right here and the method returns. The
                            // other sources have their body read at the end instead.
                            msg.obj = return_result;
                            msg.what = what + 1;

                            t_conn.getInputStream().close();
                            t_conn.disconnect();
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                            return;

                        }
                    } else {
                        cookie_key = "";
                        t_conn.disconnect();
                    }
                } catch (Exception ex) {
                    cookie_key = "";
                    SharedClass.appendLog(ex);
                }
            }

            if (connection_state == 0 && is_YT_Connected == 0) {
                String new_word = raw_word;
                // Same JSON-style quoting as getTranslateLink: backslashes and quotes are escaped,
                // and newlines split the text into separate quoted items.
                new_word = "\"" + new_word.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\",\"\",\"") + "\"";

                String[] ca_key = getTranslateKeyList(context);
                String originalLink = context.getString(R.string.translate_link);

                if (!SharedClass.onlineTranslateLink2.equals("")) {
                    originalLink = SharedClass.onlineTranslateLink2;
                }

                if (is_try_detect) {
                    // With detection on, the from="%2"& part is cut from the template so no source
                    // language is sent.
                    originalLink = originalLink.replace("from=\"%2\"&", "");
                }
                int tries = 0;

                // Each key is tried in order until one answers 200; an empty key list skips the
                // loop entirely.
                if (ca_key.length > 0) do {
                    try {
                        link = originalLink.replace("%3", t_target).replace("%2", t_source).replace("%4", ca_key[tries]).replace("%1", URLEncoder.encode(new_word, "UTF-8"));
                    } catch (Exception ex) {
                        link = originalLink.replace("%3", t_target).replace("%2", t_source).replace("%4", ca_key[tries]).replace("%1", new_word);
                    }

                    // Quotes and brackets left in the template part are percent-encoded so that
                    // URL parsing accepts the link; the text itself was already encoded.
                    link = link.replace("\"", "%22").replace("[", "%5B").replace("]", "%5D");

                    SharedClass.appendLog("test key " + tries);

                    try {
                        URL obj = new URL(link);
                        if (link.startsWith("https://")) {
                            t_conn = (HttpsURLConnection) obj.openConnection();
                        } else {
                            t_conn = (HttpURLConnection) obj.openConnection();
                        }

                        t_conn.setReadTimeout(SharedClass.session_timeout);
                        t_conn.setConnectTimeout(SharedClass.socket_timeout);

                        t_conn.setRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
                        t_conn.setRequestMethod("GET");
                        t_conn.connect();

                        int rspCode = t_conn.getResponseCode();

                        if (rspCode == HttpsURLConnection.HTTP_OK) {
                            connection_state = 1;
                        } else {
                            t_conn.disconnect();
                        }
                    } catch (Exception ex) {
                        SharedClass.appendLog(ex);
                    }
                } while (connection_state == 0 && ++tries < ca_key.length);

                if (connection_state == 0) {
                    boolean is_network = SharedClass.checkInternetConnection(context);
                    // Refreshes the keys from the server and, if that succeeded, retries once with
                    // the first new key, logging which screen failed.
                    if (is_network && SharedClass.getKeyConfiguration(activity) == 0) {

                        if (activity.getClass().getName().endsWith("Analyzer")) {
                            SharedClass.sendTrackerEvent(activity, "Sentence Analyzer", "Word translation failed and refresh all API Key", raw_word, 1L);
                        } else {
                            SharedClass.sendTrackerEvent(activity, "Word translation", "Word translation failed and refresh all API Key", raw_word, 1L);
                        }

                        ca_key = getTranslateKeyList(context);
                        if (ca_key.length > 0) {
                            try {
                                link = originalLink.replace("%3", t_target).replace("%2", t_source).replace("%4", ca_key[0]).replace("%1", URLEncoder.encode(new_word, "UTF-8"));
                            } catch (Exception ex) {
                                link = originalLink.replace("%3", t_target).replace("%2", t_source).replace("%4", ca_key[0]).replace("%1", new_word);
                            }

                            link = link.replace("\"", "%22").replace("[", "%5B").replace("]", "%5D");

                            SharedClass.appendLog("test 2");

                            try {
                                URL obj = new URL(link);
                                if (link.startsWith("https://")) {
                                    t_conn = (HttpsURLConnection) obj.openConnection();
                                } else {
                                    t_conn = (HttpURLConnection) obj.openConnection();
                                }

                                t_conn.setReadTimeout(session_timeout);
                                t_conn.setConnectTimeout(socket_timeout);

                                t_conn.setRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
                                t_conn.setRequestMethod("GET");
                                t_conn.connect();

                                int rspCode = t_conn.getResponseCode();

                                if (rspCode == HttpsURLConnection.HTTP_OK) {
                                    connection_state = 1;
                                } else {
                                    t_conn.disconnect();
                                }
                            } catch (Exception ex) {
                                SharedClass.appendLog(ex);
                            }
                        }
                    }
                }
            }

            // Final source, the paid endpoint, tried only when every free source has failed.
            if (connection_state == 0) {

                String fenced_word = word.replace("\n", "\\n ");
                // Line breaks become "\n " in the text sent; extractTranslatedInformation turns
                // that form back into newlines when it reads the XML reply.
                fenced_word = raw_word.replace("\n", "\\n ");

                link = context.getString(R.string.translate_link_paid);

                String trans_api_url;

                try {
                    // Without a source language the service detects it, so only the target is
                    // sent.
                    if (!t_source.equals("auto")) {
                        trans_api_url = "text=" + URLEncoder.encode(fenced_word, "UTF-8")
                                + "&from=" + SharedClass.localeConverter(t_source)
                                + "&to=" + SharedClass.localeConverter(t_target);
                    } else {
                        trans_api_url = "text=" + URLEncoder.encode(fenced_word, "UTF-8")
                                + "&to=" + SharedClass.localeConverter(t_target);
                    }

                    link += trans_api_url;

                    SharedClass.appendLog("test " + link + "  " + cookie_key);

                    URL obj = new URL(link);

                    if (link.startsWith("https://")) {
                        t_conn = (HttpsURLConnection) obj.openConnection();
                    } else {
                        t_conn = (HttpURLConnection) obj.openConnection();
                    }

                    t_conn.setReadTimeout(SharedClass.session_timeout);
                    t_conn.setConnectTimeout(SharedClass.socket_timeout);
                    t_conn.setRequestMethod("GET");

                    java.util.Random user_gen = new java.util.Random();
                    int user_router = user_gen.nextInt(3);

                    if (user_router == 0) {
                        t_conn.addRequestProperty("User-Agent", System.getProperty("http.agent"));
                    } else if (user_router == 1) {
                        t_conn.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.89 Safari/537.36");
                    } else {
                        t_conn.addRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
                    }

                    t_conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    t_conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");

                    t_conn.setRequestProperty("Accept-Charset", "UTF-8");
                    // The subscription key header carries the key_paid resource.
                    t_conn.setRequestProperty("Ocp-Apim-Subscription-Key", context.getString(R.string.key_paid));

                    t_conn.connect();

                    int rspCode = t_conn.getResponseCode();

                    if (rspCode == HttpsURLConnection.HTTP_OK) {
                        connection_state = 1;
                    } else {
                        t_conn.disconnect();
                    }

                } catch (Exception ex) {
                    SharedClass.appendLog(ex);
                }
            }
        }

        // Reported once per call when no source answered, under the analyzer or word category
        // depending on the activity's class name.
        if (connection_state == 0) {

            if (activity.getClass().getName().endsWith("Analyzer")) {
                SharedClass.sendTrackerEvent(activity, "Sentence Analyzer", "Word translation failed by retry with new key config", raw_word, 1L);
            } else {
                SharedClass.sendTrackerEvent(activity, "Word translation", "Word translation failed by retry with new key config", raw_word, 1L);
            }
        }

        SharedClass.appendLog("t link " + link);

        try {
            // For every source except the POST one, the reply body is read here from t_conn, which
            // was left open by whichever request answered 200.
            if (connection_state != 0) {
                BufferedReader input;
                input = new BufferedReader(new InputStreamReader(t_conn.getInputStream()));

                StringBuilder str;
                str = new StringBuilder();
                String line;

                while ((line = input.readLine()) != null) {
                    str.append(line + "\n");
                }
                msg.obj = str.toString();
                msg.what = what + 1;
                t_conn.getInputStream().close();
                t_conn.disconnect();
            } else {
                msg.what = -2; // no translation source answered
                SharedClass.appendLog("translate -1");
                SharedClass.appendLog("t link " + link + " -1");
            }
        } catch (Exception ex) {
            SharedClass.appendLog(ex);
            // Only the reading branch can throw, and it runs only after some request answered 200,
            // so t_conn is always set here.
            t_conn.disconnect();
            msg.what = -3; //Error
        }

        // Each call that does not throw sends exactly one message, either from an early return or
        // from here.
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

	/**
	 * For auto with non-empty text, posts the text to an online detector and returns the detected
	 * code; for example, a reply with "detectedLanguage":{"language":"ko","score":… gives ko. On a
	 * non-200, no match, or any error, it returns input unchanged. Otherwise it behaves like the
	 * one-argument form, except that auto with empty text stays auto instead of becoming "-".
	 */
	public static String localeConverter(String input, String search) {
		//if language is auto, the language of the text is detected online
		// or if it is HK, TW => zh-Hant to zh-CHT
		//other zh ... => zh-CHS in MS API
		if (input.equalsIgnoreCase("auto") && search.length() > 0) {
			HttpsURLConnection conn = null;
			try {
				conn = (HttpsURLConnection) new URL("https://www.bing.com/ttranslatev3").openConnection();
				conn.setRequestMethod("POST");
				conn.setReadTimeout(session_timeout);
				conn.setConnectTimeout(socket_timeout);
				int agent = new Random().nextInt(3);
				if (agent == 0)
					conn.addRequestProperty("User-Agent", System.getProperty("http.agent"));
				else if (agent == 1)
					conn.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.89 Safari/537.36");
				else
					conn.addRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				OutputStream os = conn.getOutputStream();
				os.write(("fromLang=auto-detect&to=yue&text=" + URLEncoder.encode(search.replace("\n", "\r\n"), "UTF-8")).getBytes());
				os.flush();
				if (conn.getResponseCode() == 200) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					StringBuffer response = new StringBuffer();
					String line;
					while ((line = reader.readLine()) != null)
						response.append(line);
					reader.close();
					SharedClass.appendLog("check " + response.toString());
					Matcher matcher = Pattern.compile("\"detectedLanguage\":\\{\"language\":\"").matcher(response.toString());
					if (matcher.find()) {
						String detected = response.toString().substring(matcher.start());
						// The code lies between the first ":" of the matched text and the
						// following ","score.
						return detected.substring(detected.indexOf("\":\"") + 3, detected.indexOf("\",\"score"));
					}
					return input;
				}
				SharedClass.appendLog("check " + conn.getResponseCode());
			} catch (Exception e) {
				SharedClass.appendLog(e);
			} finally {
				if (conn != null)
					conn.disconnect();
			}
			return input;
		}
		if (input.equalsIgnoreCase("zh-HK") || input.equalsIgnoreCase("zh-TW") || input.equalsIgnoreCase("zh-Hant") || input.equalsIgnoreCase("zh_Hant"))
			return "zh-CHT";
		if (input.startsWith("zh"))
			return "zh-CHS";
		if (input.contains("-"))
			return input.substring(0, input.indexOf("-"));
		return input;
	}

	/**
	 * Lists cached online words that match search, newest first, as rows with id -2 whose text
	 * comes from historyDB. An exact match, ignoring case, goes to the top. Other words must share
	 * the first character and match the search as a prefix, with % as any run and _ as one
	 * character, so "ap%e" matches "apple".
	 */
	public static ArrayList<SearchResultList> getOnlineCacheList(Context context, String search) {
		ArrayList<SearchResultList> result = new ArrayList<SearchResultList>();
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Accents are removed only for plain ASCII searches. A character at 128 or above switches
		// both patterns to the raw lower-cased text in the loop below.
		String word_search = "^"+SearchResultList.removeAccents(search.toLowerCase()).replace("%",".*").replace("_",".{1}")+".*";
		// Literal fallback for searches that do not compile as a pattern. For example, "+1" gives
		// "^+1.*", which is invalid, so the quoted form is used.
		String regex_search = "^" + Pattern.quote(SearchResultList.removeAccents(search.toLowerCase())) + ".*";
		for (int i = 0; i < search.length(); i++) {
			if (SharedClass.isNotEnglish(search.charAt(i))) {
				word_search = "^" + search.toLowerCase().replace("%", ".*").replace("_", ".{1}") + ".*";
				regex_search = "^" + Pattern.quote(search.toLowerCase()) + ".*";
				break;
			}
		}
		String cache_list = sharedPref.getString("online_cache", "");
		if (cache_list.length() > 0) {
			// Entries are '_'-separated and stored oldest first, so walking from the end lists the
			// newest first.
			String[] arr = cache_list.split("_");
			for (int i = arr.length-1;i>=0;i--) {
				try {
					String word = arr[i];
					if (word.length() == 0)
						continue;
					SharedClass.appendLog(search + " cache_list " + word + " ");
					SharedClass.appendLog(search.toLowerCase().substring(0, 1) + " cache_list " + word.toLowerCase().substring(0, 1) + " ");
					boolean append = false;
					boolean added_to_top = false;
					if (word.equalsIgnoreCase(search)) {
						append = true;
						added_to_top = true;
					} else if (word.toLowerCase().substring(0, 1).equalsIgnoreCase(search.toLowerCase().substring(0, 1))) {
						SharedClass.appendLog(word_search + " cache_list " + word + " ");
						try {
							Matcher matcher = Pattern.compile(word_search).matcher(word.toLowerCase());
							if (matcher.find()) {
								append = true;
							}
						} catch (Exception e) {
							//Exceptions when encountered regex for +
							SharedClass.appendLog(regex_search + " cache_list " + word + " ");
							Matcher matcher = Pattern.compile(regex_search).matcher(word.toLowerCase());
							if (matcher.find()) {
								append = true;
							}
						}
					}
					// Rows are added only while historyDB is open; otherwise matches are skipped
					// and the list comes back empty.
					if (append && historyDB != null && historyDB.isOpen()) {
						SearchResultList r = new SearchResultList(-2, word,"", historyDB.getCache(word));
						if (added_to_top)
							result.add(0,r);
						else
							result.add(r);
					}
				} catch (Exception e) {
					//cannot load, don't care
				}
			}
		}
		return result;
	}

	/**
	 * Rewrites the online_cache list with search removed (ignoring case) and appended as the
	 * newest entry, copying at most 19999 of the other entries in their stored order. An empty
	 * preference splits into one empty entry, so the first word is stored alone. Failures are
	 * ignored.
	 */
	public static void addOnlineCache(Context context, String search) {
		try {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			String cache_list = sharedPref.getString("online_cache", "");
			String[] arr = cache_list.split("_");
			String save = "";
			int kept = 0;
			for (String entry : arr) {
				if (!entry.equalsIgnoreCase(search) && kept < 19999) {
					kept++;
					if (save.length() > 0)
						save += "_";
					save += entry;
				}
			}
			if (save.length() > 0)
				save += "_";
			save += search;
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString("online_cache", save);
			editor.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Asks getOnlineTranslation for text off the UI thread: English text goes to Korean, anything
	 * else from Korean to English. handler gets its answer (what 1 carries the body, 2 a text with a
	 * wildcard that was not sent, -2 a text over 500 characters or no service answering, -3 a
	 * failed read), or -3 when the request throws.
	 */
	public static void translateOnline(final Activity activity, final String text, final Handler handler) {
		final boolean from_english = SharedClass.isEnglish(text);
		new Thread() {
			@Override
			public void run() {
				try {
					// Passing what 0 makes a successful reply arrive with what 1, which is the
					// value translationOf checks.
					SharedClass.getOnlineTranslation(handler, from_english, text, 0, activity);
				} catch (Exception e) {
					SharedClass.appendLog(e);
					handler.sendEmptyMessage(-3);
				}
			}
		}.start();
	}

	/**
	 * The translation an answer of translateOnline carries, or "" when there is none.
	 */
	public static String translationOf(Message msg) {
		return msg.what == 1 && msg.obj != null ? SharedClass.extractTranslatedInformation(msg.obj.toString()).trim() : "";
	}

	/**
	 * Why an answer of translateOnline for text carries no translation, as a string resource.
	 */
	public static int translationFailure(Message msg, String text) {
		if (msg.what == 2) {
			return R.string.analyzer_wildcard;
		}
		// -2 covers both the over-500 refusal and total failure, so the text length tells them
		// apart; for example, 501 characters gives analyzer_too_long.
		return msg.what == -2 && text.length() > 500 ? R.string.analyzer_too_long : R.string.details_translate_fail;
	}

	/**
	 * Keeps the online translation of a word the dictionary lacks: its text in historyDB and the word
	 * in online_cache, so later searches list it as a cache row that opens offline.
	 */
	public static void keepOnlineTranslation(Context context, String word, String text) {
		if (historyDB != null && historyDB.isOpen()) {
			historyDB.addCache(word, text);
		}
		// The word is listed even when historyDB is closed, but getOnlineCacheList then shows no
		// row for it.
		addOnlineCache(context, word);
	}

	/**
	 * True only when an active network is reported as connected; this does not prove that a server
	 * can be reached.
	 */
	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnected())
			return false;
		else
			return true;
	}

	/**
	 * Opens an email app addressed to feedback_email. The body argument becomes the subject, and
	 * the message text lists app and device details. mailto: with ACTION_SENDTO limits the choice
	 * to email apps, and NEW_TASK lets a non-activity context start it. Errors, such as having no
	 * email app, are only logged.
	 */
	public static void sendFeedback(Context context, String body) {
		try {
			String manufacturer = android.os.Build.MANUFACTURER;
			String model = android.os.Build.MODEL;
			String modelRevise;
			if (model.startsWith(manufacturer)) {
				modelRevise = capitalize(model);
			} else {
				modelRevise = capitalize(manufacturer) + " " + model;
			}
			String title = context.getString(R.string.debug);
			String line = "\n---------------------------------------------------";
			String debug = title + line;
			debug += "\nApp code: " + context.getString(R.string.app_code);
			debug += "\nApp version: " + (context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			debug += "\nModel: " + modelRevise;
			debug += "\nOS version: " + android.os.Build.VERSION.RELEASE;
			try {
				String lang = Locale.getDefault().getLanguage();
				// getScript exists from API 21 on, which the version check guards;
				// NoSuchMethodError is caught as well in case the method is missing.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Locale.getDefault().getScript().length() > 0)
					lang += "-" + Locale.getDefault().getScript();
				if (Locale.getDefault().getCountry().length() > 0)
					lang += "-" + Locale.getDefault().getCountry();
				debug += "\nDevice language: " + lang;
			} catch (Exception e) {
				debug += "\nDevice language: " + Locale.getDefault().toString();
			} catch (NoSuchMethodError e) {
				debug += "\nDevice language: " + Locale.getDefault().toString();
			}
			debug += "\nISO Country Code: " + Locale.getDefault().getCountry();
			debug += "\nInstall Source: " + install_source;
			debug += "\n\n";
			String mailto = "mailto:";
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setData(Uri.parse(mailto));
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{feedback_email});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, body + "");
			emailIntent.putExtra(Intent.EXTRA_TEXT, debug);
			emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(emailIntent);
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}
	}

	/**
	 * Upper-cases only the first character, e.g. "abc def" gives "Abc def"; null or empty input
	 * gives "".
	 */
	public static String capitalize(String str) {
		if(str == null || str.length() == 0) {
			return "";
		}
		char first = str.charAt(0);
		if (Character.isUpperCase(first)) {
			return str;
		} else {
			return Character.toUpperCase(first) + str.substring(1);
		}
	}

	/**
	 * Sends through the application's APP_TRACKER. The application must be DictApplication, and
	 * this form has no catch around the cast.
	 */
	public static void sendTrackerEvent(Activity activity, String category, String action, String label) {
		sendTrackerEvent(((DictApplication) activity.getApplication()).getTracker(DictApplication.TrackerName.APP_TRACKER), category, action, label);
		SharedClass.appendLog(activity.getClass().getSimpleName() + "sent tracker " + category + "|" + action + "|" + label);
	}

	/**
	 * A null tracker sends nothing, and send errors are swallowed so analytics never interrupts
	 * the caller.
	 */
	public static void sendTrackerEvent(Tracker tracker, String category, String action, String label) {
		if (tracker == null)
			return;
		try {
			tracker.send(new HitBuilders.EventBuilder()
					.setCategory(category)
					.setAction(action)
					.setLabel(label)
					.build());
			SharedClass.appendLog("sent tracker " + category + "|" + action + "|" + label);
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike the form without a value, this one also catches failures while getting the tracker;
	 * the log line is written either way.
	 */
	public static void sendTrackerEvent(Activity activity, String category, String action, String label, long value) {
		try {
			sendTrackerEvent(((DictApplication) activity.getApplication()).getTracker(DictApplication.TrackerName.APP_TRACKER), category, action, label, value);
		} catch (Exception e) {
		}
		SharedClass.appendLog(activity.getClass().getSimpleName() + "sent tracker " + category + "|" + action + "|" + label + "|" + value);
	}

	public static void sendTrackerEvent(Tracker tracker, String category, String action, String label, long value) {
		if (tracker == null)
			return;
		try {
			tracker.send(new HitBuilders.EventBuilder()
					.setCategory(category)
					.setAction(action)
					.setLabel(label)
					.setValue(value)
					.build());
			SharedClass.appendLog("sent tracker " + category + "|" + action + "|" + label + "|" + value);
		} catch (Exception e) {
		}
	}

	/**
	 * Asks whether the user likes the app: No leads to openFeedbackDialog and Yes to
	 * openLikeDialog. The dialog cannot be cancelled, so one of the buttons has to be chosen.
	 */
	public static void openRateDialog(final Activity activity) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setMessage(activity.getResources().getString(R.string.rate_dialog_msg));

		alertDialog.setNegativeButton(activity.getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sendTrackerEvent(activity, "Track rating", "Don't like this app", ""+tap_count, 1);
						openFeedbackDialog(activity);
					}
				});

		alertDialog.setPositiveButton(activity.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sendTrackerEvent(activity, "Track rating", "Like this app", ""+tap_count, 1);
						openLikeDialog(activity);
					}
				});

		AlertDialog alert = alertDialog.create();
		alert.setCancelable(false);
		alert.show();
	}

	/**
	 * Stops tap counting by storing -1, then offers the store page. The -1 lasts until the next
	 * update_version, when loadAndApplyPreferences restarts counting at 0.
	 */
	public static void openLikeDialog(final Activity activity) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("tap_count", -1);
		editor.commit();
		SharedClass.tap_count = -1;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.rate_result));
		builder.setMessage(activity.getResources().getString(R.string.like_dialog_msg));

		builder.setNegativeButton(activity.getResources().getString(R.string.later),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedClass.sendTrackerEvent(activity, "Track rating", "Tap later", ""+tap_count, 1);
						dialog.dismiss();
					}
				});

		builder.setPositiveButton(activity.getResources().getString(R.string.rating), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedClass.sendTrackerEvent(activity, "Track rating", "Go app store", ""+tap_count, 1);
						dialog.dismiss();
						routeToAppStore(activity);
					}
				});

		AlertDialog alert = builder.create();
		alert.setCancelable(false);
		alert.show();
	}

	/**
	 * Stores -3, which survives version updates, so a user who reached this dialog is not asked to
	 * rate again.
	 */
	public static void openFeedbackDialog(final Activity activity) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("tap_count", -3);
		editor.commit();
		SharedClass.tap_count = -3;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.feedback_dialog_title);
		builder.setMessage(activity.getResources().getString(R.string.feedback_dialog_msg));

		builder.setNegativeButton(activity.getResources().getString(R.string.no_thanks),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedClass.sendTrackerEvent(activity, "Track rating", "No feedback", ""+tap_count, 1);
						dialog.dismiss();
					}
				});

		builder.setPositiveButton(activity.getResources().getString(R.string.send_feedback), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SharedClass.sendTrackerEvent(activity, "Track rating", "Send feedback", ""+tap_count, 1);
				dialog.dismiss();
				// The feedback_email resource is a template: $2 becomes the app name and $1 the
				// feedback word, and the result is the email subject.
				String output = activity.getString(R.string.feedback_email);
				output = output.replace("$2", activity.getString(R.string.app_name));
				output = output.replace("$1", activity.getString(R.string.feedback));
				sendFeedback(activity, output);
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shows the rate dialog at most once, when rated is unset and tap_count has reached 50; rated
	 * is saved immediately. For example, 49 gives false and 50 shows the dialog. A negative
	 * tap_count never reaches 50.
	 */
	public static boolean showRateDialog(final Activity activity) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
		if (!sharedPref.getBoolean("rated", false) && 50<=tap_count) {
			openRateDialog(activity);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean("rated", true);
			editor.commit();
			return true;
		} else
			return false;
	}

	/**
	 * Fetches the main configuration file from config_link, or from config_linkb after a non-200,
	 * and stores its values. It then fetches keys and ad settings and reloads the static fields.
	 * handler gets what 0 with a map of the update fields; -2 when there is no network, a non-200,
	 * or an unverified file; and -3 on an exception. Network calls run on the calling thread.
	 */
	public static void getConfiguration(final Handler handler, final Activity activity) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		HttpURLConnection urlConnection = null;

		try {
			// Without a network it reports -2 and returns at once, skipping the key and ad fetches
			// and loadConfig.
			if(!checkInternetConnection(activity)) {
				msg.what = -2;
				try {
					sendTrackerEvent(
							activity,
							"Get configuration",
							"Internet connection is required to get configuration.",
							activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName,
							1
					);
				} catch (Exception e1) {

				}
				handler.sendMessage(msg);
				return;
			}

			HashMap<String, Object> hashMap = new HashMap<String, Object>();

			URL url;
			int responseCode;
			url = new URL(activity.getString(R.string.config_link));
			if(activity.getString(R.string.config_link).startsWith("https://")) {
				urlConnection = (HttpsURLConnection) url.openConnection();
			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}
			urlConnection.setReadTimeout(session_timeout);
			urlConnection.setConnectTimeout(socket_timeout);
			urlConnection.setRequestMethod("GET");
			urlConnection.addRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
			responseCode = urlConnection.getResponseCode();
			// Only one fallback: whatever the backup link answers is used, and a second non-200
			// ends in -2 below.
			if(responseCode != HttpURLConnection.HTTP_OK) {
				// fall back to the backup configuration link
				urlConnection.disconnect();
				url = new URL(activity.getString(R.string.config_linkb));
				if(activity.getString(R.string.config_linkb).startsWith("https://")) {
					urlConnection = (HttpsURLConnection) url.openConnection();
				} else {
					urlConnection = (HttpURLConnection) url.openConnection();
				}
				urlConnection.setReadTimeout(session_timeout);
				urlConnection.setConnectTimeout(socket_timeout);
				urlConnection.setRequestMethod("GET");
				urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
				responseCode = urlConnection.getResponseCode();
				appendLog(activity.getString(R.string.config_linkb) + " " + responseCode);
			}
			String line;
			if(responseCode == HttpURLConnection.HTTP_OK) {
				SharedPreferences sharedDataPref = PreferenceManager.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor editor = sharedDataPref.edit();
				// These removals are committed only once the verify line has matched, so a body
				// without it leaves the stored values as they are.
				editor.remove("config"); // remove old data
				editor.remove("ttsLink");
				editor.remove("ttsLink2");
				editor.remove("ttsLink3");
				editor.remove("ttsLink4");
				editor.remove("translate");
				editor.remove("translate2");
				editor.remove("translate3");
				editor.remove("translate4");
				editor.remove("definition");
				editor.remove("phraseLink");
				editor.remove("review");
				editor.remove("policyLink");
				editor.remove("twitPage");
				editor.remove("twitAppPage");
				editor.remove("fbPage");
				editor.remove("fbAppPage");
				editor.remove("instagramPage");
				editor.remove("homepage");
				editor.remove("share");
				editor.remove("email");
				editor.remove("nativeAdRange_v2");
				editor.remove("nativeAdLine");
				editor.remove("nextAdProvider_v2");
				editor.remove("sessionTimeout");
				editor.remove("socketTimeout");
				editor.remove("textNativeAdRatio");
				editor.remove("nativeTimeout");
				editor.remove("isFullTracker");
				editor.remove("cacheDate");
				editor.remove("cacheLife");
				editor.remove("shouldShowAds");
				editor.remove("ADMOB_NATIVE_ID");
				editor.remove("FACEBOOK_NATIVE_ID");
				editor.remove("FACEBOOK_NATIVE_RECTANGLE_ID");
				editor.remove("FACEBOOK_NATIVE_BANNER_ID");
				editor.remove("FLURRY_NATIVE_ID");
				editor.remove("ADMOB_STANDARD_ID");
				editor.remove("ADMOB_INTERSTITIAL_ID");
				editor.remove("ADMOB_REWARDED_VIDEO_ID");
				editor.remove("MOPUB_NATIVE_ID");
				editor.remove("NATIVE_AD_RANGE_V2");
				editor.remove("NEXT_AD_PROVIDER_V2");
				editor.remove("NATIVE_AD_RANGE");
				editor.remove("NEXT_AD_PROVIDER");
				editor.remove("nativeAdRange_v2");
				editor.remove("nextAdProvider_v2");
				editor.remove("SEARCH_INFO_LINK");
				editor.remove("COLLECTION_LIMIT");
				editor.remove("CONFIG_KEY_LINK");
				editor.remove("ADS_CONFIG_LINK");
				editor.remove("crossSellLimit_v2");
				editor.remove("checkMigrateVersion");
				editor.remove("showMigrate");
				editor.remove("forceCrossSellDialog");

				BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				boolean verify = false;
				ArrayList<String> strings = new ArrayList<String>();
				while ((line = reader.readLine()) != null) {
					// Comments and blank lines are skipped, the verify line is kept apart, and
					// everything else is buffered until the body ends, so nothing is stored unless
					// verify matched.
					if(line.startsWith("#")) continue;
					if(line.trim().length() == 0) continue;
					appendLog(line);
					if(line.startsWith("verify="))
					{
						// The value must equal this app's package name exactly, e.g.
						// verify=com.drabetia.dictionary.korean.
						if(line.equals("verify="+activity.getPackageName())) verify = true;
					}
					else {
						strings.add(line);
					}
				}
				if(verify) {
					// Commits the removals above first, so keys absent from the new file stay
					// removed.
					editor.commit();
					try {
						if(isFullTracker)
							sendTrackerEvent(
								activity,
								"Get configuration",
								"Get configuration successfully",
								activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName,
								1
							);
					} catch (Exception e) {

					}
					for (String line2 : strings) {
						// Splits at the first =, so a value may itself contain =; for example,
						// share=a=b gives key share and value a=b. A line with no = throws and
						// ends the fetch with -3, after the earlier lines have already been
						// stored.
						String key = line2.substring(0, line2.indexOf("="));
						String value = line2.substring(line2.indexOf("=") + 1);

						// Update-check keys go into the map sent to the handler, for
						// checkUpdateInformation, and are not stored.
						if(line2.startsWith("version=")) {
							hashMap.put(key, value);
						} else if (line2.startsWith("minOS=")) {
							hashMap.put(key, value);
						} else if (line2.startsWith("appUpdate=")) {
							hashMap.put(key, value);
						} else if (line2.startsWith("appLink=")) {
							hashMap.put(key, value);
						} else if (line2.startsWith("newAppUpdate=")) {
							hashMap.put(key, value);
						} else if (line2.startsWith("newAppMessage=")) {
							hashMap.put(key, value);
						} else if (line2.startsWith("verify=")) {
							hashMap.put(key, value);
						} else if (line2.startsWith("nativeAdLine=")) {
							appendLog(key + " " + value);
							// Each stored value gets its own editor and commit.
							editor = sharedDataPref.edit();
							if(value.length() > 0)
								editor.putInt(key, Integer.parseInt(value));
							else
								editor.putInt(key, NATIVE_LINE_LENGTH);
							editor.commit();
						} else if (line2.startsWith("sessionTimeout=")) {
							appendLog(key + " " + value);
							editor = sharedDataPref.edit();
							if(value.length() > 0)
								editor.putInt(key, (int) (Float.parseFloat(value) * 1000));
							else
								editor.putInt(key, default_session_timeout);
							editor.commit();
						} else if (line2.startsWith("socketTimeout=")) {
							appendLog(key + " " + value);
							editor = sharedDataPref.edit();
							if(value.length() > 0)
								editor.putInt(key, (int) (Float.parseFloat(value) * 1000));
							else
								editor.putInt(key, default_socket_timeout);
							editor.commit();
						} else if (line2.startsWith("textNativeAdRatio=")) {
							appendLog(key + " " + value);
							editor = sharedDataPref.edit();
							if(value.length() > 0)
								editor.putInt(key, Integer.parseInt(value));
							else
								editor.putInt(key, default_native_text_ratio);
							editor.commit();
						} else if (line2.startsWith("flurryTimeout=")) {
							appendLog(key + " " + value);
							editor = sharedDataPref.edit();
							if(value.length() > 0)
								editor.putInt(key, (int) (Float.parseFloat(value) * 1000));
							else
								editor.putInt(key, 5000);
							editor.commit();
						} else if (line2.startsWith("COLLECTION_LIMIT=")) {
							appendLog(key + " " + value);
							editor = sharedDataPref.edit();
							if(value.length() > 0)
								editor.putInt(key, Integer.parseInt(value));
							else
								editor.putInt(key, 30);
							editor.commit();
						} else if (line2.startsWith("isFullTracker=")) {
							appendLog(key + " " + value);
							editor = sharedDataPref.edit();
							if(value.length() > 0) {
								// T in any case turns the tracker on, and so does an empty value;
								// any other value turns it off.
								if (value.equalsIgnoreCase("T"))
									editor.putBoolean(key, true);
								else
									editor.putBoolean(key, false);
							}
							else
								editor.putBoolean(key, true);
							editor.commit();
						} else if (line2.startsWith("cacheLife=")) {
							appendLog(key + " " + value);
							editor = sharedDataPref.edit();
							if(value.length() > 0)
								editor.putInt(key, Integer.parseInt(value));
							else
								editor.putInt(key, defaultCacheLifeTime);
							editor.commit();
						} else if (line2.startsWith("shouldShowAds=")) {
							appendLog(key + " " + value);
							editor = sharedDataPref.edit();
							// Only the exact value NO stores false; anything else, including an
							// empty value, stores true.
							if(value.length() > 0 && value.equals("NO"))
								editor.putBoolean(key, false);
							else
								editor.putBoolean(key, true);
							editor.commit();
						} else if (line2.startsWith("showMigrate=")) {
							appendLog(key + " " + value);
							editor = sharedDataPref.edit();
							if(value.length() > 0 && value.equals("NO"))
								editor.putBoolean(key, false);
							else
								editor.putBoolean(key, true);
							editor.commit();
						} else if (line2.startsWith("crossSellLimit_v2=")) {
							appendLog(key + " " + value);
							editor = sharedDataPref.edit();
							if(value.length() > 0)
								editor.putInt(key, Integer.parseInt(value));
							else
								editor.putInt(key, 3);
							editor.commit();
						} else if (line2.startsWith("checkMigrateVersion=")) {
							appendLog(key + " " + value);
							editor = sharedDataPref.edit();
							if(value.length() > 0)
								editor.putInt(key, Integer.parseInt(value));
							else
								editor.putInt(key, 1236);
							editor.commit();
						} else if (line2.startsWith("forceCrossSellDialog=")) {
							appendLog(key + " " + value);
							editor = sharedDataPref.edit();
							if(value.length() > 0 && value.equals("NO"))
								editor.putBoolean(key, false);
							else
								editor.putBoolean(key, true);
							editor.commit();
						}else {
							appendLog(key + " " + value);
							editor = sharedDataPref.edit();
							editor.putString(key, value);
							editor.commit();
						}
					}
					// Marks that a verified configuration is stored; loadConfig copies this flag
					// into has_config_info.
					editor.putBoolean("config", true);
					editor.commit();
				}
				reader.close();
				strings.clear();
				msg.obj = hashMap;
				// A 200 without the right verify line also reports -2, and the removals are never
				// committed.
				msg.what = verify ? 0 : -2;
			} else {
				msg.what = -2;
				try {
					sendTrackerEvent(
							activity,
							"Get configuration",
							"Internet connection is required to get configuration.",
							activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName,
							1
					);
				} catch (Exception e1) {

				}
			}
			if(responseCode == HttpURLConnection.HTTP_OK) urlConnection.getInputStream().close();
			urlConnection.disconnect();
		} catch (Exception e) {
			appendLog(e);
			if(urlConnection != null) urlConnection.disconnect();
			msg.what = -3;
			try {
				sendTrackerEvent(
						activity,
						"Get configuration",
						"Unable to get the configuration",
						activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName,
						1
				);
			} catch (Exception e1) {

			}
		}

		// Key and ad settings are fetched and loadConfig reloads the fields after every outcome
		// except the no-network return above.
		getKeyConfiguration(activity);
		getAdsConfiguration(activity);

		loadConfig(activity);
		appendLog("send config callback");
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Fetches the speech and translation key file and rebuilds voice_key and translate_key as
	 * '|'-joined lists. It returns 0 for a file with verify=completed and -1 otherwise. The link
	 * is config_key_link when set, else config_link2 if a test request returns 200, else
	 * config_link3.
	 */
	static public int getKeyConfiguration(final Activity activity) {

		HttpURLConnection urlConnection = null;
		try {
			String link = "";
			if(activity.getString(R.string.config_link2).length() > 0) {
				link = activity.getString(R.string.config_link2);
			}
			if(config_key_link.length() > 0) {
				link = config_key_link;
			} else {
				if (testSoundLink(activity.getString(R.string.config_link2)) != HttpURLConnection.HTTP_OK)
					link = activity.getString(R.string.config_link3);
			}

			URL url;
			url = new URL(link);
			if(link.startsWith("https://")) {
				urlConnection = (HttpsURLConnection) url.openConnection();
			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}
			urlConnection.setReadTimeout(session_timeout);
			urlConnection.setConnectTimeout(socket_timeout);
			urlConnection.setRequestMethod("GET");
			urlConnection.addRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
			int responseCode = urlConnection.getResponseCode();
			if(responseCode == HttpURLConnection.HTTP_OK) {
				SharedPreferences sharedDataPref = PreferenceManager.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor editor = sharedDataPref.edit();
				// Both keys are cleared once the file is verified, so the "|" joining below starts
				// fresh on each successful fetch.
				editor.remove("voice_key"); // remove old data
				editor.remove("translate_key"); // remove old data

				BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				boolean verify = false;
				ArrayList<String> strings = new ArrayList<String>();
				String line;
				while ((line = reader.readLine()) != null) {
					if(line.startsWith("#")) continue;
					if(line.trim().length() == 0) continue;
					if(line.startsWith("verify="))
					{
						if(line.equals("verify=completed")) verify = true;
					}
					else {
						strings.add(line);
					}
				}
				if(verify) {
					editor.commit();
					try {
						if(isFullTracker)
							sendTrackerEvent(
							activity,
							"Get configuration",
							"Get key configuration successfully",
							activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName,
							1
						);
					} catch (Exception e) {

					}
					for (String line2 : strings) {
						String key = line2.substring(0, line2.indexOf("="));
						String value = line2.substring(line2.indexOf("=") + 1);

						// keys of the same kind are joined with "|"
						if (line2.startsWith("ttsVoiceKey=")) {
							// Appends to what is already stored, so ttsVoiceKey=a followed by
							// ttsVoiceKey=b stores "a|b". The removal committed above keeps old
							// keys out.
							String voice_key = sharedDataPref.getString("voice_key", "");
							if(voice_key.length() > 0) voice_key += "|";
							appendLog(key);
							editor = sharedDataPref.edit();
							editor.putString("voice_key", voice_key + value);
							editor.commit();
						} else if (line2.startsWith("translateKey=")) {
							String key2 = sharedDataPref.getString("translate_key", "");
							if(key2.length() > 0) key2 += "|";
							appendLog(key);
							editor = sharedDataPref.edit();
							editor.putString("translate_key", key2 + value);
							editor.commit();
						}
					}
					reader.close();

					urlConnection.getInputStream().close();
					urlConnection.disconnect();

					// Refreshes the static lists here, so getVoiceKey and getTranslateKey use the
					// new keys without waiting for loadConfig.
					voice_key = sharedDataPref.getString("voice_key", "");
					translate_key = sharedDataPref.getString("translate_key", "");

					return 0;
				}
				reader.close();

				urlConnection.getInputStream().close();
				urlConnection.disconnect();
				return -1;
			}
		} catch (Exception e) {

		} finally {
			if(urlConnection != null) urlConnection.disconnect();
		}
		return -1;
	}

	/**
	 * Fetches ad settings for this device, passing device type, package, country and tablet flag
	 * as query parameters. A file with VERIFY=<package> replaces the four native ad keys and
	 * returns 0; anything else returns -1 and keeps the old keys.
	 */
	static public int getAdsConfiguration(final Activity activity) {
		HttpURLConnection urlConnection = null;
		try {
			String link = ads_config_link;
			link += "?device_type=android";
			link += "&app_bundle=" + activity.getPackageName();
			link += "&country_code=" + getLocation(activity);
			if(SharedClass.isLargeScreen(activity))
				link += "&tablet=true";
			else
				link += "&tablet=false";

			// fall back to the alternate host
			if(testSoundLink(link) != HttpURLConnection.HTTP_OK) {
				// The swapped link is built from ads_config_link alone, so it carries no query
				// parameters.
				if(ads_config_link.contains("config-primary.example/"))
					link = ads_config_link.replace("config-primary.example/", "config-secondary.example/");
				else if(ads_config_link.contains("config-secondary.example/"))
					link = ads_config_link.replace("config-secondary.example/", "config-primary.example/");
			}

			URL url;
			url = new URL(link);
			if(link.startsWith("https://")) {
				urlConnection = (HttpsURLConnection) url.openConnection();
			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}
			urlConnection.setReadTimeout(session_timeout);
			urlConnection.setConnectTimeout(socket_timeout);
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
			int responseCode = urlConnection.getResponseCode();
			appendLog(link + " " + responseCode);
			if(responseCode == HttpURLConnection.HTTP_OK) {
				SharedPreferences sharedDataPref = PreferenceManager.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor editor = sharedDataPref.edit();
				// Cleared once the file is verified, so keys missing from a new file stay absent.
				editor.remove("NATIVE_AD_RANGE_V2"); // remove old data
				editor.remove("NEXT_AD_PROVIDER_V2"); // remove old data
				editor.remove("NATIVE_AD_RANGE"); // remove old data
				editor.remove("NEXT_AD_PROVIDER"); // remove old data

				BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				boolean verify = false;
				ArrayList<String> strings = new ArrayList<String>();
				String line;
				while ((line = reader.readLine()) != null) {
					if(line.startsWith("#")) continue;
					if(line.trim().length() == 0) continue;
					appendLog(line);
					if(line.startsWith("VERIFY="))
					{
						if(line.equals("VERIFY=" + activity.getPackageName())) verify = true;
					}
					else {
						strings.add(line);
					}
				}
				if(verify) {
					editor.commit();
					for (String line2 : strings) {
						String key = line2.substring(0, line2.indexOf("="));
						String value = line2.substring(line2.indexOf("=") + 1);

						appendLog(key + " " + value);
						if (line2.startsWith("NATIVE_AD_RANGE=")) {
							sharedDataPref.getString("NATIVE_AD_RANGE", "");
							editor = sharedDataPref.edit();
							editor.putString("NATIVE_AD_RANGE", value);
							editor.commit();
						} else if (line2.startsWith("NEXT_AD_PROVIDER=")) {
							sharedDataPref.getString("NEXT_AD_PROVIDER", "");
							editor = sharedDataPref.edit();
							editor.putString("NEXT_AD_PROVIDER", value);
							editor.commit();
						} else if (line2.startsWith("NATIVE_AD_RANGE_V2=")) {
							sharedDataPref.getString("NATIVE_AD_RANGE_V2", "");
							editor = sharedDataPref.edit();
							editor.putString("NATIVE_AD_RANGE_V2", value);
							editor.commit();
						} else if (line2.startsWith("NEXT_AD_PROVIDER_V2=")) {
							sharedDataPref.getString("NEXT_AD_PROVIDER_V2", "");
							editor = sharedDataPref.edit();
							editor.putString("NEXT_AD_PROVIDER_V2", value);
							editor.commit();
						}
					}
					reader.close();
					strings.clear();

					urlConnection.getInputStream().close();
					urlConnection.disconnect();
					return 0;
				}
				reader.close();

				urlConnection.getInputStream().close();
				urlConnection.disconnect();
				return -1;
			}
		} catch (Exception e) {

		} finally {
			if(urlConnection != null) urlConnection.disconnect();
		}
		return -1;
	}

	/**
	 * True when a package with that name is installed; getPackageInfo throws NameNotFoundException
	 * otherwise.
	 */
	static public boolean isExist(String uri, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

    /**
     * Launches the phrasebook app when it is installed; otherwise a dialog offers to open its
     * store page. Errors are swallowed.
     */
    public static void openPhrasebook(Activity activity){
        try{
            if (isExist(phrasebookID, activity)) {
                sendTrackerEvent(activity, "App Corner action", "Launch Phrasebook App", "" + Build.VERSION.RELEASE, 1);
                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(phrasebookID);
                if (launchIntent != null) {
                    activity.startActivity(launchIntent);
                }
            }else{
                sendTrackerEvent(activity, "App Corner action", "Go to App Store", "" + Build.VERSION.RELEASE, 1);
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        openNewApp(activity, phrasebookID);
                    }
                };
                DialogInterface.OnClickListener onLater = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                };
                alert.setMessage(R.string.phrasebook_msg);
                alert.setPositiveButton(activity.getString(R.string.phrasebook_option_ok), onOk);
                alert.setNeutralButton(activity.getString(R.string.phrasebook_option_later), onLater);

                AlertDialog dialog = alert.create();
                dialog.setCancelable(true);
                dialog.show();
            }            
        } catch (Exception e) {
            
        }
    }   

    /**
     * Opens market_link plus the package name. If no app can handle that, it opens homePage as a
     * Custom Tab instead.
     */
    public static void openNewApp(Activity activity, final String link) {
        try {
            sendTrackerEvent(activity, "Track rating", "Go to App Store New App", "" + tap_count, 1);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.market_link) + link));
            activity.startActivity(intent);
        }catch (Exception ex) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(homePage));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Bundle extras = new Bundle();
                extras.putBinder(EXTRA_CUSTOM_TABS_SESSION, null);
                intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", activity.getResources().getColor(R.color.theme_color));
                intent.putExtras(extras);
            } 
            activity.startActivity(intent);
        } 
    }

    /**
     * Decides from the map getConfiguration returns whether to show a new-app or update dialog,
     * and returns false only when a forced dialog (value 2) is shown. Nothing is shown unless
     * minOS is positive and SDK_INT is at least minOS. The new-app prompt comes first when appLink
     * names a package that is not installed; otherwise appUpdate decides. When manually is true
     * and no dialog was shown, a latest-version notice appears. A non-numeric value makes parseInt
     * throw to the caller.
     */
    public static boolean checkUpdateInformation(final Activity activity, HashMap<String, String> infor, boolean manually) {
        int appUpdate = -1;
        int newAppUpdate = -1;
        int minOS = 0;
        // set once an update dialog has been put up, so the "latest version" notice is skipped
        boolean notified = false;
        boolean normalStart = true;
        String link = "";

        if (infor.containsKey("appUpdate")) {
            appUpdate = Integer.parseInt(infor.get("appUpdate"));
        }

        if (infor.containsKey("newAppUpdate")) {
            newAppUpdate = Integer.parseInt(infor.get("newAppUpdate"));
        }        

        if (infor.containsKey("minOS")) {
            minOS = Integer.parseInt(infor.get("minOS"));
        }

        if (infor.containsKey("appLink")) {
            link = infor.get("appLink");
        }

        if ((Build.VERSION.SDK_INT >= minOS) && (minOS > 0)) {
            // newAppUpdate 1 offers the new app with a later option. newAppUpdate 2 shows a dialog
            // whose only button opens the store and finishes the activity.
            if ((newAppUpdate > 0) && (infor.containsKey("appLink")) && (link.length() > 0) && (!isExist(link, activity))) {
                String msg = infor.get("newAppMessage");
                final String newAppLink = infor.get("appLink");
                if (msg == null) {
                    if (newAppUpdate == 1) {
                        msg = activity.getString(R.string.upgrade_alert);
                    } else {
                        msg = activity.getString(R.string.upgrade_alert_force);
                    }
                }
                
                try {
                    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                    alert.setTitle(R.string.upgrade_title);

                    if (newAppUpdate == 2) {                        
                        DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                sendTrackerEvent(activity, "Track rating", "Tap Download New App", "2", 1);
                                openNewApp(activity, newAppLink);                            
                                Intent intent = new Intent();
                                activity.setResult(Activity.RESULT_OK, intent);
                                // close activity
                                Bundle extras = new Bundle();
                                extras.putBoolean("close", true);
                                intent.putExtras(extras);
                                activity.finish();
                            }
                        };

                        alert.setMessage(msg);
                        alert.setNeutralButton(activity.getString(R.string.ok), onOk);
                        normalStart = false;
                    } else {
                        DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                sendTrackerEvent(activity, "Track rating", "Tap Download New App", "1", 1);
                                openNewApp(activity, newAppLink);                                    
                            }
                        };
                        DialogInterface.OnClickListener onLater = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                sendTrackerEvent(activity, "Track rating", "Cancel Download New App", "1", 1);
                                dialog.dismiss();
                            }
                        };

                        alert.setMessage(msg);
                        alert.setPositiveButton(activity.getString(R.string.ok), onOk);
                        alert.setNeutralButton(activity.getString(R.string.download_later), onLater);
                        normalStart = true;                        
                    }

                    AlertDialog dialog = alert.create();
                    if (newAppUpdate == 2) {
                        dialog.setCancelable(false);
                    } else {
                        // The OK and Later buttons dismiss the dialog, so this event is sent only
                        // when the user cancels it.
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                sendTrackerEvent(activity, "Track rating", "Cancel Download New App", "1", 1);
                            }
                        });                            
                    }
                    // counts as notified even if show() fails
                    notified = true;
                    dialog.show();
                    
                } catch (Exception ex) {
                    appendLog(ex);
                } 

            } else {
                if ((appUpdate > 0) && (infor.containsKey("appUpdate"))) {
                    String version = "";
                    try {
                        version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                    } catch (Exception ex) {
                        appendLog(ex);
                    }

                    boolean isLatest = true;
                    // Identical version strings, or none served, skip the prompt entirely.
                    if (infor.containsKey("version") && !version.equals(infor.get("version"))) {
                        if ((appUpdate > 0) || (manually)) {
                            if (version.equals("")) {
                                isLatest = false;
                            } else {
                                String[] latest = infor.get("version").split("\\.");
                                String[] current = version.split("\\.");
                                // With different part counts, parts are compared in turn with
                                // missing ones taken as 0; for example, latest 2.1 against current
                                // 2.0.5 compares 1 > 0, so an update is offered. Equal counts
                                // compare up to the first three parts, so 3.2.1 against 3.2.0
                                // offers an update.
                                if (latest.length != current.length) {
                                    isLatest = true;
                                    for (int i = 0; i < Math.max(latest.length, current.length); i++) {
                                        int l = 0;
                                        if (i < latest.length) {
                                            l = Integer.parseInt(latest[i]);
                                        }

                                        int c = 0;
                                        if (i < current.length) {
                                            c = Integer.parseInt(current[i]);
                                        }

                                        if (l > c) {
                                            isLatest = false;
                                            break;
                                        }

                                        if (l < c) {
                                            isLatest = true;
                                            break;
                                        }
                                    }
                                } else {
                                    if (Integer.parseInt(latest[0]) > Integer.parseInt(current[0])) {
                                        isLatest = false;
                                    } else {
                                        if (Integer.parseInt(latest[0]) == Integer.parseInt(current[0])) {
                                            if (Integer.parseInt(latest[1]) > Integer.parseInt(current[1])) {
                                                isLatest = false;
                                            } else {
                                                if (Integer.parseInt(latest[1]) == Integer.parseInt(current[1])) {                                                    
                                                    if (Integer.parseInt(latest[2]) > Integer.parseInt(current[2])) {
                                                        isLatest = false;
                                                    } else {
                                                        isLatest = true;
                                                    }
                                                } else {
                                                    isLatest = true;
                                                }
                                            }

                                        } else {
                                            isLatest = true;
                                        }
                                    }
                                }
                            }

                            if (!isLatest) {
                                String thisNotice;
                                if (appUpdate == 2) {
                                    thisNotice = activity.getString(R.string.update_alert).replace("$", infor.get("version"));
                                } else {
                                    thisNotice = activity.getString(R.string.update_alert).replace("$", infor.get("version"));
                                }

                                try {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                                    alert.setTitle(R.string.update_title);
                                    if (appUpdate == 2) {
                                        DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                sendTrackerEvent(activity, "Track rating", "Tap Update App", "2", 1);
                                                routeToAppStore2(activity);
                                                Intent intent = new Intent();
                                                activity.setResult(Activity.RESULT_OK, intent);
                                                // close activity
                                                Bundle extras = new Bundle();
                                                extras.putBoolean("close", true);
                                                intent.putExtras(extras);
                                                activity.finish();
                                            }
                                        };
                                        alert.setMessage(thisNotice);
                                        alert.setNeutralButton(activity.getString(R.string.ok), onOk);
                                        normalStart = false;
                                    } else {
                                        DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                sendTrackerEvent(activity, "Track rating", "Tap Update App", "1", 1);
                                                routeToAppStore2(activity);
                                            }
                                        };
                                        DialogInterface.OnClickListener onLater = new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                sendTrackerEvent(activity, "Track rating", "Cancel Update App", "1", 1);
                                                dialog.dismiss();
                                            }
                                        };

                                        alert.setMessage(thisNotice);
                                        alert.setPositiveButton(activity.getString(R.string.ok), onOk);
                                        alert.setNeutralButton(activity.getString(R.string.remind_later), onLater);
                                        normalStart = true;                                        
                                    }

                                    AlertDialog dialog = alert.create();
                                    if (appUpdate == 2) {
                                        dialog.setCancelable(false);
                                    } else {
                                        // As above, only a cancel sends this event.
                                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                sendTrackerEvent(activity, "Track rating", "Cancel Update App", "1", 1);
                                            }
                                        });                                    
                                    }
                                    dialog.show();
                                    // Here notified is set only after show() returns, unlike in
                                    // the new-app branch.
                                    notified = true;
                                } catch (Exception ex) {
                                    appendLog(ex);
                                }
                            }
                        }
                    }

                }
            }
        }

        if (!notified) {
            if (manually) {
                try {
                    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                    // The title shows the installed version in place of the % in the version
                    // resource.
                    alert.setTitle(activity.getString(R.string.version).replace("%", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName));
                    DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    };

                    alert.setMessage(R.string.version_latest);
                    alert.setNeutralButton(activity.getString(R.string.ok), onOk);
                    AlertDialog dialog = alert.create();
                    dialog.show();
                } catch (Exception ex) {
                    appendLog(ex);
                }
            }
        }

        // False tells the caller that a forced dialog will finish the activity.
        return normalStart;
    }
    
    /**
     * Scales a text view by the chosen font size factor, e.g. index 4 turns 20 px into 26 px; for
     * auto-sizing views the min and max sizes are scaled too. It multiplies the current size, so a
     * second call on the same view scales it again.
     */
    public static void resizeTextView(final TextView textView, Context context) {
        int type = TextViewCompat.getAutoSizeMaxTextSize(textView);
        // -1 means auto-sizing is off
        if (type == -1) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * font_size_values[font_size_index]);
        }else{
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * font_size_values[font_size_index]);
            try {
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, (int) (TextViewCompat.getAutoSizeMinTextSize(textView) * font_size_values[font_size_index]), (int) (TextViewCompat.getAutoSizeMaxTextSize(textView) * font_size_values[font_size_index]), 1, TypedValue.COMPLEX_UNIT_PX);
            }catch (Exception ex) {
                appendLog(ex);
            }
        }
        if (font_size_index <= 2){
            // Line spacing changes only at the default size or smaller: line_space is added and
            // the factor is used as the multiplier, e.g. 0.7 at index 0.
            textView.setLineSpacing(context.getResources().getDimension(R.dimen.line_space), font_size_values[font_size_index]);
        }
    }

    /**
     * Scales padding by the font size factor. Below the default size only left and right shrink,
     * while top and bottom use the factor 1.0 at index 2; at or above the default all four sides
     * scale. Like resizeTextView it multiplies current values, so repeated calls compound.
     */
    public static void resizePadding(View view, Context context) {
        if (font_size_index < 2){
            view.setPadding((int)(view.getPaddingLeft()* font_size_values[font_size_index]), 
                            (int)(view.getPaddingTop() * font_size_values[2]), 
                            (int)(view.getPaddingRight() * font_size_values[font_size_index]), 
                            (int)(view.getPaddingBottom() * font_size_values[2]));
        }else{
            view.setPadding((int)(view.getPaddingLeft()* font_size_values[font_size_index]), 
                            (int)(view.getPaddingTop() * font_size_values[font_size_index]), 
                            (int)(view.getPaddingRight() * font_size_values[font_size_index]), 
                            (int)(view.getPaddingBottom() * font_size_values[font_size_index]));
        }
    }

    /**
     * Country code for network requests. It uses the SIM's country when that is 1 to 3 letters,
     * else the network's country on non-CDMA phones (the platform marks that value unreliable on
     * CDMA), else the default locale's country, which may be "". Telephony values are upper-cased,
     * e.g. kr becomes KR.
     */
    public static String getLocation(Context context) {
        String location = Locale.getDefault().getCountry();
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

            String simCountry = telephonyManager.getSimCountryIso();
            if ((simCountry != null) && (simCountry.length() <= 3) && (simCountry.length() > 0)) {
                location = simCountry.toUpperCase(Locale.US);
            } else {
                if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    String networkCountry = telephonyManager.getNetworkCountryIso();

                    if ((networkCountry != null) && (networkCountry.length() <= 3) && (networkCountry.length() > 0)) {
                        location = networkCountry.toUpperCase(Locale.US);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    } 

    /**
     * Maps a country code to a regional google.* domain, e.g. KR gives google.co.kr and BR gives
     * google.com.br; unknown or empty codes give google.com. Matching ignores case, so the
     * upper-case codes from getLocation match.
     */
    public static String getDomain(Context context)
    {
        String location = getLocation(context);
        String domain = "google.com";

        if (location.equalsIgnoreCase("ac"))
        {
            domain = "google.ac";
        }
        else if (location.equalsIgnoreCase("ad"))
        {
            domain = "google.ad";
        }
        else if (location.equalsIgnoreCase("ae"))
        {
            domain = "google.ae";
        }
        else if (location.equalsIgnoreCase("af"))
        {
            domain = "google.com.af";
        }
        else if (location.equalsIgnoreCase("ag"))
        {
            domain = "google.com.ag";
        }
        else if (location.equalsIgnoreCase("ai"))
        {
            domain = "google.com.ai";
        }
        else if (location.equalsIgnoreCase("al"))
        {
            domain = "google.al";
        }
        else if (location.equalsIgnoreCase("am"))
        {
            domain = "google.am";
        }
        else if (location.equalsIgnoreCase("ao"))
        {
            domain = "google.co.ao";
        }
        else if (location.equalsIgnoreCase("ar"))
        {
            domain = "google.com.ar";
        }
        else if (location.equalsIgnoreCase("as"))
        {
            domain = "google.as";
        }
        else if (location.equalsIgnoreCase("at"))
        {
            domain = "google.at";
        }
        else if (location.equalsIgnoreCase("au"))
        {
            domain = "google.com.au";
        }
        else if (location.equalsIgnoreCase("az"))
        {
            domain = "google.az";
        }
        else if (location.equalsIgnoreCase("ba"))
        {
            domain = "google.ba";
        }
        else if (location.equalsIgnoreCase("bd"))
        {
            domain = "google.com.bd";
        }
        else if (location.equalsIgnoreCase("be"))
        {
            domain = "google.be";
        }
        else if (location.equalsIgnoreCase("bf"))
        {
            domain = "google.bf";
        }
        else if (location.equalsIgnoreCase("bg"))
        {
            domain = "google.bg";
        }
        else if (location.equalsIgnoreCase("bh"))
        {
            domain = "google.com.bh";
        }
        else if (location.equalsIgnoreCase("bi"))
        {
            domain = "google.bi";
        }
        else if (location.equalsIgnoreCase("bj"))
        {
            domain = "google.bj";
        }
        else if (location.equalsIgnoreCase("bn"))
        {
            domain = "google.com.bn";
        }
        else if (location.equalsIgnoreCase("bo"))
        {
            domain = "google.com.bo";
        }
        else if (location.equalsIgnoreCase("br"))
        {
            domain = "google.com.br";
        }
        else if (location.equalsIgnoreCase("bs"))
        {
            domain = "google.bs";
        }
        else if (location.equalsIgnoreCase("bt"))
        {
            domain = "google.bt";
        }
        else if (location.equalsIgnoreCase("bw"))
        {
            domain = "google.co.bw";
        }
        else if (location.equalsIgnoreCase("by"))
        {
            domain = "google.by";
        }
        else if (location.equalsIgnoreCase("bz"))
        {
            domain = "google.com.bz";
        }
        else if (location.equalsIgnoreCase("ca"))
        {
            domain = "google.ca";
        }
        else if (location.equalsIgnoreCase("kh"))
        {
            domain = "google.com.kh";
        }
        else if (location.equalsIgnoreCase("cc"))
        {
            domain = "google.cc";
        }
        else if (location.equalsIgnoreCase("cd"))
        {
            domain = "google.cd";
        }
        else if (location.equalsIgnoreCase("cf"))
        {
            domain = "google.cf";
        }
        else if (location.equalsIgnoreCase("cat"))
        {
            domain = "google.cat";
        }
        else if (location.equalsIgnoreCase("cg"))
        {
            domain = "google.cg";
        }
        else if (location.equalsIgnoreCase("ch"))
        {
            domain = "google.ch";
        }
        else if (location.equalsIgnoreCase("ci"))
        {
            domain = "google.ci";
        }
        else if (location.equalsIgnoreCase("ck"))
        {
            domain = "google.co.ck";
        }
        else if (location.equalsIgnoreCase("cl"))
        {
            domain = "google.cl";
        }
        else if (location.equalsIgnoreCase("cm"))
        {
            domain = "google.cm";
        }
        else if (location.equalsIgnoreCase("cn"))
        {
            domain = "google.cn";
        }
        else if (location.equalsIgnoreCase("co"))
        {
            domain = "google.com.co";
        }
        else if (location.equalsIgnoreCase("cr"))
        {
            domain = "google.co.cr";
        }
        else if (location.equalsIgnoreCase("cu"))
        {
            domain = "google.com.cu";
        }
        else if (location.equalsIgnoreCase("cv"))
        {
            domain = "google.cv";
        }
        else if (location.equalsIgnoreCase("cy"))
        {
            domain = "google.com.cy";
        }
        else if (location.equalsIgnoreCase("cz"))
        {
            domain = "google.cz";
        }
        else if (location.equalsIgnoreCase("de"))
        {
            domain = "google.de";
        }
        else if (location.equalsIgnoreCase("dj"))
        {
            domain = "google.dj";
        }
        else if (location.equalsIgnoreCase("dk"))
        {
            domain = "google.dk";
        }
        else if (location.equalsIgnoreCase("dm"))
        {
            domain = "google.dm";
        }
        else if (location.equalsIgnoreCase("do"))
        {
            domain = "google.com.do";
        }
        else if (location.equalsIgnoreCase("dz"))
        {
            domain = "google.dz";
        }
        else if (location.equalsIgnoreCase("ec"))
        {
            domain = "google.com.ec";
        }
        else if (location.equalsIgnoreCase("ee"))
        {
            domain = "google.ee";
        }
        else if (location.equalsIgnoreCase("eg"))
        {
            domain = "google.com.eg";
        }
        else if (location.equalsIgnoreCase("es"))
        {
            domain = "google.es";
        }
        else if (location.equalsIgnoreCase("et"))
        {
            domain = "google.com.et";
        }
        else if (location.equalsIgnoreCase("fi"))
        {
            domain = "google.fi";
        }
        else if (location.equalsIgnoreCase("fj"))
        {
            domain = "google.com.fj";
        }
        else if (location.equalsIgnoreCase("fm"))
        {
            domain = "google.fm";
        }
        else if (location.equalsIgnoreCase("fr"))
        {
            domain = "google.fr";
        }
        else if (location.equalsIgnoreCase("ga"))
        {
            domain = "google.ga";
        }
        else if (location.equalsIgnoreCase("ge"))
        {
            domain = "google.ge";
        }
        else if (location.equalsIgnoreCase("gf"))
        {
            domain = "google.gf";
        }
        else if (location.equalsIgnoreCase("gg"))
        {
            domain = "google.gg";
        }
        else if (location.equalsIgnoreCase("gh"))
        {
            domain = "google.com.gh";
        }
        else if (location.equalsIgnoreCase("gi"))
        {
            domain = "google.com.gi";
        }
        else if (location.equalsIgnoreCase("gl"))
        {
            domain = "google.gl";
        }
        else if (location.equalsIgnoreCase("gm"))
        {
            domain = "google.gm";
        }
        else if (location.equalsIgnoreCase("gp"))
        {
            domain = "google.gp";
        }
        else if (location.equalsIgnoreCase("gr"))
        {
            domain = "google.gr";
        }
        else if (location.equalsIgnoreCase("gt"))
        {
            domain = "google.com.gt";
        }
        else if (location.equalsIgnoreCase("gy"))
        {
            domain = "google.gy";
        }
        else if (location.equalsIgnoreCase("hk"))
        {
            domain = "google.com.hk";
        }
        else if (location.equalsIgnoreCase("hn"))
        {
            domain = "google.hn";
        }
        else if (location.equalsIgnoreCase("hr") == true)
        {
            domain = "google.hr";
        }
        else if (location.equalsIgnoreCase("ht"))
        {
            domain = "google.ht";
        }
        else if (location.equalsIgnoreCase("hu"))
        {
            domain = "google.hu";
        }
        else if (location.equalsIgnoreCase("id"))
        {
            domain = "google.co.id";
        }
        else if (location.equalsIgnoreCase("iq"))
        {
            domain = "google.iq";
        }
        else if (location.equalsIgnoreCase("ie"))
        {
            domain = "google.ie";
        }
        else if (location.equalsIgnoreCase("il"))
        {
            domain = "google.co.il";
        }
        else if (location.equalsIgnoreCase("im"))
        {
            domain = "google.im";
        }
        else if (location.equalsIgnoreCase("in"))
        {
            domain = "google.co.in";
        }
        else if (location.equalsIgnoreCase("io"))
        {
            domain = "google.io";
        }
        else if (location.equalsIgnoreCase("is"))
        {
            domain = "google.is";
        }
        else if (location.equalsIgnoreCase("it"))
        {
            domain = "google.it";
        }
        else if (location.equalsIgnoreCase("je"))
        {
            domain = "google.je";
        }
        else if (location.equalsIgnoreCase("jm"))
        {
            domain = "google.com.jm";
        }
        else if (location.equalsIgnoreCase("jo"))
        {
            domain = "google.jo";
        }
        else if (location.equalsIgnoreCase("jp"))
        {
            domain = "google.co.jp";
        }
        else if (location.equalsIgnoreCase("ke"))
        {
            domain = "google.co.ke";
        }
        else if (location.equalsIgnoreCase("ki"))
        {
            domain = "google.ki";
        }
        else if (location.equalsIgnoreCase("kg"))
        {
            domain = "google.kg";
        }
        else if (location.equalsIgnoreCase("kr"))
        {
            domain = "google.co.kr";
        }
        else if (location.equalsIgnoreCase("kw"))
        {
            domain = "google.com.kw";
        }
        else if (location.equalsIgnoreCase("kz"))
        {
            domain = "google.kz";
        }
        else if (location.equalsIgnoreCase("la"))
        {
            domain = "google.la";
        }
        else if (location.equalsIgnoreCase("lb"))
        {
            domain = "google.com.lb";
        }
        else if (location.equalsIgnoreCase("lc"))
        {
            domain = "google.com.lc";
        }
        else if (location.equalsIgnoreCase("li") == true)
        {
            domain = "google.li";
        }
        else if (location.equalsIgnoreCase("lk") == true)
        {
            domain = "google.lk";
        }
        else if (location.equalsIgnoreCase("ls") == true)
        {
            domain = "google.co.ls";
        }
        else if (location.equalsIgnoreCase("lt") == true)
        {
            domain = "google.lt";
        }
        else if (location.equalsIgnoreCase("lu") == true)
        {
            domain = "google.lu";
        }
        else if (location.equalsIgnoreCase("lv") == true)
        {
            domain = "google.lv";
        }
        else if (location.equalsIgnoreCase("ly") == true)
        {
            domain = "google.com.ly";
        }
        else if (location.equalsIgnoreCase("ma") == true)
        {
            domain = "google.co.ma";
        }
        else if (location.equalsIgnoreCase("md") == true)
        {
            domain = "google.md";
        }
        else if (location.equalsIgnoreCase("me") == true)
        {
            domain = "google.me";
        }
        else if (location.equalsIgnoreCase("mg") == true)
        {
            domain = "google.mg";
        }
        else if (location.equalsIgnoreCase("mk") == true)
        {
            domain = "google.mk";
        }
        else if (location.equalsIgnoreCase("ml") == true)
        {
            domain = "google.ml";
        }
        else if (location.equalsIgnoreCase("mm"))
        {
            domain = "google.com.mm";
        }
        else if (location.equalsIgnoreCase("mn") == true)
        {
            domain = "google.mn";
        }
        else if (location.equalsIgnoreCase("ms"))
        {
            domain = "google.ms";
        }
        else if (location.equalsIgnoreCase("mt"))
        {
            domain = "google.com.mt";
        }
        else if (location.equalsIgnoreCase("mu"))
        {
            domain = "google.mu";
        }
        else if (location.equalsIgnoreCase("mv"))
        {
            domain = "google.mv";
        }
        else if (location.equalsIgnoreCase("mw"))
        {
            domain = "google.mw";
        }
        else if (location.equalsIgnoreCase("mx"))
        {
            domain = "google.com.mx";
        }
        else if (location.equalsIgnoreCase("my"))
        {
            domain = "google.com.my";
        }
        else if (location.equalsIgnoreCase("mz"))
        {
            domain = "google.co.mz";
        }
        else if (location.equalsIgnoreCase("na"))
        {
            domain = "google.com.na";
        }
        else if (location.equalsIgnoreCase("ne"))
        {
            domain = "google.ne";
        }
        else if (location.equalsIgnoreCase("nf"))
        {
            domain = "google.com.nf";
        }
        else if (location.equalsIgnoreCase("ng"))
        {
            domain = "google.com.ng";
        }
        else if (location.equalsIgnoreCase("ni"))
        {
            domain = "google.com.ni";
        }
        else if (location.equalsIgnoreCase("nl"))
        {
            domain = "google.nl";
        }
        else if (location.equalsIgnoreCase("no"))
        {
            domain = "google.no";
        }
        else if (location.equalsIgnoreCase("np"))
        {
            domain = "google.com.np";
        }
        else if (location.equalsIgnoreCase("nr"))
        {
            domain = "google.nr";
        }
        else if (location.equalsIgnoreCase("nu"))
        {
            domain = "google.nu";
        }
        else if (location.equalsIgnoreCase("nz"))
        {
            domain = "google.co.nz";
        }
        else if (location.equalsIgnoreCase("om"))
        {
            domain = "google.com.om";
        }
        else if (location.equalsIgnoreCase("pk"))
        {
            domain = "google.com.pk";
        }
        else if (location.equalsIgnoreCase("pa"))
        {
            domain = "google.com.pa";
        }
        else if (location.equalsIgnoreCase("pe"))
        {
            domain = "google.com.pe";
        }
        else if (location.equalsIgnoreCase("ph"))
        {
            domain = "google.com.ph";
        }
        else if (location.equalsIgnoreCase("pl"))
        {
            domain = "google.pl";
        }
        else if (location.equalsIgnoreCase("pg"))
        {
            domain = "google.com.pg";
        }
        else if (location.equalsIgnoreCase("pn"))
        {
            domain = "google.pn";
        }
        else if (location.equalsIgnoreCase("pr"))
        {
            domain = "google.com.pr";
        }
        else if (location.equalsIgnoreCase("ps"))
        {
            domain = "google.ps";
        }
        else if (location.equalsIgnoreCase("pt"))
        {
            domain = "google.pt";
        }
        else if (location.equalsIgnoreCase("py"))
        {
            domain = "google.com.py";
        }
        else if (location.equalsIgnoreCase("qa"))
        {
            domain = "google.com.qa";
        }
        else if (location.equalsIgnoreCase("ro"))
        {
            domain = "google.ro";
        }
        else if (location.equalsIgnoreCase("rs"))
        {
            domain = "google.rs";
        }
        else if (location.equalsIgnoreCase("ru"))
        {
            domain = "google.ru";
        }
        else if (location.equalsIgnoreCase("rw"))
        {
            domain = "google.rw";
        }
        else if (location.equalsIgnoreCase("sa"))
        {
            domain = "google.com.sa";
        }
        else if (location.equalsIgnoreCase("sb"))
        {
            domain = "google.com.sb";
        }
        else if (location.equalsIgnoreCase("sc"))
        {
            domain = "google.sc";
        }
        else if (location.equalsIgnoreCase("se"))
        {
            domain = "google.se";
        }
        else if (location.equalsIgnoreCase("sg"))
        {
            domain = "google.com.sg";
        }
        else if (location.equalsIgnoreCase("sh"))
        {
            domain = "google.sh";
        }
        else if (location.equalsIgnoreCase("si"))
        {
            domain = "google.si";
        }
        else if (location.equalsIgnoreCase("sk"))
        {
            domain = "google.sk";
        }
        else if (location.equalsIgnoreCase("sl"))
        {
            domain = "google.com.sl";
        }
        else if (location.equalsIgnoreCase("sn"))
        {
            domain = "google.sn";
        }
        else if (location.equalsIgnoreCase("sm"))
        {
            domain = "google.sm";
        }
        else if (location.equalsIgnoreCase("so"))
        {
            domain = "google.so";
        }
        else if (location.equalsIgnoreCase("st") == true)
        {
            domain = "google.st";
        }
        else if (location.equalsIgnoreCase("sr"))
        {
            domain = "google.sr";
        }
        else if (location.equalsIgnoreCase("sv"))
        {
            domain = "google.com.sv";
        }
        else if (location.equalsIgnoreCase("td"))
        {
            domain = "google.td";
        }
        else if (location.equalsIgnoreCase("tg"))
        {
            domain = "google.tg";
        }
        else if (location.equalsIgnoreCase("th"))
        {
            domain = "google.co.th";
        }
        else if (location.equalsIgnoreCase("tj"))
        {
            domain = "google.com.tj";
        }
        else if (location.equalsIgnoreCase("tk"))
        {
            domain = "google.tk";
        }
        else if (location.equalsIgnoreCase("tl"))
        {
            domain = "google.tl";
        }
        else if (location.equalsIgnoreCase("tm"))
        {
            domain = "google.tm";
        }
        else if (location.equalsIgnoreCase("to"))
        {
            domain = "google.to";
        }
        else if (location.equalsIgnoreCase("tn"))
        {
            domain = "google.tn";
        }
        else if (location.equalsIgnoreCase("tr"))
        {
            domain = "google.com.tr";
        }
        else if (location.equalsIgnoreCase("tt"))
        {
            domain = "google.tt";
        }
        else if (location.equalsIgnoreCase("tw"))
        {
            domain = "google.com.tw";
        }
        else if (location.equalsIgnoreCase("tz"))
        {
            domain = "google.co.tz";
        }
        else if (location.equalsIgnoreCase("ua"))
        {
            domain = "google.com.ua";
        }
        else if (location.equalsIgnoreCase("ug"))
        {
            domain = "google.co.ug";
        }
        else if (location.equalsIgnoreCase("uk"))
        {
            domain = "google.co.uk";
        }
        else if (location.equalsIgnoreCase("uy"))
        {
            domain = "google.com.uy";
        }
        else if (location.equalsIgnoreCase("uz"))
        {
            domain = "google.co.uz";
        }
        else if (location.equalsIgnoreCase("vc"))
        {
            domain = "google.com.vc";
        }
        else if (location.equalsIgnoreCase("ve"))
        {
            domain = "google.co.ve";
        }
        else if (location.equalsIgnoreCase("vg"))
        {
            domain = "google.vg";
        }
        else if (location.equalsIgnoreCase("vi"))
        {
            domain = "google.co.vi";
        }
        else if (location.equalsIgnoreCase("vn"))
        {
            domain = "google.com.vn";
        }
        else if (location.equalsIgnoreCase("vu"))
        {
            domain = "google.vu";
        }
        else if (location.equalsIgnoreCase("ws") == true)
        {
            domain = "google.ws";
        }
        else if (location.equalsIgnoreCase("za"))
        {
            domain = "google.co.za";
        }
        else if (location.equalsIgnoreCase("zm"))
        {
            domain = "google.co.zm";
        }
        else if (location.equalsIgnoreCase("zw"))
        {
            domain = "google.co.zw";
        }

        return domain;
    }
    
    /**
     * Today's date in the device time zone as eight digits (year, month, day), which the sound
     * cache compares as numbers and parses back.
     */
    public static String getTodayCode()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date());
    }
    
    /**
     * Same format for a given date; null means today.
     */
    public static String getDateCode(Date date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(date != null ? date : new Date());
    }
      
    /**
     * Looks up a cached sound for query and lang and returns its file name with extension,
     * preferring .wav over .mp3, or "" when none is usable. sound_cache holds '|'-joined Base64
     * entries. Each decodes to '|'-separated fields read as query, language, a yyyyMMdd date and,
     * when present, a file name. The entry must be recent enough unless isTtsError is true, and
     * its file must exist and be non-empty under directory/sound.
     */
    public static String checkSoundCache(Context context, String query, String lang, String directory, boolean isTtsError)
    {
        String filename = "";
        String cache = "";
        
        try
        {
            SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context); 
            
            String soundCache = sPref.getString("sound_cache","");
            
            if (soundCache.length() <= 0)
            {
                return "";
            }
            
            String[] soundCaches = soundCache.split("\\|");
            
            for (int i = 0; i < soundCaches.length; i++)
            {
                cache = soundCaches[i];
                boolean equalFlag = false;
                
                String[] cacheInfo = new String(Base64.decode(cache.getBytes("UTF-8"), Base64.DEFAULT), "UTF8").split("\\|");
                                        
                // The stored query can match as written, URL-decoded, or Base64-decoded; any of
                // these sets equalFlag.
                if (cacheInfo[0].equals(query) == true)
                {
                    equalFlag = true;
                }
                else
                {
                    try
                    {
                        if (URLDecoder.decode(cacheInfo[0], "UTF-8").equals(query) == true)
                        {
                            equalFlag = true;
                        }
                    }
                    catch (Exception e) {}
                }
                
                if (equalFlag == false)
                {
                    try
                    {
                        if (new String(Base64.decode(cacheInfo[0].getBytes("UTF-8"), Base64.DEFAULT), "UTF8").equals(query) == true)
                        {
                            equalFlag = true;
                        }
                    }
                    catch (Exception e) {}
                }
                    
                if (equalFlag == true)
                {
                    
                    if (cacheInfo[1].equals(lang) == true)
                    {
                        boolean valid = false;
                        
                        long entryDate = Long.parseLong(cacheInfo[2]);
                        
                        appendLog(entryDate + " " + cacheDate);
                        
                        // A date before cacheDate fails at once. Otherwise the whole days between
                        // the entry and today must not exceed cacheLifeTime; with 180, an entry
                        // 180 days old still passes and one 181 days old does not.
                        if (Long.parseLong(cacheInfo[2]) >= Long.parseLong(cacheDate) )
                        {
                            long todayCode = Long.parseLong(getTodayCode());
                            
                            appendLog(entryDate + " " + todayCode + " " + cacheLifeTime);
                            
                            if ((new SimpleDateFormat("yyyyMMdd").parse(todayCode + "").getTime() - new SimpleDateFormat("yyyyMMdd").parse(entryDate + "").getTime())/(24*60*60*1000L) <= cacheLifeTime)
                            {
                                valid = true;
                            }
                        }
                        
                        appendLog("isValidCache " + valid);
                        
                        // isTtsError accepts stale entries, so an old recording can stand in when
                        // speech fails.
                        if ( (valid == true) || (isTtsError == true) )
                        {
                            if (cacheInfo.length == 4)
                            {
                                filename = cacheInfo[3];
                            }
                            else
                            {
                                // Without a fourth field, the entry string itself names the file.
                                filename = soundCaches[i];
                            }
                            
                            // The first matching entry with an existing file is returned; if the
                            // file is missing, the search moves on to later entries.
                            String filepath = directory + File.separator + "sound" + File.separator + filename + ".wav";
                            
                            File soundFile = new File(filepath);
                            
                            if ( (soundFile.exists()) && (soundFile.length() > 0) )
                            {
                                appendLog("filepath " + filepath);
                                
                                filename += ".wav";
                                return filename;
                            }
                            else
                            {
                                filepath = directory + File.separator + "sound" + File.separator + filename + ".mp3";
                                
                                soundFile = new File(filepath);
                                
                                if ( (soundFile.exists()) && (soundFile.length() > 0) )
                                {
                                    appendLog("filepath " + filepath);
                                    filename += ".mp3";
                                    return filename;
                                }
                                else
                                {
                                    filename = "";
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            appendLog(e);
        }
        
        return "";
    }
    
    
    /**
     * Encodes query|lang|domain|tts as one Base64 string, dropping line breaks from the query
     * first, so "a\nb" is joined as "ab". Returns "" if encoding fails.
     */
    public static String getSoundCacheName(String query, String lang, String domain, String tts)
    {
        String filename = "";
        
        try
        {
            String text = query.replace("\r\n", "").replace("\n","") + "|" + lang + "|" + domain + "|" + tts;
            
            // Base64.DEFAULT wraps output with line breaks. Those breaks are
            // stripped so the result can be used as one file name and one '|'-joined entry.
            filename = Base64.encodeToString(text.getBytes("UTF-8"), Base64.DEFAULT).replace("\r\n", "").replace("\n","");
        }
        catch (Exception e)
        {
        }
        
        return filename;
    }

	/**
	 * Labels of the codes StringDecrypter.decryptEncryptedCode reads from the dictionary database (the code
	 * tables head src/main/db/dictionary.sql); a code without a label is returned as it is.
	 */
	public static String wordUsageType(Context context, String code) {
		return codeLabel(context.getResources().getStringArray(R.array.word_usage_types), code);
	}

	/**
	 * Codes 0 to 6 map to these labels in order, e.g. 5 gives comparative.
	 */
	public static String grammarType(String code) {
		return codeLabel(new String[]{"plural", "past tense", "past participle", "present participle",
				"third person singular", "comparative", "superlative"}, code);
	}

	// "c" keys the hanja spelling, whose commas MyDBHelper.getChiDefById spaces out
	public static String chiDefType(String code) {
		return codeLabel(new String[]{"c", "character meanings"}, code);
	}

	public static String engPartOfSpeechText(Context context, String code) {
		return codeLabel(context.getResources().getStringArray(R.array.eng_pos_types), code);
	}

	/**
	 * Uses the trimmed code as an index into labels, so grammarType(" 2 ") gives "past
	 * participle". A non-numeric, negative, or too-large code is returned unchanged.
	 */
	private static String codeLabel(String[] labels, String code) {
		try {
			return labels[Integer.parseInt(code.trim())];
		} catch (Exception e) {
			return code;
		}
	}

	/**
	 * Keeps the sound cache in step with the cache settings loadConfig has just read: entries
	 * dated before cacheDate, older than cacheLifeTime days or beyond the newest SOUND_CACHE_LIMIT
	 * are dropped from the "sound_cache" preference together with their files in
	 * <filesDir>/sound. An unknown cacheDate leaves the cache as it is.
	 */
	public static void updateSoundCache(Activity activity) {
		try {
			SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(activity);
			String soundCache = sPref.getString("sound_cache", "");
			if (soundCache.length() == 0) {
				return;
			}
			// loadConfig's default "0" parses to 0, so then only age and the count limit decide. A
			// non-numeric value throws and leaves everything as it is.
			long firstDate = Long.parseLong(cacheDate);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			long today = sdf.parse(getTodayCode()).getTime();
			String directory = activity.getFilesDir().getAbsolutePath() + File.separator + "sound" + File.separator;
			String[] soundCaches = soundCache.split("\\|");
			ArrayList<String> keep = new ArrayList<String>();
			// newest entries are last
			for (int i = soundCaches.length - 1; i >= 0; i--) {
				String cache = soundCaches[i];
				if (cache.length() == 0) {
					continue;
				}
				String filename = cache;
				boolean valid = false;
				try {
					String[] cacheInfo = new String(Base64.decode(cache.getBytes("UTF-8"), Base64.DEFAULT), "UTF8").split("\\|");
					if (cacheInfo.length == 4) {
						filename = cacheInfo[3];
					}
					long code = Long.parseLong(cacheInfo[2]);
					// The limit check counts entries already kept, and the walk goes newest first,
					// so once SOUND_CACHE_LIMIT entries are kept every older one is dropped. An
					// entry that fails to decode or parse stays invalid, and its files are
					// deleted.
					valid = code >= firstDate && (today - sdf.parse(cacheInfo[2]).getTime()) / (24 * 60 * 60 * 1000L) <= cacheLifeTime && keep.size() < SOUND_CACHE_LIMIT;
				} catch (Exception e) {
				}
				if (valid) {
					// Inserting at the front restores the stored oldest-first order.
					keep.add(0, cache);
				} else {
					// Both extensions are deleted, since a cached sound may be stored as either.
					new File(directory + filename + ".wav").delete();
					new File(directory + filename + ".mp3").delete();
				}
			}
			String save = "";
			for (String cache : keep) {
				save += (save.length() > 0 ? "|" : "") + cache;
			}
			// Writes only when something changed, which avoids a commit on every start.
			if (!save.equals(soundCache)) {
				SharedPreferences.Editor editor = sPref.edit();
				editor.putString("sound_cache", save);
				editor.commit();
			}
		} catch (Exception e) {
			appendLog(e);
		}
	}
}
