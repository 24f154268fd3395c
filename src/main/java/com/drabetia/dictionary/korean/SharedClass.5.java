package com.drabetia.dictionary.korean;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

public class SharedClass {

    public static int session_timeout = 10000;
    public static int socket_timeout = 5000;

    public static String onlineTranslateLink2;
    public static String onlineTranslateLink3;
    public static String onlineTranslateLink4;

    public static String cookie_key;

    /**
     * Tries the response shapes in a fixed order: a nested JSON array, three key patterns, then an
     * XML string element. The first shape that yields text wins, and an unparseable body returns
     * "".
     */
    @SuppressWarnings("deprecation")
    public static String extractTranslatedInformation(String tr_data) {
        String tr_detail = "";
        boolean is_found = false;

        String tr_data_string = tr_data.toString();
        try {
            JsonParser jp = new JsonParser();
            JsonElement je = jp.parse(tr_data_string);

            JsonArray main_json = je.getAsJsonArray();
            main_json = main_json.get(0).getAsJsonArray();
            for (int i = 0; i < main_json.size(); i++) {
                JsonArray sub_json = main_json.get(i).getAsJsonArray();
                if (sub_json.get(0) != null) {
                    tr_detail += sub_json.get(0).getAsString();
                }
                // Any non-empty outer array counts as found, even when segments add no text, so
                // all the fallbacks below are skipped. If a segment throws partway through, the
                // text gathered so far is kept, and is_found stays true if an earlier segment set
                // it.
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
                    // quotes are restored before escaped backslashes.
                    tr_detail += word.substring(word.indexOf("\":\"") + 3, word.indexOf("\",")).replace("\\\"", "\"").replace("\\\\", "\\");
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
                    tr_detail += word.substring(word.indexOf("\":\"") + 3, word.indexOf("\",")).replace("\\\"", "\"").replace("\\\\", "\\");
                    is_found = true;
                }
            }

            if (!is_found) {
                Pattern pattern = Pattern.compile("\"translations\":\\[\\{\"text\":\"");
                Matcher matcher = pattern.matcher(tr_data_string);
                while (matcher.find()) {
                    String word = tr_data_string.substring(matcher.start());
                    // Unlike the patterns above, this value ends at `","`, matches are joined with
                    // no separator, and escaped \n becomes a real newline.
                    tr_detail += word.substring(word.indexOf("\":\"") + 3, word.indexOf("\",\"")).replace("\\n", "\n").replace("\\\"", "\"").replace("\\\\", "\\");
                    is_found = true;
                }
            }

            if (!is_found
                    && tr_data_string.indexOf(">") >= 0
                    && tr_data_string.indexOf("</string>") >= 0) {
                // Takes the text between the first ">" and the first "</string>". "\n " is turned
                // back into a newline, which undoes the fencing applied before the paid-API
                // request.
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
     * Maps a locale tag to the form the fallback services use. For example, zh-TW gives zh-CHT,
     * zh-CN gives zh-CHS, en-US gives en, auto gives "-", and ko is returned unchanged.
     */
    public static String localeConverter(String languageCode) {

        // The traditional variants must be checked before the broad "zh" prefix, or they would map
        // to zh-CHS. The prefix test is case-sensitive, unlike the others.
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
        getOnlineTranslation(handler, if_lang_from_ko, raw_word, what, context, false);
    }

    /**
     * Always answers exactly once through handler. what=2 carries the lowercased word when nothing
     * was requested. what+1 carries the raw response body. -2 means too long or no source
     * answered, and -3 means the body could not be read.
     */
    public static void getOnlineTranslation(Handler handler, boolean if_lang_from_ko, final String raw_word, int what, Context context, boolean is_try_detect) {
        // The lowercased form is only used for the % / _ check and the Bravolol match. Every
        // request is built from raw_word.
        String word = raw_word.toLowerCase();

        Bundle bundle = new Bundle();

        Message msg = new Message();

        if (word.contains("%") || word.contains("_")) {
            msg.obj = word;
            msg.what = 2;
            msg.setData(bundle);
            handler.sendMessage(msg);
            return;
        }

        // Generate Translation link

        String t_source = "en-US";
        // When if_lang_from_ko is true the request goes from en-US to ko-KR. When it is false, it
        // goes from ko to en-US.
        String t_target = "ko-KR";
        if (!if_lang_from_ko) {
            t_source = "ko";
            t_target = "en-US";
        }

        if (is_try_detect) {
            // Detection replaces only the source; the target is kept.
            t_source = "auto";
        }

        HttpURLConnection t_conn = null;

        String link = "";

        // context must be an Activity, or this cast throws before any request is made.
        Activity activity = (Activity) context;
        SharedClass.sendTrackerEvent(activity, "Translate API behavior", "Translate word from [" + t_source + "] to [" + t_target + "]", raw_word, 1L);

        int connection_state = 0;

        // This word only fetches the definition link. None of the translation fallbacks run for
        // it.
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

                // The agent string is taken from the first "(" of http.agent onward. A null value,
                // or one with no "(", throws inside the try, so connection_state stays 0.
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

            // Over 500 characters the request is refused with -2 before any network call. The
            // limit counts UTF-16 chars of raw_word.
            if (raw_word.length() > 500) {
                msg.what = -2;
                msg.setData(bundle);
                handler.sendMessage(msg);
                return;
            }

            String originalLinkT = context.getString(R.string.translate_link2);

            // onlineTranslateLink3 must be set before this call. A null value throws out of the
            // method, outside every catch.
            if (!SharedClass.onlineTranslateLink3.equals("")) {
                originalLinkT = SharedClass.onlineTranslateLink3;
            }

            // Cleared on every call; in the shown code it only appears in log lines.
            cookie_key = "";

            int is_YT_Connected = 0;
            java.util.Random rand = new java.util.Random();
            // The parts lie in 10000–99999 and 100000–499999, for example "&tk=12345.234567".
            int token_part_1 = rand.nextInt(90000) + 10000;
            int token_part_2 = rand.nextInt(400000) + 100000;
            String tk = "&tk=" + String.valueOf(token_part_1) + "." + String.valueOf(token_part_2);

            if (SharedClass.getLocation(context).length() > 0) {

                try {
                    // %1 is replaced last, so the encoded word's own percent sequences (a "%"
                    // encodes to "%25") are not rewritten by the other placeholders. %4 is the
                    // first two letters of the source: "auto" gives "au" and "en-US" gives "en".
                    // If encoding fails, the word is inserted unencoded.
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

            // This retries the same template with fixed values in place of the location-based
            // domain and client.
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

            // The POST fallback runs only if neither GET above returned 200. It reads and delivers
            // its own response and returns early.
            if (is_YT_Connected == 0) {
                String originalLink2 = context.getString(R.string.translate_link3);

                if (!SharedClass.onlineTranslateLink4.equals("")) {
                    originalLink2 = SharedClass.onlineTranslateLink4;
                }

                link = originalLink2.replace("%2", SharedClass.localeConverter(t_source)).replace("%3", SharedClass.localeConverter(t_target));

                try {
                    // Newlines become CRLF before form encoding.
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
                    // Writing the body opens the connection, so the later connect() has no further
                    // effect.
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
                        // A 200 whose body reports statusCode 400 is treated as a failure, and the
                        // key-based fallback runs next.
                        if (return_result.contains("\"statusCode\":400")) {
                            t_conn.getInputStream().close();
                            t_conn.disconnect();
                        } else {

                            connection_state = 1;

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
                // Backslashes are escaped before quotes so the added escapes are not doubled. Each
                // newline splits the text into separate quoted strings; for example, a\nb becomes
                // "a","","b".
                new_word = "\"" + new_word.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\",\"\",\"") + "\"";

                String[] ca_key = getTranslateKeyList(context);
                String originalLink = context.getString(R.string.translate_link);

                if (!SharedClass.onlineTranslateLink2.equals("")) {
                    originalLink = SharedClass.onlineTranslateLink2;
                }

                if (is_try_detect) {
                    // In detect mode the literal from="%2"& parameter is removed from the
                    // template, so no source language is sent.
                    originalLink = originalLink.replace("from=\"%2\"&", "");
                }
                int tries = 0;

                // Keys are tried in list order, stopping at the first 200 response.
                do {
                    try {
                        link = originalLink.replace("%3", t_target).replace("%2", t_source).replace("%4", ca_key[tries]).replace("%1", URLEncoder.encode(new_word, "UTF-8"));
                    } catch (Exception ex) {
                        link = originalLink.replace("%3", t_target).replace("%2", t_source).replace("%4", ca_key[tries]).replace("%1", new_word);
                    }

                    // Quotes and brackets are percent-encoded after substitution, so those in the
                    // template itself are encoded too.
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
                    // Keys are refreshed only when the network is up and getKeyConfiguration
                    // returns 0. After a refresh, only the first new key is tried.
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

            if (connection_state == 0) {

                String fenced_word = word.replace("\n", "\\n ");
                // Newlines become "\n " before encoding. extractTranslatedInformation turns that
                // sequence back into newlines.
                fenced_word = raw_word.replace("\n", "\\n ");

                link = context.getString(R.string.translate_link_paid);

                String trans_api_url;

                try {
                    // With auto detection, the from parameter is left out.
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
                    // setRequestProperty replaces the earlier value, so text/plain is the
                    // Content-Type actually sent.
                    t_conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");

                    t_conn.setRequestProperty("Accept-Charset", "UTF-8");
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

        if (connection_state == 0) {

            if (activity.getClass().getName().endsWith("Analyzer")) {
                SharedClass.sendTrackerEvent(activity, "Sentence Analyzer", "Word translation failed by retry with new key config", raw_word, 1L);
            } else {
                SharedClass.sendTrackerEvent(activity, "Word translation", "Word translation failed by retry with new key config", raw_word, 1L);
            }
        }

        SharedClass.appendLog("t link " + link);

        // Every attempt after a success is gated on connection_state == 0, so t_conn here is the
        // one connection that returned 200.
        try {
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
            msg.what = -3; //Error
        }

        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
