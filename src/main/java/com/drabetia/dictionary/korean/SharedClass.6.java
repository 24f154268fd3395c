package com.drabetia.dictionary.korean;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

public class SharedClass {

	public static HistoryDBHelper historyDB;
	public static int session_timeout = 10000;
	public static int socket_timeout = 5000;
	public static int tap_count = 0;

	/**
	 * Performs a blocking HTTPS request when input is "auto", so it must run off the Android main
	 * thread. With "auto" and an empty search, no request is made and "auto" falls through the
	 * mapping below unchanged.
	 */
	public static String localeConverter(String input, String search) {
		//if language is auto, the language of the text is detected online
		// or if it is HK, TW => zh-Hant to zh-CHT
		//other zh ... => zh-CHS in MS API
		if (input.equalsIgnoreCase("auto") && search.length() > 0) {
			try {
				HttpsURLConnection conn = (HttpsURLConnection) new URL("https://www.bing.com/ttranslatev3").openConnection();
				conn.setRequestMethod("POST");
				// Times are in milliseconds: reading may take up to 10 s and connecting up to 5 s.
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
				// Line breaks are sent as CRLF before form encoding. Only the detected language is
				// read from the reply, so the "to" value does not change the result.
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
						// Takes the text between the first ":" after the match and ","score. For
						// example, "detectedLanguage":{"language":"ko","score":1.0} gives "ko".
						return detected.substring(detected.indexOf("\":\"") + 3, detected.indexOf("\",\"score"));
					}
					return response.toString();
				}
				SharedClass.appendLog("check " + conn.getResponseCode());
			} catch (Exception e) {
				SharedClass.appendLog(e);
			}
			// Any non-200 status or exception leaves the language as the caller's input, normally
			// "auto".
			return input;
		}
		// The traditional-Chinese codes must be checked before the generic "zh" prefix. For
		// example, zh-HK gives zh-CHT, zh-CN gives zh-CHS, pt-BR gives pt and en stays en.
		if (input.equalsIgnoreCase("zh-HK") || input.equalsIgnoreCase("zh-TW") || input.equalsIgnoreCase("zh-Hant") || input.equalsIgnoreCase("zh_Hant"))
			return "zh-CHT";
		// startsWith is case-sensitive, unlike the equalsIgnoreCase checks above.
		if (input.startsWith("zh"))
			return "zh-CHS";
		if (input.contains("-"))
			return input.substring(0, input.indexOf("-"));
		return input;
	}

	public static ArrayList<SearchResultList> getOnlineCacheList(Context context, String search) {
		ArrayList<SearchResultList> result = new ArrayList<SearchResultList>();
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Turns LIKE-style wildcards into a regex: % matches any run of characters and _ matches
		// exactly one. For example, "ca%t" becomes ^ca.*t.*.
		String word_search = "^"+SearchResultList.removeAccents(search.toLowerCase()).replace("%",".*").replace("_",".{1}")+".*";
		// Literal prefix pattern, used only when word_search does not compile, such as for
		// searches containing "+".
		String regex_search = "^" + Pattern.quote(SearchResultList.removeAccents(search.toLowerCase())) + ".*";
		// If any character qualifies, accents are kept and both patterns are rebuilt from the
		// plain lowercased search.
		for (int i = 0; i < search.length(); i++) {
			if (SharedClass.isNotEnglish(search.charAt(i))) {
				word_search = "^" + search.toLowerCase().replace("%", ".*").replace("_", ".{1}") + ".*";
				regex_search = "^" + Pattern.quote(search.toLowerCase()) + ".*";
				break;
			}
		}
		// online_cache holds "_"-joined words with the newest last. Walking backwards returns the
		// newest first.
		String cache_list = sharedPref.getString("online_cache", "");
		if (cache_list.length() > 0) {
			String[] arr = cache_list.split("_");
			for (int i = arr.length-1;i>=0;i--) {
				try {
					String word = arr[i];
					if (word.length() == 0)
						continue;
					SharedClass.appendLog(search + " cache_list " + word + " ");
					// An empty search makes substring(0, 1) throw for every entry, so the outer
					// catch skips them all and the list comes back empty.
					SharedClass.appendLog(search.toLowerCase().substring(0, 1) + " cache_list " + word.toLowerCase().substring(0, 1) + " ");
					boolean append = false;
					boolean added_to_top = false;
					// An exact case-insensitive match is put at the top. Other words are tried
					// against the pattern only if they share the first character.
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
					// Matches are dropped unless historyDB is set and open.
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
	 * Moves search to the end of online_cache, removing any case-insensitive duplicate. Only the
	 * first 19999 other entries in stored order are kept, so the list holds at most 20000.
	 * Failures are ignored and the stored list stays as it was.
	 */
	public static void addOnlineCache(Context context, String search) {
		try {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			String cache_list = sharedPref.getString("online_cache", "");
			String[] arr = cache_list.split("_");
			String save = "";
			int ii = 0;
			for (String a : arr) {
				if (!a.equalsIgnoreCase(search) && ii < 19999) {
					ii++;
					if (save.length() > 0)
						save += "_";
					save += a;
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

	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection.
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnected())
			return false;
		else
			return true;
	}

	public static String install_source = "";
	public static String feedback_email;
	/**
	 * The body argument becomes the email subject, and the device details become the text. A null
	 * body is sent as "null".
	 */
	public static void sendFeedback(Context context, String body) {
		try {
			String manufacturer = android.os.Build.MANUFACTURER;
			String model = android.os.Build.MODEL;
			String modelRevise;
			// Avoids repeating the maker name. For example, "maker" with "Maker X1" gives "Maker
			// X1", and "maker" with "X1" gives "Maker X1".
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
				// getScript exists only from API 21. NoSuchMethodError below falls back to the
				// plain Locale string.
				if (Build.VERSION.SDK_INT >= 21 && Locale.getDefault().getScript().length() > 0)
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
			// SENDTO with a mailto: URI offers only email apps.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setData(Uri.parse(mailto));
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{feedback_email});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, body + "");
			emailIntent.putExtra(Intent.EXTRA_TEXT, debug);
			// Needed because context may not be an Activity.
			emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(emailIntent);
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}
	}

	/**
	 * Returns "" for null or empty input. Only the first character is changed.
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

	public static void sendTrackerEvent(Activity activity, String category, String action, String label) {
		// Unlike the overload with a value, a failure getting the tracker here is not caught.
		sendTrackerEvent(((DictApplication) activity.getApplication()).getTracker(DictApplication.TrackerName.APP_TRACKER), category, action, label);
		SharedClass.appendLog(activity.getClass().getSimpleName() + "sent tracker " + category + "|" + action + "|" + label);
	}

	public static void sendTrackerEvent(Tracker tracker, String category, String action, String label) {
		// With no tracker, the event is silently not sent.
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
	 * Not cancelable, so the user must answer yes or no. Both answers record tap_count before the
	 * follow-up dialog resets it.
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

	public static void openLikeDialog(final Activity activity) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = sharedPref.edit();
		// From here on, tap_count is -1, so the later events are labelled "-1" and
		// showRateDialog's threshold can no longer pass.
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

	public static void openFeedbackDialog(final Activity activity) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = sharedPref.edit();
		// Sets tap_count to -3 for the same reasons. This dialog stays cancelable, and cancelling
		// sends no event.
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
				String output = activity.getString(R.string.feedback_email);
				// Fills the template: $2 becomes the app name and $1 becomes the feedback label.
				output = output.replace("$2", activity.getString(R.string.app_name));
				output = output.replace("$1", activity.getString(R.string.feedback));
				sendFeedback(activity, output + "");
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public static boolean showRateDialog(final Activity activity) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
		// Shows at most once per install. "rated" is stored as soon as the dialog opens, whatever
		// the answer, and only when tap_count is at least 50.
		if (!sharedPref.getBoolean("rated", false) && 50<=tap_count) {
			openRateDialog(activity);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean("rated", true);
			editor.commit();
			return true;
		} else
			return false;
	}

}
