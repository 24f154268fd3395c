package com.drabetia.dictionary.korean;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

public class SharedClass {
    /**
     * These must be assigned before any method here reads them; an empty string means the bundled
     * resource value is used instead.
     */
    public static String voice_key, onlineSoundLink2, onlineSoundLink3, cookie_key, onlineSoundLink4;
    public static String definitionLink;
    public static String translate_key, onlineTranslateLink2;
    public static float sound_speed = 0;
    /**
     * In milliseconds: session_timeout is applied as the read timeout and socket_timeout as the
     * connect timeout.
     */
    public static int session_timeout = 10000, socket_timeout = 5000;
    public static boolean isFullTracker = true;

    public static void copyClipboard(Activity activity, String text, View createBy, String category, String forceName) {
        if(Build.VERSION.SDK_INT >= 11) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied text also serves as the clip's label.
            ClipData clip = ClipData.newPlainText(text, text);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
        // The "%" in the clipboard string is replaced by the copied text.
        Snackbar.make(createBy, activity.getResources().getString(R.string.clipboard).replace("%", text), Snackbar.LENGTH_SHORT).show();
        if(isFullTracker) {
            sendTrackerEvent(activity, category, forceName, text, 1);
        }
    }

    /**
     * Rotates through the key list on every call. The list is the '|'-separated voice_key when it
     * is non-empty, and the voice_key resource array otherwise. The counter starts at 1, so the
     * first call picks index 1 when there are several keys. commit() saves it synchronously, so
     * the next call sees the new value.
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

    public static String[] getVoiceKeyList(Context context) {
        if(voice_key.length()==0) {
            return context.getResources().getStringArray(R.array.voice_key);
        } else {
            return voice_key.split("\\|");
        }
    }

    /**
     * Tries the templates in a fixed order and returns the first connection that answers 200: the
     * voice_link2 template (not for zh_tw or yue_hk), first with a location-based domain and then
     * with google.com; then voice_link3 with the first key; then voice_link once per key; then, if
     * online and a key refresh returns 0, voice_link again with the new first key. It returns null
     * when all of them fail. The caller gets an open connection and must close it. context must be
     * an Activity on the failure path, or the casts throw ClassCastException.
     */
    public static HttpsURLConnection extractReadingURL(Context context, String search, String link) {
        String new_link = link;
        if(new_link.equals(context.getString(R.string.en_uk))) {
            new_link = "en-GB";
        }
        String enTerm = search;
        if(new_link.startsWith("en")) {
            // The greedy pattern turns everything from the first "[" to the last "]" into "()", so
            // "a [x] b [y]" becomes "a ()". "-)" is then shortened to ")".
            enTerm = enTerm.replaceAll("\\[.*\\]", "()").replace("-)", ")");
            for(int c=0;c<enTerm.length();c++) {
                // Any char outside printable ASCII becomes a space, so the length stays the same:
                // "café" becomes "caf ".
                if(!((enTerm.charAt(c)>=33&&enTerm.charAt(c)<=126)||enTerm.charAt(c)==32)) {
                    if(c<enTerm.length()-1) {
                        enTerm = enTerm.substring(0, c) + " " + enTerm.substring(c + 1);
                    } else {
                        enTerm = enTerm.substring(0, c) + " ";
                    }
                }
            }
        }

        // Every path below that fails or reaches the end leaves this empty.
        cookie_key = "";
        if(!new_link.equals(context.getString(R.string.zh_tw))&&!new_link.equals(context.getString(R.string.yue_hk))) {
            String original_link_use = context.getString(R.string.voice_link2);
            if(!onlineSoundLink3.equals("")) {
                original_link_use = onlineSoundLink3;
            }
            Random generator = new Random();
            // a is 10000–99999 and b is 100000–499999, giving a token such as "12345.234567".
            int a = generator.nextInt(90000)+10000, b = generator.nextInt(400000)+100000;
            String tmp = a+"."+b;
            if(getLocation(context).length()>0) {
                String test_link = "";
                try {
                    // %1 is replaced last because the encoded term can itself contain "%2", "%3"
                    // and so on (a comma encodes to "%2C"); replacing it earlier would let later
                    // replacements rewrite the term. Here %4 gets the term length, not a key.
                    test_link = original_link_use.replace("%2", new_link).replace("%3", "1.0").replace("%4", "" + enTerm.length()).replace("%5", tmp).replace("%6", getDomain(context)).replace("%7", getLocation(context).toLowerCase() + "-ob").replace("%1", URLEncoder.encode(enTerm, "UTF-8"));
                } catch(Exception ex) {
                    test_link = original_link_use.replace("%2", new_link).replace("%3", "1.0").replace("%4", "" + enTerm.length()).replace("%5", tmp).replace("%6", getDomain(context)).replace("%7", getLocation(context).toLowerCase() + "-ob").replace("%1", enTerm);
                }
                appendLog("test " + test_link);
                try {
                    URL siteURL = new URL(test_link);
                    HttpsURLConnection connection = (HttpsURLConnection) siteURL.openConnection();
                    connection.setReadTimeout(session_timeout);
                    connection.setConnectTimeout(socket_timeout);
                    String old = System.getProperty("http.agent");
                    // The User-Agent is "Mozilla/5.0 " plus http.agent from its first "(". If
                    // there is no "(", substring(-1) throws, and the catch moves on to the next
                    // attempt.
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

            String test_link = "";
            try {
                test_link = original_link_use.replace("%2", new_link).replace("%3", "1.0").replace("%4", "" + enTerm.length()).replace("%5", tmp).replace("%6", "google.com").replace("%7", "tw-ob").replace("%1", URLEncoder.encode(enTerm, "UTF-8"));
            } catch(Exception ex) {
                test_link = original_link_use.replace("%2", new_link).replace("%3", "1.0").replace("%4", "" + enTerm.length()).replace("%5", tmp).replace("%6", "google.com").replace("%7", "tw-ob").replace("%1", enTerm);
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

        // voice_link3 and voice_link expect "yue" where the first template took the yue_hk
        // resource value.
        if(new_link.equals(context.getString(R.string.yue_hk))) {
            new_link = "yue";
        }
        int counter = 0;
        String original_link_use = context.getString(R.string.voice_link3);
        if(!onlineSoundLink4.equals("")) {
            original_link_use = onlineSoundLink4;
        }
        String test_link;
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
            int  temp = rand.nextInt(3);
            if(temp==0) {
                connection.addRequestProperty("User-Agent", System.getProperty("http.agent"));
            } else if(temp==1) {
                connection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.89 Safari/537.36");
            } else {
                String old = System.getProperty("http.agent");
                String sub = old.substring(old.indexOf("("));
                connection.addRequestProperty("User-Agent", "Mozilla/5.0 " + sub);
            }

            // No connect() here; getResponseCode opens the connection itself.
            int statusCode = connection.getResponseCode();

            if (statusCode == 200) {
                return connection;
            } else {
                cookie_key = "";
                // For non-200 answers the body is only in the error stream, and it is read just
                // for the log.
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(line + "\n");
                }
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
            // The key goes in only when the template asks for it with "appId=%4". Otherwise every
            // pass builds the same link.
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
            // A return value of 0 is the only case that triggers the retry with a reloaded key
            // list.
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

        sendTrackerEvent((Activity) context, "Read word by TTS", "Failed by retry with new key config, switch to offline TTS", search, 1);
        return null;
    }

    /**
     * Only builds the link and does no network call. The remote template comes first; if encoding
     * fails there, it falls through to the voice_link resource, which always has %4 replaced. %3
     * is sound_speed, so the default 0 gives "0.0".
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
     * Returns the HTTP status of a GET, or -1 for an empty link or any exception. The prefix check
     * is case-sensitive, so only "https" links use HttpsURLConnection.
     */
    public static int testSoundLink(String test_link) {
        if(test_link.length()==0) {
            return -1;
        }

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
     * Dice similarity over adjacent character pairs: 2 × shared pairs / (pairs in s1 + pairs in
     * s2). "night" vs "nacht" share only "ht" of 4 + 4 pairs, giving 2 / 8 = 0.25. A pair repeated
     * in one string counts only as often as it also occurs in the other.
     */
    public static double diceCoefficient(String s1, String s2)
    {
        if(s1==null||s2==null) return 0;
        // This is a reference check, so the same object scores 1 even when shorter than two
        // characters; equal but distinct strings go through the full count.
        if(s1==s2) return 1;
        //Strings shorter than two characters have no character pairs.
        if (s1.length() < 2 || s2.length() < 2)
            return 0;

        //Pack every pair of adjacent characters into one int (first char in the high 16 bits).
        int n = s1.length() - 1;
        int[] firstPairs = new int[n];
        for(int s=0;s<=n;s++) {
            if(s==0) {
                firstPairs[s] = s1.charAt(s) << 16;
            } else if(s==n) {
                firstPairs[s-1] |= s1.charAt(s);
            } else {
                // The current char completes the previous pair in its low 16 bits, and that pair's
                // low char, shifted up, starts the next one. For "abc" this gives ('a'<<16|'b')
                // and ('b'<<16|'c'). Chars from 0x8000 up make the value negative, which is
                // harmless because only equality and a consistent sort order matter.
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
        int i = 0, j = 0, matches = 0;
        // The walk needs both arrays sorted; each match takes one pair from each side, so one pair
        // is never matched twice.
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

    public static boolean isNotEnglish(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return c>=128;
    }

    public static String getDefinitionLink() {
        // A non-empty definitionLink always takes precedence over the built-in link.
        if(!definitionLink.equals("")) {
            return definitionLink;
        }
        return "https://dictionary.example/dict-def/dictionary-ek-def";
    }

    /**
     * Same rotation as getVoiceKey, with its own "translate_count" counter and no log line.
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
        return getTranslateLink(context, search, translated, link, getTranslateKey(context));
    }

    public static String getTranslateLink(Context context, String search, String translated, String link, String apiKey) {
        // Builds a quoted string literal. The backslash is escaped first so the backslashes added
        // for quotes are not doubled. Each newline closes the literal and opens another, so "a\nb"
        // becomes "a","","b" and say "hi" becomes "say \"hi\"".
        String  enTerm = "\""+search
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\",\"\",\"")
                +"\"";
        if(!onlineTranslateLink2.equals("")) {
            try {
                // %1 is replaced last so the encoded term's "%2…" and "%3…" sequences are not
                // rewritten.
                String test_link = onlineTranslateLink2.replace("%3", link).replace("%2", translated).replace("%4", apiKey).replace("%1", URLEncoder.encode(enTerm, "UTF-8"));
                return test_link;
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
}
