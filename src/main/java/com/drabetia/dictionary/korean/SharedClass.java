package com.drabetia.dictionary.korean;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Hashtable;

public class SharedClass {
	public static Context mContext;
    public static File dir;
    public static String DB_PATH;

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
	public static final String EXTRA_CUSTOM_TABS_SESSION = "android.support.customtabs.extra.SESSION";
	public static final String EXTRA_CUSTOM_TABS_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";
	public static final String platform = "";
	private static final String TAG = "ec-dict";

	public static final int WORD_CACHE_LIMIT = 20000, SIMILAR_LIMIT = 15;
	public static final int TRANS_CACHE_LIMIT = 20000, search_criteria = 50;
	public static final int FIRST_SUGGEST_LIMIT = 40;
	public static final int SECOND_SUGGEST_LIMIT = 20;
	public static final int SOUND_CACHE_LIMIT = 20000;
	public static final int SOUND_WORD_LIMIT = 500;
	public static final int defaultCacheLifeTime = 180;
	public static final int HISTORY_LIMIT = 10000;
	public static final int HISTORY_LIMIT2 = 100;
	public static final int DEF_LIMIT = 2;
	public static float sound_speed_tts = .6f, sound_speed = 0f;
	/**
	 * These arrays are indexed by sound_speed_index and font_size_index, range 0 to 4. The default
	 * index 2 picks the middle entry.
	 */
	public static float[] sound_speed_values_tts = {.4f, .6f, 1.0f, 1.4f, 1.6f};
	public static float[] sound_speed_values = {-30f, -15.0f, 0f, 10f, 20f};
	public static float[] font_size_values = {.7f, .9f, 1.0f, 1.1f, 1.3f};
	public static final boolean close_action = false;
	public static int sound_speed_index = 2;
	public static int font_size_index = 2;
	public static final int splash_time = 100;
	public static final int interstitial_timeout = 15;
	/**
	 * These live values start equal to the default_ constants below, which keep the starting
	 * values.
	 */
	public static int session_timeout = 10000;
	public static int socket_timeout = 5000;
	public static int native_timeout = 5000;
	public static int native_text_ratio = 0;
	public static final int default_session_timeout = 10000;
	public static final int default_socket_timeout = 5000;
	public static final int default_native_timeout = 5000;
	public static final int default_native_text_ratio = 0;
	public static final int NATIVE_LINE_LENGTH = 4;
	public static final int BOOKMARK_LIMIT = 10000;
	public static final int ANALYZER_LIMIT = 1000;
	public static int cacheLifeTime = 180;
	public static final int SEARCH_LIMIT = 80;


	public static boolean app_index = false;
	public static boolean list_mode = true;
	public static boolean pro = false;
	public static boolean first_load = false;
	public static boolean app_pause = true;
	public static boolean has_config_info = false;
	public static boolean isFullTracker = true;
	public static String public_key = "";
	public static String package_name = "";
	public static String pro_id = "";
	public static String voice1 = "";
	public static String cacheDate = "";
	public static int tap_count = 0;
	public static final int speaker_icon = R.drawable.speaker;
	public static String definitionLink;
	public static String suggest;
	public static boolean show_highlight;
	public static boolean pinyin_search;
	public static String phrasebookID;
	public static String word_lang;
	public static String onlineTranslateLink, onlineSoundLink;
	public static String onlineTranslateLink2;
	public static String onlineTranslateLink3;
	public static String onlineTranslateLink4;
	public static String onlineSoundLink2;
	public static String onlineSoundLink3;
	public static String onlineSoundLink4;
	public static String native_ad_provider;
	public static String native_ad_range;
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

	public static String cookie_key;
	public static String voice_key;
	public static String voice2;
	public static String policyLink;
	public static int last_version;
	public static float action_bar_height;
	public static MyDBHelper dbConnect;
	public static HistoryDBHelper historyDB;
	public static final boolean has_iap = true;

	public static int native_line_limit, native_line_limit2 = 2;
	public static final String CONFIG_INFO = "config";

	public static final int HEADER_MP3 = 32, HEADER_WAV = 44;
	public static final String soundFolder = "sound";
	public static final String soundPrefix = "voice_";
	public static final String tempSound = "temp.mp3";
	public static final String FONT_SIZE = "font_size";
	public static final String LIST_MODE = "list_mode";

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
	public static boolean from_google = false;

	public static String install_source = "";

	public static int crosssaleLimit = 3;
	public static int crosssale_count = 0;
	public static boolean show_crosssell = true;
	public static boolean show_migrate = true;
	public static boolean force_crosssell_dialog = true;

    public static int check_migrate_version = 1236;
    public static final String CACHE_DATE = "cacheDate";

    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    static SecureRandom rnd = new SecureRandom();

    /**
     * Passes the full stack trace text on to the String overload.
     */
    public static void appendLog(Exception e) {
        StringWriter errors = new StringWriter();
        e.printStackTrace(new PrintWriter(errors));
        appendLog(errors.toString());
    }

    /**
     * Loads each font asset at most once. The check and insert share one lock so two threads
     * cannot both create it. A failed load is not cached, so it is retried on the next call, and
     * null is returned meanwhile.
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
	 * Clears background drawable callbacks through the whole tree so the drawables stop
	 * referencing the views. Any exception is ignored.
	 */
	public static void unbindDrawables(View view) {
		try {
			if (view != null) {
				if (view.getBackground() != null) {
					view.getBackground().setCallback(null);
				}
				// AdapterView does not support removeAllViews and would throw, so its children are
				// left in place.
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
     * Returns null when external storage is not mounted or any step fails.
     */
    public static Uri getIconFile(Context context) {
		AssetManager assetManager = context.getAssets();
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			try {
				String root = Environment.getExternalStorageDirectory() + "/Android/data/" +
						context.getPackageName();
				if (Build.VERSION.SDK_INT >= 8)
					root = context.getExternalFilesDir(null).getPath().replace("/files", "");
				Long fileSize = assetManager.openFd("ic_launcher.png").getLength();
				File file = new File(root + "/logo.png");
				// The cached copy is replaced only when its length differs from the asset. A file
				// of the same size is reused as it is.
				if (file.exists() && file.length() != fileSize) {
					file.delete();
				}
				if (!file.exists()) {
					// mkdir creates only the last directory level.
					file.getParentFile().mkdir();
					try {
						InputStream in = assetManager.open("ic_launcher.png");
						OutputStream out = new FileOutputStream(file);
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
	 * Returns an alpha-only, blurred copy. The blur can grow the bitmap, but passing null for the
	 * offsets means the caller is not told how far it shifted.
	 */
	public static Bitmap createOutline(Bitmap bmp, float radius) {
		Paint p = new Paint();
		p.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
		return bmp.extractAlpha(p, null);
	}

	/**
	 * Drawing an alpha-only bitmap with a coloured paint fills the shape in that colour. The
	 * output takes the drawable's intrinsic size.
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
	 * The view must already be laid out. A zero width or height makes createBitmap throw.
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
	 * Only the first character is checked, and only ASCII a to z count as English. An empty string
	 * throws inside the try and is reported as English. A null string throws before the try.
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
	 * Returns true only when R.layout.large can be inflated for the current configuration. A
	 * lookup failure returns false.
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
	 * The width is converted to dp, so 1280 px at density 2.0 gives 640 dp. Landscape compares
	 * against the sum of two banner widths, portrait against a fixed 640.
	 */
	public static boolean isExtraLargeScreen(Activity activity) {
		if (activity == null)
			return false;
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (isLandscape(activity))
			return ((float) metrics.widthPixels) / metrics.density >= (AdsController.banner_widths[1] + AdsController.banner_widths[2]);
		return ((float) metrics.widthPixels) / metrics.density >= 640;
	}


	public static boolean isLandscape(Context context) {
		if (context == null) return false;
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Tries locations in a fixed order: an existing database on external storage, then one in the
	 * app's internal databases folder, then free space on external, then free space internally. It
	 * returns true once a location is chosen, even if no database file exists there yet.
	 */
	public static boolean setDB(Context ctx) {
		boolean connectDB = false;
		// Free-space threshold in bytes. Both checks below use strict greater-than.
		double externalAvailable = 0, internalAvailable = 0, requiredSpace = 260892672;
		boolean isExternalPresent = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
		if (isExternalPresent) {
			try {
				String DB_PATH1 = Environment.getExternalStorageDirectory()
						+ "/Android/data/" + ctx.getPackageName() + "/databases/";
				// getExternalFilesDir ends in "/files". Stripping it gives the app's external data
				// root, and a null return throws into the catch below.
				if (Build.VERSION.SDK_INT >= 8)
					DB_PATH1 = ctx.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
				long size = MyDBHelper.checkDataBase(DB_PATH1, ctx);
				if (size > 0) {
					// A database counts as present only when its size matches this value exactly.
					// Any other positive size is treated as stale, and the dictPic.jpg next to it
					// is deleted.
					if (size == 130446336l) {
						DB_PATH = DB_PATH1;
						connectDB = true;
					} else {
						File pic = new File(DB_PATH1 + "dictPic.jpg");
						if (pic.exists()) {
							pic.delete();
						}
					}
				}
			} catch (Exception e) {
				// A failure while probing external storage also turns off the external free-space
				// path further down, so only internal storage is tried.
				connectDB = false;
				DB_PATH = "";
				// external storage is not usable, so it is skipped below
				isExternalPresent = false;
			}
		}

		if (!connectDB) {
			String DB_PATH1 = "/data/data/" + ctx.getPackageName() + "/databases/";
			long size = MyDBHelper.checkDataBase(DB_PATH1, ctx);
			if (size > 0) {
				// Same exact-size rule as the external probe.
				if (size == 130446336l) {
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

		// Reached only when no valid database was found, so this picks where a new one should go.
		if (!connectDB) {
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
						if (Build.VERSION.SDK_INT >= 8)
							DB_PATH = ctx.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
						File db = new File(DB_PATH);
						if (!db.exists())
							db.mkdirs();
						// Selection is committed before the tracking call. If the tracker fails,
						// it is swallowed and cannot undo the choice.
						connectDB = true;
						try {
							// A non-Activity context makes this cast throw. Only the tracking
							// event is lost.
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
					// The internal choice is recorded by clearing DB_PATH rather than by setting a
					// path.
					DB_PATH = "";
					try {
						Activity activity = (Activity) ctx;
						sendTrackerEvent(activity, "Device Info", "Device Available Space", AvailableSpaceHandler.getInternalAvailableSpaceInGB() + " GB Root", 1l);
					} catch (Exception e) {
					}
					connectDB = true;
				} else {
					// Not enough space anywhere. connectDB stays false and only error events are
					// sent.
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
	 * Calendar months are zero-based, so 2 means the third month. Both ends are inclusive, and the
	 * end time of 23:59:59 keeps the whole last day inside the window.
	 */
	public static boolean inPeriod() {
		Calendar now = Calendar.getInstance();
		Calendar start = Calendar.getInstance();
		start.set(Calendar.DAY_OF_MONTH, 06);
		start.set(Calendar.MONTH, 2);
		start.set(Calendar.YEAR, 2014);
		start.set(Calendar.HOUR_OF_DAY, 00);
		start.set(Calendar.MINUTE, 00);
		start.set(Calendar.SECOND, 00);
		Calendar end = Calendar.getInstance();
		end.set(Calendar.DAY_OF_MONTH, 13);
		end.set(Calendar.MONTH, 2);
		end.set(Calendar.YEAR, 2014);
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		return now.getTimeInMillis() >= start.getTimeInMillis() && now.getTimeInMillis() <= end.getTimeInMillis();
	}

	/**
	 * Outside the window this always reports true, so nothing is shown then.
	 */
	public static boolean getCelebrated(Context ctx) {
		if (inPeriod()) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
			return settings.getBoolean("celebrated", false);
		}
		return true;
	}

	/**
	 * Writes only inside the window, and commit saves synchronously.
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
	 * The ratio is taken on the shorter side: landscape sources divide height by reqHeight, others
	 * divide width by reqWidth. For example, 4000x3000 with a 1000x1000 request gives 3000/1000 =
	 * 3, which is then raised to 4 below.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, float reqWidth, float reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}

		// round up to the next power of two
		if ((inSampleSize & -inSampleSize) != inSampleSize) {
			// log10(n)/log10(2) is log2(n), so 3 becomes ceil(1.58) = 2 and then 4, and 5 becomes
			// 8. Values that are already powers of two skip this, because n & -n equals n only for
			// them.
			inSampleSize = (int) Math.pow(2, Math.ceil(Math.log10(inSampleSize) / Math.log10(2)));
		}
		return inSampleSize;
	}
}
