package com.drabetia.dictionary.korean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SharedClass {

	public static float sound_speed_tts = 0.6f;
	public static float sound_speed = 0f;
	/**
	 * Parallel to sound_speed_values: both are indexed by sound_speed_index, so they must keep the
	 * same length (five entries, indexes 0 to 4).
	 */
	public static float[] sound_speed_values_tts = new float[]{0.4f, 0.6f, 1f, 1.4f, 1.6f};
	public static float[] sound_speed_values = new float[]{-30f, -15f, 0f, 10f, 20f};
	public static int sound_speed_index = 2;
	public static int font_size_index = 2;

	public static String word_lang;
	public static String suggest;
	public static String voice1 = "";
	public static String voice2;
	public static boolean show_highlight;
	public static boolean pinyin_search;
	public static boolean list_mode = true;

	public static int tap_count = 0;

	public static boolean from_google = false;

	public static String install_source = "";

	public static String shareLink;

	public static int last_version;


	/**
	 * First pass reads bounds only into options, which calculateInSampleSize receives before the
	 * second, full decode.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, float reqWidth, float reqHeight) {

		InputStream inputStream = res.openRawResource(resId);

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bm = BitmapFactory.decodeStream(inputStream, null, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		if(bm != null && !bm.isRecycled()) {
			bm.recycle();
			System.gc();
		}

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		bm = BitmapFactory.decodeStream(inputStream, null, options);

		return bm;
	}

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
			// Any other locale keeps its first two characters, e.g. "sv_SE" gives "sv"; a locale
			// string shorter than two characters throws here and "en" is kept.
			try {
				preferred_language = locale.toString().substring(0, 2);
			} catch(Exception e) {}
		}

		return preferred_language;
	}

	public static String getAdsId(Context context) {
		// Both results are discarded. substring(0,2) still throws if either string is shorter than
		// two characters.
		context.getString(R.string.lang1).substring(0,2);
		context.getString(R.string.lang2).substring(0,2);
		String preferredLanguage = getPreferredLanguage(context);
		String[] array_preferred_language = context.getResources().getStringArray(R.array.array_preferred_language);

		List<String> languages = new ArrayList<>(Arrays.asList(array_preferred_language));
		// A language missing from array_preferred_language falls back to "en". The Chinese
		// variants are shortened, so zh_Hant yields ads_prefix + "bvl_en_zht_dict_android".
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

	public static int dpToPx(float dp, Resources r) {
		// The cast truncates, e.g. 10.5 px becomes 10.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}

	/**
	 * Sums getTop up the parent chain until it reaches the content view. The view must sit below
	 * android.R.id.content, because the root's parent is not a View and the cast would fail.
	 */
	public static int getRelativeTop(View myView) {
		if (myView.getId() == android.R.id.content)
			return myView.getTop();
		else
			return myView.getTop() + getRelativeTop((View) myView.getParent());
	}

	/**
	 * Same climb as getRelativeTop, summing left offsets.
	 */
	public static int getRelativeLeft(View myView) {
		if (myView.getId() == android.R.id.content)
			return myView.getLeft();
		else
			return myView.getLeft() + getRelativeLeft((View) myView.getParent());
	}

	public static void startAppIndexing(final Context context, final String q, final String title, GoogleApiClient mClient) {

		// Builds the same Action as endAppIndexing, so the start and end calls describe the same
		// view. The result is only logged, and asynchronously.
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

	public static void endAppIndexing(final Context context, final String q, final String title, GoogleApiClient mClient) {

		// Must match the Action passed to startAppIndexing for the same q and title.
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

	public static void setTint(Context context, final ImageView iv, int drawableId, int tintListId, int normal_color, int click_color, boolean tint) {

		if (Build.VERSION.SDK_INT >= 21) {
			// mutate() gives this view its own drawable state, so the color filter does not tint
			// other users of the same resource.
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
						// Returning false lets the touch go on to the view's other handlers, such
						// as its click listener.
						return false;
					}
				});

				// Forward touches on the parent to the icon so it shows the pressed tint
				((View)iv.getParent()).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// Forwarding touches on the parent to the icon lets the parent's press
						// state also show the icon's pressed tint.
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
			Drawable vectorDrawable = null;
			try {
				// On older platforms loading a vector resource can throw, so
				// AppCompatDrawableManager is tried next.
				vectorDrawable = ContextCompat.getDrawable(context, drawableId);
			} catch(Exception e) {
				vectorDrawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);
			}
			if( vectorDrawable != null ) {
				Drawable d = vectorDrawable.getConstantState().newDrawable().mutate();

				try {
					// Only a BitmapDrawable can be cast here. Any other drawable throws, and the
					// catch keeps it unscaled.
					final Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
					float newWidth = context.getResources().getDimension(R.dimen.native_ads_icon_size2);
					if(d.getIntrinsicWidth() > context.getResources().getDimension(R.dimen.native_ads_icon_size2) || d.getIntrinsicHeight() > context.getResources().getDimension(R.dimen.native_ads_icon_size2)) {
						// The width is set to the icon size and the height is scaled by the same
						// factor. For example, 96x64 with a 48 px size gives 48x32.
						float scale =  (1.0f * newWidth) / (float) d.getIntrinsicWidth();
						float h_scale = scale;
						Bitmap scaled_bitmap = Bitmap.createScaledBitmap(bitmap, (int)newWidth, Math.round(d.getIntrinsicHeight() * h_scale), false);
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
				else {
					iv.setImageResource(drawableId);
				}
			}
			else {
				iv.setImageResource(drawableId);
			}
		}
	}

	public static void setTint(Context context, final ImageView iv, Drawable vectorDrawable, int tintListId, int normal_color, int click_color, boolean tint) {

		if (Build.VERSION.SDK_INT >= 21) {
			// The given drawable is set as is, without mutate(), so the color filter is applied
			// through the view.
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
			// vectorDrawable must be non-null and have a constant state on this path.
			Drawable d = vectorDrawable.getConstantState().newDrawable().mutate();

			try {
				final Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
				float newWidth = context.getResources().getDimension(R.dimen.native_ads_icon_size2);
				if(d.getIntrinsicWidth() > context.getResources().getDimension(R.dimen.native_ads_icon_size2) || d.getIntrinsicHeight() > context.getResources().getDimension(R.dimen.native_ads_icon_size2)) {
					float scale =  (1.0f * newWidth) / (float) d.getIntrinsicWidth();
					float h_scale = scale;
					Bitmap scaled_bitmap = Bitmap.createScaledBitmap(bitmap, (int)newWidth, Math.round(d.getIntrinsicHeight() * h_scale), false);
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

	public static String getShareLink(Context context) {
		String shareLink = context.getString(R.string.market_link2);
		// A link ending in "=" expects the package name, giving e.g.
		// "...id=com.drabetia.dictionary.korean".
		if(shareLink.endsWith("=")) {
			shareLink += context.getPackageName();
		}
		return shareLink;
	}

	public static String getShareLink2(Context context) {
		String shareLink = SharedClass.shareLink;
		return shareLink;
	}

	public static String appLink;
	public static String getAppLink(Context context) {
		String appLink = SharedClass.appLink;
		// appLink must be set before this call. An empty value falls back to market_link plus the
		// package name.
		if(appLink.length() > 0) {
			return appLink;
		}
		else {
			return context.getString(R.string.market_link) + context.getPackageName();
		}
	}

	public static void routeToAppStore(Activity activity) {
		try {
			// If nothing can open the app link, the exception sends the user to the web share link
			// instead. Request code 7 is used on both paths.
			activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri
							.parse(SharedClass.getAppLink(activity))), 7
					);
		} catch (Exception e) {
			Intent customTabIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(SharedClass.getShareLink(activity)));
			// A SESSION extra, even with a null binder, marks the intent for Custom Tabs.
			// Bundle.putBinder needs API 18, hence the check.
			if (Build.VERSION.SDK_INT >= 18) {
				Bundle extras = new Bundle();
				extras.putBinder("android.support.customtabs.extra.SESSION", null);
				customTabIntent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR",
						activity.getResources().getColor(R.color.theme_color));
				customTabIntent.putExtras(extras);
			}
			activity.startActivityForResult(customTabIntent, 7);
		}
	}

	public static void routeToAppStore2(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(SharedClass.getAppLink(activity)))
			);
		} catch (Exception e) {
			Intent customTabIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(SharedClass.getShareLink(activity)));
			if (Build.VERSION.SDK_INT >= 18) {
				Bundle extras = new Bundle();
				extras.putBinder("android.support.customtabs.extra.SESSION", null);
				customTabIntent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR",
						activity.getResources().getColor(R.color.theme_color));
				customTabIntent.putExtras(extras);
			}
			activity.startActivity(customTabIntent);
		}
	}

	public static void loadAndApplyPreferences(Activity activity) {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		
		suggest = pref.getString("suggest", activity.getString(R.string.default_suggest));
		// Only values starting with "eng" are kept; everything else is stored and used as "kor".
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
		// voice2 is written back every time, so the Hong Kong normalization is persisted.
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("voice2", voice2);
		editor.commit();
		voice1 = pref.getString("voice1", activity.getString(R.string.default_voice1));
		// Look up the setting for the font size
		font_size_index = pref.getInt("font_size", 2);
		// Look up the setting for the speed of the voice
		sound_speed_index = pref.getInt("sound_speed", 2);
		// A stored index outside 0..4 throws here. The default index 2 gives 0f and 0.6f, matching
		// the field defaults.
		sound_speed = sound_speed_values[sound_speed_index];
		sound_speed_tts = sound_speed_values_tts[sound_speed_index];
		// Highlighting is always shown
		show_highlight = true;
		// Look up the setting for pinyin search
		pinyin_search = pref.getBoolean("pinyin_search", true);
		// Look up the setting for list mode
		list_mode = pref.getBoolean("list_mode", true);

		int version = pref.getInt("version", 0);

		//Send Analytics Events
		tap_count = pref.getInt("tap_count", 0);

		if(version < 9) {
			SharedClass.sendTrackerEvent(activity, "Device Info", "Device Language", Locale.getDefault().toString(), 1);
			SharedClass.sendTrackerEvent(activity, "Device Info", "OS version", Build.VERSION.RELEASE, 1);

			String deviceModel = "";
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			if (model.startsWith(manufacturer)) {
				deviceModel = capitalize(model);
			} else {
				deviceModel = capitalize(manufacturer) + " " + model;
			}
			SharedClass.sendTrackerEvent(activity, "Device Info", "Device Type", deviceModel, 1);


			// A tap_count of -3 or lower is kept as it is; anything higher resets the rating state
			// to zero.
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

		// Any other stored version is overwritten with 9, including values above 9.
		if(version != 9) {
			SharedPreferences preferences = pref;
			SharedPreferences.Editor editor5 = preferences.edit();
			editor5.putInt("version", 9);
			editor5.commit();
		}

		last_version = pref.getInt("version_major", 0);

		try {
			// The major version is the first dot-separated part of versionName, e.g. "3.1.2" gives
			// 3. It is stored only when nothing is stored yet or the major version has grown.
			// last_version keeps the earlier value for the rest of this run.
			int version_major = Integer.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName.split("\\.")[0]);
			if(last_version == 0 || last_version < version_major) {
				SharedPreferences.Editor editor2 = pref.edit();
				editor2.putInt("version_major", Integer.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName.split("\\.")[0]));
				editor2.commit();
			}
		} catch (NumberFormatException | PackageManager.NameNotFoundException e) {
		}

		loadConfig(activity);

		updateSoundCache(activity);

		try {
			String installer = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
			if(installer != null) {
				// com.android.vending is the Google Play Store. Any other non-null installer is
				// only recorded, and a null installer leaves both fields unchanged.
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

}
