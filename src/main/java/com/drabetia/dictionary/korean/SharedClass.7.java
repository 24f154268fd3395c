package com.drabetia.dictionary.korean;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * Static holder for network timeouts, config links and keys. Each fetch reads a text body of
 * key=value lines, where lines starting with "#" and blank lines are skipped.
 */
public class SharedClass {
	/**
	 * Used as the read timeout in milliseconds, while socket_timeout is used as the connect
	 * timeout.
	 */
	public static int session_timeout = 10000;
	public static int socket_timeout = 5000;
	public static boolean isFullTracker = true;
	public static String config_key_link = "";
	public static String ads_config_link = "";

	public static String voice_key;
	public static String translate_key;

	/**
	 * Does blocking network I/O on the calling thread, so it must not run on the Android main
	 * thread. The handler receives what=0 with a key/value map in obj on success, -2 when offline
	 * or both links fail, and -3 on any exception.
	 */
	public static void getConfiguration(final Handler handler, final Activity activity) {
		Message msg = new Message();
		Bundle b = new Bundle();

		try {
			// This early return also skips the key and ads fetches and loadConfig below.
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
			HttpURLConnection urlConnection;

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
			// Keeps http.agent from its first "(" onward, so "Dalvik/2.1.0 (Linux; U; Android 11)"
			// becomes "Mozilla/5.0 (Linux; U; Android 11)". With no "(" the substring(-1) call
			// throws, and the outer catch reports -3.
			urlConnection.addRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
			responseCode = urlConnection.getResponseCode();
			// Only one fallback is tried; its response code is checked at the next if.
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
				// These removals are committed before the body is read, so they persist even when
				// verification fails or parsing throws.
				editor.remove("config"); // remove old data
				editor.remove("ttsLink");
				editor.remove("ttsLink2");
				editor.remove("ttsLink3");
				editor.remove("translate4");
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
				editor.commit();

				BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				boolean verify = false;
				ArrayList<String> strings = new ArrayList<String>();
				// Lines are buffered first, so the verify line may appear anywhere in the body.
				// Only the exact line "verify=<package name>" enables storing, and no verify line
				// is added to strings.
				while ((line = reader.readLine()) != null) {
					if(line.startsWith("#")) continue;
					if(line.trim().length() == 0) continue;
					appendLog(line);
					if(line.startsWith("verify="))
					{
						if(line.equals("verify="+activity.getPackageName())) verify = true;
					}
					else {
						strings.add(line);
					}
				}
				// Without a matching verify line, nothing from the body is stored.
				if(verify) {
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
						// Splits at the first "=", so a value may itself contain "=". A line with
						// no "=" makes substring(0, -1) throw, which aborts the remaining keys
						// with -3 while keeping earlier commits.
						String key = line2.substring(0, line2.indexOf("="));
						String value = line2.substring(line2.indexOf("=") + 1);

						// These keys are returned to the caller through msg.obj and are never
						// written to preferences.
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
							// An empty value stores a default. A non-numeric value throws and ends
							// parsing, which is reported as -3.
							appendLog(key + " " + value);
							editor = sharedDataPref.edit();
							if(value.length() > 0)
								editor.putInt(key, Integer.parseInt(value));
							else
								editor.putInt(key, 4);
							editor.commit();
						} else if (line2.startsWith("sessionTimeout=")) {
							appendLog(key + " " + value);
							editor = sharedDataPref.edit();
							// Converts seconds to milliseconds, so "1.5" becomes 1500 and "0.25"
							// becomes 250.
							if(value.length() > 0)
								editor.putInt(key, (int) (Float.parseFloat(value) * 1000));
							else
								editor.putInt(key, 10000);
							editor.commit();
						} else if (line2.startsWith("socketTimeout=")) {
							appendLog(key + " " + value);
							editor = sharedDataPref.edit();
							if(value.length() > 0)
								editor.putInt(key, (int) (Float.parseFloat(value) * 1000));
							else
								editor.putInt(key, 5000);
							editor.commit();
						} else if (line2.startsWith("textNativeAdRatio=")) {
							appendLog(key + " " + value);
							editor = sharedDataPref.edit();
							if(value.length() > 0)
								editor.putInt(key, Integer.parseInt(value));
							else
								editor.putInt(key, 0);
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
							// Only "T" or "t" gives true, and any other non-empty text gives
							// false. An empty value gives true.
							if(value.length() > 0) {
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
								editor.putInt(key, 180);
							editor.commit();
						} else if (line2.startsWith("shouldShowAds=")) {
							appendLog(key + " " + value);
							editor = sharedDataPref.edit();
							// Only the exact text "NO" disables the setting. Empty or any other
							// value enables it.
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
				}
				reader.close();
				strings.clear();
				// This is written after every 200 response, whether or not the verify line
				// matched.
				editor.putBoolean("config", true);
				editor.commit();
				msg.obj = hashMap;
				msg.what = 0;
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
			urlConnection.getInputStream().close();
			urlConnection.disconnect();
		} catch (Exception e) {
			appendLog(e);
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

		// These two fetches run after every outcome, including the -2 and -3 paths, and their
		// return codes are ignored. The handler is only notified after they and loadConfig finish.
		getKeyConfiguration(activity);
		getAdsConfiguration(activity);

		loadConfig(activity);
		appendLog("send config callback");
		msg.setData(b);
		handler.sendMessage(msg);
	}

	/**
	 * Returns 0 when a verified key file was read, else -1. Exceptions are swallowed and also give
	 * -1.
	 */
	static public int getKeyConfiguration(final Activity activity) {

		try {
			String link = "";
			// config_key_link takes precedence when non-empty. Otherwise config_link2 is used,
			// unless testSoundLink on it returns something other than 200, in which case
			// config_link3 is used.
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
			HttpURLConnection urlConnection;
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
				// Both keys are cleared first, so the "|" joining below starts fresh on each
				// successful fetch.
				editor.remove("voice_key"); // remove old data
				editor.remove("translate_key"); // remove old data
				editor.commit();

				BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				boolean verify = false;
				ArrayList<String> strings = new ArrayList<String>();
				String line;
				while ((line = reader.readLine()) != null) {
					if(line.startsWith("#")) continue;
					if(line.trim().length() == 0) continue;
					if(line.startsWith("verify="))
					{
						// This file's verify marker is the literal "completed", not the package
						// name.
						if(line.equals("verify=completed")) verify = true;
					}
					else {
						strings.add(line);
					}
				}
				if(verify) {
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
							// Repeated lines accumulate, so ttsVoiceKey=a followed by
							// ttsVoiceKey=b stores "a|b". This local shadows the static field.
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

					// The static fields are refreshed only on a verified fetch; on any other path
					// they keep their previous values.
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

		}
		return -1;
	}

	/**
	 * Returns 0 when a verified ads file was read, else -1, with exceptions swallowed. Only the
	 * four ad keys below are ever stored.
	 */
	static public int getAdsConfiguration(final Activity activity) {
		try {
			// Produces ads_config_link followed by
			// "?device_type=android&app_bundle=<package>&country_code=<location>&tablet=true|false".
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
				// The alternate link is built from ads_config_link alone, without the query
				// parameters. If neither host appears, link keeps the original URL with its query.
				if(ads_config_link.contains("config-primary.example/"))
					link = ads_config_link.replace("config-primary.example/", "config-secondary.example/");
				else if(ads_config_link.contains("config-secondary.example/"))
					link = ads_config_link.replace("config-secondary.example/", "config-primary.example/");
			}

			URL url;
			HttpURLConnection urlConnection;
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
				// Cleared before reading, so keys missing from a new file stay absent.
				editor.remove("NATIVE_AD_RANGE_V2"); // remove old data
				editor.remove("NEXT_AD_PROVIDER_V2"); // remove old data
				editor.remove("NATIVE_AD_RANGE"); // remove old data
				editor.remove("NEXT_AD_PROVIDER"); // remove old data
				editor.commit();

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
						// The ads file uses an upper-case VERIFY marker that must equal the
						// package name.
						if(line.equals("VERIFY=" + activity.getPackageName())) verify = true;
					}
					else {
						strings.add(line);
					}
				}
				if(verify) {
					for (String line2 : strings) {
						String key = line2.substring(0, line2.indexOf("="));
						String value = line2.substring(line2.indexOf("=") + 1);

						appendLog(key + " " + value);
						// The trailing "=" in each prefix keeps NATIVE_AD_RANGE= from matching
						// NATIVE_AD_RANGE_V2 lines, so branch order does not matter.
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

		}
		return -1;
	}

	/**
	 * The uri is treated as a package name. Returns true when the package manager finds it, and
	 * false on any exception, including a missing package.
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
}
