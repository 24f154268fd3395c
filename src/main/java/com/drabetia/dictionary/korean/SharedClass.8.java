package com.drabetia.dictionary.korean;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.TextViewCompat;
import java.util.HashMap;
import java.util.Locale;

/**
 * Static state and helpers shared across screens. phrasebookID and homePage are read by the
 * methods below, so they must be set before those run.
 */
public class SharedClass {
    
    public static float[] font_size_values = new float[]{0.7f, 0.9f, 1.0f, 1.1f, 1.3f}; // from extra small to extra large
    /**
     * Index into font_size_values, valid from 0 to 4, where 2 is the 1.0 scale. Any other value
     * makes the resize methods throw.
     */
    public static int font_size_index = 2;
    public static String homePage;
    public static String appLink;
    public static int tap_count = 0;
    public static String phrasebookID;
    
    /**
     * Launches the phrasebook app when isExist is true for phrasebookID, and otherwise offers to
     * open its store page. Every exception is swallowed.
     */
    public static void openPhrasebook(Activity activity){
        try{
            if (isExist(phrasebookID, activity)) {
                sendTrackerEvent(activity, "App Corner action", "Launch Phrasebook App", "" + Build.VERSION.RELEASE, 1);
                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(phrasebookID);
                // Without a launch intent nothing happens and no dialog is shown.
                if (launchIntent != null) {
                    activity.startActivity(launchIntent);
                }
            }else{
                sendTrackerEvent(activity, "App Corner action", "Go to App Store", "" + Build.VERSION.RELEASE, 1);
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.cancel();
                        openNewApp(activity, phrasebookID);
                    }
                };
                DialogInterface.OnClickListener onLater = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.cancel();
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

    public static void openNewApp(Activity activity, final String link) {
        try {
            sendTrackerEvent(activity, "Track rating", "Go to App Store New App", "" + tap_count, 1);
            // The store link is the market_link string followed by the package name given in link.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.market_link) + link));
            activity.startActivity(intent);
        }catch (Exception ex) {
            // If the store link cannot be opened, the home page is shown instead. A failure here
            // is not caught.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(homePage));
            if (Build.VERSION.SDK_INT >= 18) {
                // The presence of the Custom Tabs session extra, even with a null binder, asks a
                // browser that supports Custom Tabs to open the page as a custom tab with the
                // theme toolbar color.
                final String EXTRA_CUSTOM_TABS_SESSION = "android.support.customtabs.extra.SESSION";
                Bundle extras = new Bundle();
                extras.putBinder(EXTRA_CUSTOM_TABS_SESSION, null);
                intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", activity.getResources().getColor(R.color.theme_color));
                intent.putExtras(extras);
            } 
            activity.startActivity(intent);
        } 
    }

    /**
     * Shows at most one of these: a new-app prompt, an update prompt, or, when manually is true
     * and neither was shown, a "latest version" notice. Returns false only when a mandatory dialog
     * (value 2) was built, and true otherwise.
     */
    public static boolean checkUpdateInformation(final Activity activity, HashMap<String, String> infor, boolean manually) {
        int appUpdate = -1;
        int newAppUpdate = -1;
        int minOS = 0;
        // set once an update dialog has been put up, so the "latest version" notice is skipped
        boolean notified = false;
        boolean flag2 = true;
        String link = "";

        // Each numeric value must be a decimal integer string. Otherwise parseInt throws, and
        // nothing in this method catches it.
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

        // No update or new-app dialog is shown unless minOS is present, positive and not above the
        // running SDK level. Otherwise only the manual "latest version" notice can appear.
        if ((Build.VERSION.SDK_INT >= minOS) && (minOS > 0)) {
            if ((newAppUpdate > 0) && (infor.containsKey("appLink")) && (link.length() > 0) && (!isExist(link, activity))) {
                String msg = infor.get("newAppMessage");
                final String newAppLink = infor.get("appLink");
                if (msg == null) {
                    // A missing message falls back to the optional text only for 1. Every other
                    // positive value gets the forced text, though only 2 builds the non-cancelable
                    // dialog.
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
                                // The mandatory path opens the store and then finishes the
                                // activity with RESULT_OK, so the user cannot stay on this screen.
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
                        // Set before show(), so the method returns false even if showing the
                        // dialog fails.
                        flag2 = false;
                    } else {
                        DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.cancel();
                                sendTrackerEvent(activity, "Track rating", "Tap Download New App", "1", 1);
                                openNewApp(activity, newAppLink);                                    
                            }
                        };
                        DialogInterface.OnClickListener onLater = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                sendTrackerEvent(activity, "Track rating", "Cancel Download New App", "1", 1);
                                arg0.cancel();
                            }
                        };

                        alert.setMessage(msg);
                        alert.setPositiveButton(activity.getString(R.string.ok), onOk);
                        alert.setNeutralButton(activity.getString(R.string.download_later), onLater);
                        flag2 = true;                        
                    }

                    AlertDialog dialog = alert.create();
                    if (newAppUpdate == 2) {
                        dialog.setCancelable(false);
                    } else {
                        // onDismiss runs after every cancel(), so this event is also sent after
                        // the OK and Later buttons close the dialog.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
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
                    // Identical version strings skip the prompt entirely.
                    if (!version.equals(infor.get("version"))) {
                        if ((appUpdate > 0) || (manually)) {
                            // An installed version that could not be read counts as out of date,
                            // so the prompt is still offered.
                            if (version.equals("")) {
                                isLatest = false;
                            } else {
                                // Versions of different lengths are compared part by part, with a
                                // missing part read as 0, and versions that compare equal count as
                                // latest. For example, latest "2.1" against current "2.0.5" gives
                                // 2 = 2, then 1 > 0, so an update is offered.
                                String[] latest = infor.get("version").split("\\.");
                                String[] current = version.split("\\.");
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
                                    // Equal-length versions are compared on their first three
                                    // parts only, so both must have at least three parts. A fourth
                                    // part never decides the result.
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
                                    // String.replace is literal, so every "$" in the text becomes
                                    // the version and is not treated as a regex group.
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
                                        alert.setNeutralButton(activity.getString((R.string.ok)), onOk);
                                        flag2 = false;
                                    } else {
                                        DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                arg0.cancel();
                                                sendTrackerEvent(activity, "Track rating", "Tap Update App", "1", 1);
                                                routeToAppStore2(activity);
                                            }
                                        };
                                        DialogInterface.OnClickListener onLater = new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                sendTrackerEvent(activity, "Track rating", "Cancel Update App", "1", 1);
                                                arg0.cancel();
                                            }
                                        };

                                        alert.setMessage(thisNotice);
                                        alert.setPositiveButton(activity.getString(R.string.ok), onOk);
                                        alert.setNeutralButton(activity.getString(R.string.remind_later), onLater);
                                        flag2 = true;                                        
                                    }

                                    AlertDialog dialog = alert.create();
                                    if (appUpdate == 2) {
                                        dialog.setCancelable(false);
                                    } else {
                                        // As above, this also fires after either button closes the
                                        // dialog.
                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                sendTrackerEvent(activity, "Track rating", "Cancel Update App", "1", 1);
                                            }
                                        });                                    
                                    }
                                    dialog.show();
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
                    // Every "%" in the title is replaced literally with the installed version
                    // name. A failed lookup is caught and logged, and no dialog is shown.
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

        return flag2;
    }
    
    public static void resizeTextView(final TextView textView, Context context) {
        int type = TextViewCompat.getAutoSizeMaxTextSize(textView);
        // -1 means auto-sizing is off
        if (type == -1) {
            // This scales the current size, so calling it twice on one view compounds the factor.
            // For example, 20px at index 4 becomes 26px, then 33.8px. Call it once per view.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * font_size_values[font_size_index]);
        }else{
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * font_size_values[font_size_index]);
            try {
                // Min and max are scaled by the same factor and truncated to whole pixels, with a
                // 1px step.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, (int) (TextViewCompat.getAutoSizeMinTextSize(textView) * font_size_values[font_size_index]), (int) (TextViewCompat.getAutoSizeMaxTextSize(textView) * font_size_values[font_size_index]), 1, TypedValue.COMPLEX_UNIT_PX);
            }catch (Exception ex) {
                appendLog(ex);
            }
        }
        // Larger sizes keep the view's existing line spacing. Smaller and default sizes get the
        // dimension as extra spacing and the factor as multiplier.
        if (font_size_index <= 2){
            textView.setLineSpacing(context.getResources().getDimension(R.dimen.line_space), font_size_values[font_size_index]);
        }
    }

    /**
     * Scales the view's current padding by the font factor, truncating to int. Like
     * resizeTextView, it compounds if called repeatedly on the same view.
     */
    public static void resizePadding(View view, Context context) {
        // Below the default index only horizontal padding shrinks, because vertical padding is
        // multiplied by 1.0 and stays as is. For example, index 0 turns left padding 20 into 14
        // and keeps top padding 20.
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
     * Returns a country code, preferring the SIM country, then the network country, then the
     * default locale's country.
     */
    public static String getLocation(Context context) {
        String location = Locale.getDefault().getCountry();
        // Any exception, such as a missing telephony service, leaves the locale country in place.
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

            String simCountry = telephonyManager.getSimCountryIso();
            // A SIM country is used only if it has 1 to 3 characters. It is upper-cased with
            // Locale.US so the result does not depend on the device language.
            if ((simCountry != null) && (simCountry.length() <= 3) && (simCountry.length() > 0)) {
                location = simCountry.toUpperCase(Locale.US);
            } else {
                // CDMA phones skip the network country and keep the locale country.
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
}
