/*
 * Turns loaded native ads from the Facebook Audience Network, Flurry, AdMob and MoPub SDKs into
 * the app's own card and banner views, keeps a short history of shown ads, and chooses which
 * provider and ad unit to request. Each generate method reads the ad's text assets and passes them
 * to a setUp builder. The builder fills an inflated layout in place with the sponsor label,
 * call-to-action text mapped through cta_list and cta_str_list, and title and description rows.
 * The generator then adds icons or media and registers the views with the SDK, and a null from a
 * builder becomes a null result. Provider choice reads comma-separated range and provider strings
 * from SharedClass static fields, and ad unit IDs come from other SharedClass fields with a caller
 * default.
 */
package com.drabetia.dictionary.korean;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.mopub.nativeads.StaticNativeAd;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Holds only static methods and two constants, so no instance is needed; mutable state lives in
 * SharedClass static fields, in the default SharedPreferences used by the record methods, and in
 * the views each method builds and returns.
 */
public class NativeAdsController {
    /**
     * Preference key whose value is the whole record list: Base64 entries joined by "|", newest
     * first, written by recordNativeAd and split back by getNativeAdRecordList.
     */
    public static final String RECORD_TAG = "nativeRecord";
    /**
     * Maximum number of entries kept in the record list; recordNativeAd prepends the new entry and
     * then keeps only the first this-many, so the oldest entries are the ones dropped.
     */
    public static final int total_record_limit = 100;//only stored latest n records

    /**
     * Returns the current date as an eight-digit year, month, day string in the device's default
     * time zone; a new SimpleDateFormat is made on each call, so callers never share a formatter
     * instance.
     */
    private static String getTodayCode() {
        Date d = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String date = formatter.format(d);

        return date;
    }

    /**
     * Adds one entry for a shown ad to the stored history. The entry is provider, day code and
     * layout type joined by "|", Base64-encoded as a whole so its inner "|" cannot be mistaken for
     * the list separator, then put in front of the stored list and cut to total_record_limit
     * entries. Any exception, such as an unsupported encoding, is swallowed and nothing is
     * written.
     */
    public static void recordNativeAd(Context mContext, String provider, String sId, int adLayoutType) {
        SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(mContext);

        // An empty default means the first call ever takes the else branch below and stores the
        // new entry on its own.
        String data = mPref.getString(NativeAdsController.RECORD_TAG, "");

        String tempData = "";

        try {
            // URL-encoding the provider turns any "|" inside it into "%7C" and a space into "+",
            // so a decoded entry still splits into exactly three fields; for example provider
            // "Admob" with layout type 2 gives "Admob|<day code>|2" before encoding.
            String adContent = URLEncoder.encode(provider, "UTF-8") + "|" + getTodayCode() + "|" + adLayoutType;
            byte[] byteData = adContent.getBytes("UTF-8");
            // Base64.DEFAULT wraps its output with line breaks and ends it with a newline; the two
            // replace calls remove those so each entry is one unbroken token, and since the Base64
            // alphabet has no "|" the list splits back into whole entries.
            String base64 = Base64.encodeToString(byteData, Base64.DEFAULT);
            base64 = base64.replace("\r\n", "");
            base64 = base64.replace("\n", "");

            // Prepending before splitting puts the new entry at index 0; with 100 stored entries
            // the array holds 101 items and the loop keeps indexes 0 to 99, dropping the oldest
            // one.
            if (data.length() > 0) {
                // newest record first, older ones beyond the limit are dropped
                String[] array = (base64+"|"+data).split("\\|");

                // Rebuilds the list, writing a "|" only before the second and later entries so the
                // stored string never starts or ends with a separator.
                for (int x=0; x<Math.min(NativeAdsController.total_record_limit, array.length); x++) {
                    if (tempData.length() > 0) {
                        tempData += "|";
                    }
                    tempData += array[x];
                }
            } else {
                tempData = base64;
            }

            mPref.edit();

            // commit writes synchronously and returns whether it succeeded; that result is
            // ignored, so a failed write leaves the previous list in place without any signal.
            SharedPreferences.Editor prefsPrivateEditor = mPref.edit();
            prefsPrivateEditor.putString(NativeAdsController.RECORD_TAG, tempData);
            prefsPrivateEditor.commit();

        } catch (Exception e) {
        }
    }

    /**
     * Returns the stored entries newest first, still Base64-encoded; decoding one gives provider,
     * day code and layout type joined by "|". Returns null rather than an empty array when
     * nothing, or only whitespace, is stored, so callers must check for null.
     */
    public static String[] getNativeAdRecordList(Context mContext) {
        SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        String data = mPref.getString(NativeAdsController.RECORD_TAG, "");

        if (data.trim().length() > 0) {
            return data.split("\\|");
        }

        return null;
    }

    /**
     * Adds a close button to an ad card once the card has been laid out. The work waits for the
     * first global layout because the button's top margin is copied from getTop of the visible
     * content view, which only has a value after layout. The listener removes itself first so it
     * runs once although layout passes repeat. Clicks go to l_close, and any failure while
     * building the button is swallowed, leaving the card without one.
     */
    public static void addCloseButton(Context mContext, final ViewGroup ads_layout, View.OnClickListener l_close) {
        // A final copy is needed because the anonymous listener below captures the context.
        final Context mContext2 = mContext;

        ViewTreeObserver vto = ads_layout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (ads_layout == null) {
                    return;
                }

                if (mContext2 == null) {
                    return;
                }

                try {
                    // removeOnGlobalLayoutListener exists only from API level 16 (JELLY_BEAN);
                    // older devices use the earlier removeGlobalOnLayoutListener name, and both
                    // catch blocks retry with that older name if the first call fails.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ads_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        ads_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                } catch (java.lang.NoSuchMethodError e) {
                    ads_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                } catch (Exception e2) {
                    try {
                        ads_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } catch (Exception e4) {

                    }
                }

                try {
                    // The close icon is the clear drawable tinted with word_color5 in every state,
                    // drawn over a title_bg background.
                    ImageView i_ads_exit = new ImageView(mContext2);
                    i_ads_exit.setBackgroundResource(R.color.title_bg);
                    SharedClass.setTint(mContext2, i_ads_exit, R.drawable.abc_ic_clear_material, R.color.word_color5, R.color.word_color5, R.color.word_color5, false);

                    RelativeLayout content_wrapper = new RelativeLayout(mContext2);
                    // card_ads must exist inside ads_layout; if it does not, addView on null
                    // throws, the catch below swallows it and no button is added.
                    ViewGroup content_wrapper2 = (ViewGroup) ads_layout.findViewById(R.id.card_ads);
                    FrameLayout.LayoutParams params_content_wrapper = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // A new RelativeLayout is placed inside card_ads so the button can be
                    // positioned with RelativeLayout rules while card_ads keeps its own layout
                    // type.
                    content_wrapper2.addView(content_wrapper, params_content_wrapper);

                    FrameLayout btn_ads_exit = new FrameLayout(mContext2);
                    // Half-margin padding on the left and bottom enlarges the frame, and with it
                    // the area that reacts to clicks, around the icon.
                    btn_ads_exit.setPadding((int) mContext2.getResources().getDimension(R.dimen.content_margin_half), 0, 0, (int) mContext2.getResources().getDimension(R.dimen.content_margin_half));

                    // The listener sits on the padded frame, so taps on the padding as well as on
                    // the icon reach l_close.
                    btn_ads_exit.setOnClickListener(l_close);

                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    // align the close button with the visible ad content
                    if (ads_layout.findViewById(R.id.ads_content) != null && ads_layout.findViewById(R.id.ads_content2) != null) {
                        // getTop is relative to the view's parent and is read here after layout;
                        // ads_content is checked before ads_content2, and if neither is visible
                        // the top margin stays 0.
                        if (ads_layout.findViewById(R.id.ads_content).getVisibility() == View.VISIBLE) {
                            params2.topMargin = ads_layout.findViewById(R.id.ads_content).getTop();
                        } else if (ads_layout.findViewById(R.id.ads_content2).getVisibility() == View.VISIBLE) {
                            params2.topMargin = ads_layout.findViewById(R.id.ads_content2).getTop();
                        }
                    }

                    content_wrapper.addView(btn_ads_exit, params2);

                    // The icon is a square of native_ads_icon_size_small2; getDimension returns
                    // pixels as a float, truncated here to int.
                    btn_ads_exit.addView(i_ads_exit, new FrameLayout.LayoutParams(
                            (int) (mContext2.getResources().getDimension(R.dimen.native_ads_icon_size_small2)),
                            (int) (mContext2.getResources().getDimension(R.dimen.native_ads_icon_size_small2))
                    ));
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Builds a Facebook banner-format native ad in the layout 1 card. setUpNativeAd1 fills the
     * card with the sponsor header, call-to-action button, a title row and bulleted description
     * rows; this method then shows the plain icon view, adds the AdOptionsView, registers icon,
     * button, title and each description row as clickable, and wraps the card in a NativeAdLayout,
     * which it returns. Returns null when the builder fails or any step throws, after logging
     * through SharedClass.appendLog.
     */
    public static View generateFBNative(Activity activity, NativeBannerAd nativeAd) {
        String title = nativeAd.getAdHeadline();
        String callToAction = nativeAd.getAdCallToAction();
        String subtitle = nativeAd.getAdBodyText();
        String sponsorLabel = nativeAd.getAdvertiserName();
        // unregisterView detaches the ad from any views it was registered with before, so it can
        // be registered again with the new card below.
        nativeAd.unregisterView();

        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            List<View> clickableViews = new ArrayList<>();

            // Inflating with a null parent means the layout root's own parameters are not applied;
            // the card gets its parameters when it is added to the NativeAdLayout at the end.
            ViewGroup adView = (ViewGroup)inflater.inflate(R.layout.item_native_ad_layout, null);
            ImageView icon = (ImageView)adView.findViewById(R.id.first_area).findViewById(R.id.icon);
            NetworkImageView icon_network = (NetworkImageView)adView.findViewById(R.id.first_area).findViewById(R.id.icon_network);
            ViewGroup ad_layout = null;
            // setUpNativeAd1 fills adView in place and returns that same view, or null when
            // building failed.
            ad_layout = setUpNativeAd1(activity, adView, title, subtitle, callToAction, sponsorLabel);

            if (ad_layout == null) {
                return null;
            }

            // The plain ImageView is shown and the Volley view hidden because this ImageView is
            // the one handed to registerViewForInteraction as the icon view.
            icon.setVisibility(View.VISIBLE);
            icon_network.setVisibility(View.GONE);

            // The icon is also in the clickable list, in addition to being the SDK's icon view.
            clickableViews.add(icon);

            // callToAction is read before the try block; if the SDK gives null, length() throws
            // here, inside the try, and the method returns null.
            if (callToAction.length() > 0) {
                SharedClass.sendTrackerEvent(activity, "Native Ad behavior", "CTA Text by Facebook", callToAction);
            }

            // The AdOptionsView is built against the NativeAdLayout that will hold the card and is
            // placed in the card's provider_icon slot; the card itself is added to that layout
            // last.
            NativeAdLayout adChoicesLayout = new NativeAdLayout(activity);
            AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, adChoicesLayout);
            ((ViewGroup)ad_layout.findViewById(R.id.provider_icon)).addView(adOptionsView);

            // call_to_action is the button that setUpNativeAd1 shows when the ad has
            // call-to-action text.
            clickableViews.add(ad_layout.findViewById(R.id.call_to_action));

            // Shrinking the title row to wrap its text keeps the registered clickable area to the
            // words rather than the full row width.
            if (ad_layout.findViewById(R.id.text).findViewById(R.id.title) != null) {
                clickableViews.add(ad_layout.findViewById(R.id.text).findViewById(R.id.title));

                ViewGroup.LayoutParams params_text_title = ad_layout.findViewById(R.id.text).findViewById(R.id.title).getLayoutParams();
                params_text_title.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                ad_layout.findViewById(R.id.text).findViewById(R.id.title).setLayoutParams(params_text_title);
            }

            ViewGroup desc_wrapper_ads = (ViewGroup) ad_layout.findViewById(R.id.text);
            ViewGroup desc_wrapper_ads2 = (ViewGroup) ad_layout.findViewById(R.id.wrapper);

            // text holds the first description rows beside the title and wrapper holds the rest;
            // only children containing a word view are description rows, and each whole row is
            // registered so taps on its bullet count too.
            for (int x=0; x<desc_wrapper_ads.getChildCount(); x++) {
                View child = desc_wrapper_ads.getChildAt(x);

                if (child.findViewById(R.id.word) != null) {
                    ViewGroup.LayoutParams params_text_desc = child.findViewById(R.id.word).getLayoutParams();
                    params_text_desc.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    child.findViewById(R.id.word).setLayoutParams(params_text_desc);

                    clickableViews.add(child);
                }
            }

            for (int x=0; x<desc_wrapper_ads2.getChildCount(); x++) {
                View child = desc_wrapper_ads2.getChildAt(x);

                if (child.findViewById(R.id.word) != null) {
                    ViewGroup.LayoutParams params_text_desc = child.findViewById(R.id.word).getLayoutParams();
                    params_text_desc.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    child.findViewById(R.id.word).setLayoutParams(params_text_desc);

                    clickableViews.add(child);
                }
            }

            // Registers the card for impressions and clicks with icon as the icon view and the
            // collected list as the clickable views.
            nativeAd.registerViewForInteraction(ad_layout, icon, clickableViews);

            adChoicesLayout.addView(ad_layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            return adChoicesLayout;
        } catch (Exception e) {
            SharedClass.appendLog(e);
            return null;
        }
    }

    /**
     * Builds a Facebook banner-format ad in the layout 2 card, where setUpNativeAd2 puts the
     * call-to-action text in the header's btn_more view instead of a button. Unlike
     * generateFBNative, the whole text and wrapper containers are registered as clickable rather
     * than each row, and no widths are changed. Returns the NativeAdLayout holding the card, or
     * null on failure.
     */
    public static ViewGroup generateFBNative2(Activity activity, NativeBannerAd nativeAd) {
        String title = nativeAd.getAdHeadline();
        String callToAction = nativeAd.getAdCallToAction();
        String subtitle = nativeAd.getAdBodyText();
        String sponsorLabel = nativeAd.getAdvertiserName();
        nativeAd.unregisterView();

        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            List<View> clickableViews = new ArrayList<>();

            ViewGroup adView = (ViewGroup)inflater.inflate(R.layout.item_native_ad_layout, null);
            // The icon views are looked up on adView before setUpNativeAd2 runs; the builder fills
            // that same view, so these references stay valid.
            ImageView icon = (ImageView)adView.findViewById(R.id.first_area).findViewById(R.id.icon);
            NetworkImageView icon_network = (NetworkImageView)adView.findViewById(R.id.first_area).findViewById(R.id.icon_network);
            ViewGroup ad_layout = setUpNativeAd2(activity, adView, title, subtitle, callToAction, sponsorLabel);

            if (ad_layout == null) {
                return null;
            }

            icon.setVisibility(View.VISIBLE);
            icon_network.setVisibility(View.GONE);

            if (callToAction.length() > 0) {
                SharedClass.sendTrackerEvent(activity, "Native Ad behavior", "CTA Text by Facebook", callToAction);
            }

            NativeAdLayout adChoicesLayout = new NativeAdLayout(activity);
            AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, adChoicesLayout);
            ((ViewGroup)ad_layout.findViewById(R.id.provider_icon)).addView(adOptionsView);
            // The header title, the text container with the title and first description row, the
            // wrapper with later rows, and the icon are all registered as clickable.
            clickableViews.add(ad_layout.findViewById(R.id.ads_title).findViewById(R.id.title));
            clickableViews.add(ad_layout.findViewById(R.id.call_to_action));
            clickableViews.add(ad_layout.findViewById(R.id.text));
            clickableViews.add(ad_layout.findViewById(R.id.wrapper));
            clickableViews.add(icon);

            nativeAd.registerViewForInteraction(ad_layout, icon, clickableViews);

            adChoicesLayout.addView(ad_layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            return adChoicesLayout;
        } catch (Exception e) {
            SharedClass.appendLog(e);
            return null;
        }
    }

    /**
     * Large card for a Facebook native ad. When mainImage is given, that bitmap goes in the icon
     * view. Otherwise a MediaView of height screen_width / 1.8 is added to img_area. The filled
     * card is wrapped in a NativeAdLayout, which is placed inside card_ads of
     * item_native_ad_layout2b, and that outer view is returned.
     */
    public static ViewGroup generateFBNative3(Activity activity, NativeAd nativeAd, Bitmap mainImage, float screen_width) {
        // The four text assets are read without null checks; a null value surfaces as an exception
        // inside the try block or inside setUpNativeAd3, and either way the method returns null.
        String title = nativeAd.getAdHeadline();
        String callToAction = nativeAd.getAdCallToAction();
        String subtitle = nativeAd.getAdBodyText();
        String sponsorLabel = nativeAd.getAdvertiserName();

        // unregisterView detaches the ad from earlier views before it is registered with the new
        // content further down.
        nativeAd.unregisterView();

        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            List<View> clickableViews = new ArrayList<>();

            // The outer card from item_native_ad_layout2b is the returned view; the ad content
            // goes into a separate native_ad_layout2 view, filled by setUpNativeAd3 in its large
            // form, which ends up inside the outer card's card_ads.
            ViewGroup ad_layout = (ViewGroup)inflater.inflate(R.layout.item_native_ad_layout2b, null);

            ViewGroup adView2 = (ViewGroup)inflater.inflate(R.layout.native_ad_layout2, null);
            ViewGroup ad_layout2 = setUpNativeAd3(activity, adView2, title, subtitle, callToAction, sponsorLabel, true);

            if (ad_layout2 == null) {
                return null;
            }

            // The MediaView is always created and passed to registerViewForInteraction, but it is
            // only added to the card when no mainImage is given.
            MediaView mediaView = new MediaView(activity);

            ImageView icon = (ImageView)ad_layout2.findViewById(R.id.icon);
            NetworkImageView icon_network = (NetworkImageView)ad_layout2.findViewById(R.id.icon_network);

            icon.setVisibility(View.GONE);
            icon_network.setVisibility(View.GONE);

            // With a caller-supplied bitmap, the icon view shows it and is registered as clickable
            // in place of the media view.
            if (mainImage != null) {
                icon.setImageBitmap(mainImage);
                icon.setVisibility(View.VISIBLE);
                icon_network.setVisibility(View.GONE);

                clickableViews.add(icon);
            } else {
                ViewGroup wrapper = ((ViewGroup)ad_layout2.findViewById(R.id.img_area));
                // The media area keeps a 1.8 to 1 width-to-height ratio of the given screen width
                // at full parent width; for example a screen_width of 720 gives (int)(720 / 1.8f)
                // = 400 pixels high.
                wrapper.addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((screen_width/1.8f))));
                mediaView.setVisibility(View.VISIBLE);

                clickableViews.add(mediaView);
            }

            if (callToAction.length() > 0) {
                SharedClass.sendTrackerEvent(activity, "Native Ad behavior", "CTA Text by Facebook", callToAction);
            }

            // Shrinking the header title to its text keeps its clickable area to the words; the
            // body text is shrunk the same way further down.
            ViewGroup.LayoutParams params_text_title = ad_layout2.findViewById(R.id.ads_title).findViewById(R.id.title).getLayoutParams();
            params_text_title.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            ad_layout2.findViewById(R.id.ads_title).findViewById(R.id.title).setLayoutParams(params_text_title);

            // btn_more carries the call-to-action text that setUpNativeAd3 mapped through
            // cta_list, so in this layout it acts as the button.
            clickableViews.add(ad_layout2.findViewById(R.id.ads_title).findViewById(R.id.btn_more));
            clickableViews.add(ad_layout2.findViewById(R.id.ads_title).findViewById(R.id.title));

            NativeAdLayout adChoicesLayout = new NativeAdLayout(activity);
            AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, adChoicesLayout);
            ((ViewGroup)ad_layout2.findViewById(R.id.provider_icon)).addView(adOptionsView);
            clickableViews.add(ad_layout2.findViewById(R.id.body_text).findViewById(R.id.word));

            // sponsor_title is registered only when the ad names an advertiser; otherwise
            // setUpNativeAd3 shows the R.string.ads text there or hides it.
            if (sponsorLabel.length() > 0) {
                clickableViews.add(ad_layout2.findViewById(R.id.sponsor_title));
            }

            ViewGroup.LayoutParams params_text_title2 = ad_layout2.findViewById(R.id.body_text).findViewById(R.id.word).getLayoutParams();
            params_text_title2.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            ad_layout2.findViewById(R.id.body_text).findViewById(R.id.word).setLayoutParams(params_text_title2);

            // The content view, not the outer card, is registered, so only views inside it count
            // as part of the ad.
            nativeAd.registerViewForInteraction(ad_layout2, mediaView, clickableViews);

            adChoicesLayout.addView(ad_layout2, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            ((ViewGroup)ad_layout.findViewById(R.id.card_ads)).addView(adChoicesLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            // The outer card is returned, with the NativeAdLayout and the content view nested
            // inside its card_ads container.
            return ad_layout;
        } catch (Exception e) {
            SharedClass.appendLog(e);
            return null;
        }
    }

    /**
     * Builds a Facebook native banner in the banner3 layout through setUpNativeBanner, with the
     * AdOptionsView pinned to the top-right corner. Returns the NativeAdLayout wrapping the
     * banner, or null if anything inside the try throws.
     */
    public static View generateFBNativeBanner(Activity activity, NativeBannerAd nativeAd, float width, boolean isLight) {
        String title = nativeAd.getAdHeadline();
        nativeAd.getAdIcon();

        String callToAction = nativeAd.getAdCallToAction();
        nativeAd.getAdBodyText();
        String sponsorLabel = nativeAd.getAdvertiserName();

        nativeAd.unregisterView();

        // The call-to-action event is sent before the try block, so it is recorded even when
        // building the banner then fails.
        if (callToAction.length() > 0) {
            SharedClass.sendTrackerEvent(activity, "Native Ad behavior", "CTA Text by Facebook", callToAction);
        }

        try {
            List<View> clickableViews = new ArrayList<>();

            // Arguments are positional: the advertiser name fills the banner's title slot, the
            // headline its description slot, and the sponsor label is empty, so the sponsor pill
            // keeps R.string.sponsored. is_fb true means a long label would be replaced, not
            // moved.
            ViewGroup adView = setUpNativeBanner(activity, sponsorLabel, title, callToAction, "", isLight, true);
            ImageView icon = (ImageView)adView.findViewById(R.id.icon);
            NetworkImageView icon_network = (NetworkImageView)adView.findViewById(R.id.icon_network);
            icon.setVisibility(View.VISIBLE);
            icon_network.setVisibility(View.GONE);

            clickableViews.add(icon);

            TextView tv_app_name = (TextView) adView.findViewById(R.id.title);
            TextView tv_app_content = (TextView) adView.findViewById(R.id.content);

            // Both text views are shrunk to their text width so their clickable areas match the
            // words.
            ViewGroup.LayoutParams params_text_title = tv_app_name.getLayoutParams();
            params_text_title.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tv_app_name.setLayoutParams(params_text_title);

            ViewGroup.LayoutParams params_text_desc = tv_app_content.getLayoutParams();
            params_text_desc.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tv_app_content.setLayoutParams(params_text_desc);

            // Title, call-to-action container and content line are registered as clickable
            // together with the icon.
            clickableViews.add(adView.findViewById(R.id.title));
            clickableViews.add(adView.findViewById(R.id.call_to_action));
            clickableViews.add(tv_app_content);

            clickableViews.add(icon);

            NativeAdLayout adChoicesLayout = new NativeAdLayout(activity);
            AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, adChoicesLayout);
            ((ViewGroup)adView.findViewById(R.id.provider_icon)).addView(adOptionsView);
            // provider_icon sits in a FrameLayout, so its parameters are cast to
            // FrameLayout.LayoutParams; right and top gravity pins the AdOptionsView to the
            // banner's top-right corner.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)adView.findViewById(R.id.provider_icon).getLayoutParams();
            lp.gravity = Gravity.RIGHT | Gravity.TOP;

            adView.findViewById(R.id.provider_icon).setLayoutParams(lp);

            // The banner is registered with icon as the SDK's icon view before it is wrapped in
            // the NativeAdLayout.
            nativeAd.registerViewForInteraction(adView, icon, clickableViews);

            adChoicesLayout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            return adChoicesLayout;
        } catch (Exception e) {
            SharedClass.appendLog(e);
            return null;
        }
    }

    /**
     * Builds a Flurry native ad in the layout 1 card. The main icon comes from the secImage asset,
     * loaded with Volley when the value starts with "http" and shown from a parsed URI otherwise.
     * The sponsor logo from secHqBrandingLogo is shown at a third of the icon size, tinted with
     * theme_color, with a tinted starburst drawable as fallback. Returns the filled card or null.
     */
    public static View generateFlurryNative(Activity activity, FlurryAdNative ad) {
        // The array is created with FlurryAdNativeAsset as its element type so toArray can fill
        // it, and each element is cast back when read.
        Object[] assetList = new FlurryAdNativeAsset[ad.getAssetList().size()];
        ad.getAssetList().toArray(assetList);

        String url = "";
        String title = "";
        String subtitle = "";
        String sponsorLabel = "";
        String callToAction = "";
        String sponsorIcon = "";

        for (int x=0; x<assetList.length; x++) {
            FlurryAdNativeAsset asset = ((FlurryAdNativeAsset)assetList[x]);

            // Names are compared exactly; assets with other names are ignored, and a later asset
            // with the same name overwrites an earlier value.
            if (asset.getName().equals("source")) {
                sponsorLabel = asset.getValue();
            } else if (asset.getName().equals("headline")) {
                title = asset.getValue();
            } else if (asset.getName().equals("summary")) {
                subtitle = asset.getValue();
            } else if (asset.getName().equals("callToAction")) {
                callToAction = asset.getValue();
            } else if (asset.getName().equals("secImage")) {
                url = asset.getValue();
            } else if (asset.getName().equals("secHqBrandingLogo")) {
                sponsorIcon = asset.getValue();
            }
        }

        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup adView = (ViewGroup)inflater.inflate(R.layout.item_native_ad_layout, null);
            ImageView icon = (ImageView)adView.findViewById(R.id.first_area).findViewById(R.id.icon);
            NetworkImageView icon_network = (NetworkImageView)adView.findViewById(R.id.first_area).findViewById(R.id.icon_network);
            ViewGroup ad_layout = setUpNativeAd1(activity, adView, title, subtitle, callToAction, sponsorLabel);

            if (ad_layout == null) {
                return null;
            }

            // url stays "" unless a secImage asset exists, and is null only if that asset's value
            // is null; both cases hide the two icon views.
            if (url != null) {
                if (url.length() > 0) {

                    boolean use_network = false;

                    try {
                        // startsWith("http") also matches "https" addresses; any other value, such
                        // as a content or file URI, is shown through setImageURI.
                        if (url.startsWith("http")) {
                            use_network = true;
                        }

                        if (use_network) {
                            // The icon's parent in first_area must be a LinearLayout for this
                            // cast; if it is not, the catch below hides both icon views.
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) icon_network.getLayoutParams();
                            lp.width = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size);
                            lp.height = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size);
                            icon_network.setLayoutParams(lp);
                            // Volley's NetworkImageView fetches the image through the app-wide
                            // image loader from MySingleton and shows it once loaded.
                            icon_network.setImageUrl(url, MySingleton.getInstance(activity).getImageLoader());

                            icon.setVisibility(View.GONE);
                            icon_network.setVisibility(View.VISIBLE);
                        } else {
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) icon.getLayoutParams();
                            lp.width = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size);
                            lp.height = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size);
                            icon.setLayoutParams(lp);
                            icon.setImageURI(Uri.parse(url));
                            icon.setVisibility(View.VISIBLE);
                            icon_network.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        SharedClass.appendLog(e);

                        icon.setVisibility(View.GONE);
                        icon_network.setVisibility(View.GONE);
                    }
                } else {
                    icon.setVisibility(View.GONE);
                    icon_network.setVisibility(View.GONE);
                }
            } else {
                icon.setVisibility(View.GONE);
                icon_network.setVisibility(View.GONE);
            }

            ImageView sponsor_icon = (ImageView)ad_layout.findViewById(R.id.icon_sponsor);
            NetworkImageView sponsor_network = (NetworkImageView)ad_layout.findViewById(R.id.icon_sponsor_network);

            if (sponsorIcon.length() > 0) {
                boolean sponsor_done = false;

                try {
                    if (sponsorIcon.startsWith("http")) {
                        LinearLayout.LayoutParams sponsor_lp = (LinearLayout.LayoutParams) sponsor_network.getLayoutParams();
                        // The size is truncated to int before dividing, so integer division
                        // applies: a 50-pixel icon size gives 16-pixel sponsor logos.
                        sponsor_lp.width = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size) / 3;
                        sponsor_lp.height = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size) / 3;
                        sponsor_network.setLayoutParams(sponsor_lp);

                        try {
                            // The logo is fetched with HttpURLConnection so it can be tinted
                            // before display; if connecting, decoding or tinting throws, the catch
                            // loads it through Volley instead, untinted.
                            URL url2 = new URL(sponsorIcon);
                            HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
                            conn.connect();
                            Bitmap oldBitmapImage = BitmapFactory.decodeStream(conn.getInputStream());
                            BitmapDrawable bd = new BitmapDrawable(oldBitmapImage);

                            SharedClass.setTint(activity, sponsor_network, bd, R.color.theme_color, R.color.theme_color, R.color.theme_color, false);
                        } catch (Exception e) {
                            sponsor_network.setImageUrl(sponsorIcon, MySingleton.getInstance(activity).getImageLoader());
                        }

                        // Whichever way the http logo was loaded, the network view is the one
                        // shown.
                        sponsor_icon.setVisibility(View.GONE);
                        sponsor_network.setVisibility(View.VISIBLE);
                    } else {
                        LinearLayout.LayoutParams sponsor_lp = (LinearLayout.LayoutParams) sponsor_icon.getLayoutParams();
                        sponsor_lp.width = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size) / 3;
                        sponsor_lp.height = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size) / 3;
                        sponsor_icon.setLayoutParams(sponsor_lp);
                        sponsor_icon.setImageURI(Uri.parse(sponsorIcon));

                        try {
                            // For a non-http logo the content resolver reads the stream so the
                            // drawable can be tinted; on failure the plain setImageURI result from
                            // above is kept.
                            InputStream inputStream = activity.getContentResolver().openInputStream(Uri.parse(sponsorIcon));
                            Drawable d = Drawable.createFromStream(inputStream, sponsorIcon);
                            inputStream.close();
                            SharedClass.setTint(activity, sponsor_icon, d, R.color.theme_color, R.color.theme_color, R.color.theme_color, false);
                        } catch (Exception e3) {
                            sponsor_icon.setImageURI(Uri.parse(sponsorIcon));
                        }

                        sponsor_icon.setVisibility(View.VISIBLE);
                        sponsor_network.setVisibility(View.GONE);
                    }

                    // Reached only when no exception escaped the branch above; otherwise
                    // sponsor_done stays false and the starburst fallback below is used.
                    sponsor_done = true;
                } catch (Exception e) {
                    // falls back to the starburst icon below
                }

                if (!sponsor_done) {
                    LinearLayout.LayoutParams sponsor_lp = (LinearLayout.LayoutParams) sponsor_icon.getLayoutParams();
                    sponsor_lp.width = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size) / 3;
                    sponsor_lp.height = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size) / 3;
                    sponsor_icon.setLayoutParams(sponsor_lp);

                    // The starburst drawable tinted with theme_color stands in for a logo that
                    // failed, at the same third-of-icon size.
                    SharedClass.setTint(activity, sponsor_icon, R.drawable.starburst, R.color.theme_color, R.color.theme_color, R.color.theme_color, false);
                    sponsor_icon.setVisibility(View.VISIBLE);
                    sponsor_network.setVisibility(View.GONE);
                }
            } else {
                // Without any logo value the same starburst fallback is used.
                LinearLayout.LayoutParams sponsor_lp = (LinearLayout.LayoutParams) sponsor_icon.getLayoutParams();
                sponsor_lp.width = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size) / 3;
                sponsor_lp.height = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size) / 3;
                sponsor_icon.setLayoutParams(sponsor_lp);

                SharedClass.setTint(activity, sponsor_icon, R.drawable.starburst, R.color.theme_color, R.color.theme_color, R.color.theme_color, false);
                sponsor_icon.setVisibility(View.VISIBLE);
                sponsor_network.setVisibility(View.GONE);
            }

            // Unlike the other Flurry builders, the call-to-action event is sent only after the
            // card was built without error.
            if (callToAction.length() > 0) {
                SharedClass.sendTrackerEvent(activity, "Native Ad behavior", "CTA Text by Flurry", callToAction);
            }

            return ad_layout;
        } catch (Exception e) {
            SharedClass.appendLog(e);
            return null;
        }
    }

    /**
     * Builds a Flurry native ad in the layout 2 card, which has no main image. The sponsor logo,
     * or a tinted starburst when none is given, goes into a new view added to provider_icon at
     * native_ads_icon_size_small with small bottom and right margins. Each logo branch returns as
     * soon as its view is filled. Returns the card or null.
     */
    public static ViewGroup generateFlurryNative2(Activity activity, FlurryAdNative ad) {
        Object[] assetList = new FlurryAdNativeAsset[ad.getAssetList().size()];
        ad.getAssetList().toArray(assetList);

        String title = "";
        String subtitle = "";
        String sponsorLabel = "";
        String callToAction = "";
        String sponsorIcon = "";

        for (int x=0; x<assetList.length; x++) {
            FlurryAdNativeAsset asset = ((FlurryAdNativeAsset)assetList[x]);

            if (asset.getName().equals("source")) {
                sponsorLabel = asset.getValue();
            } else if (asset.getName().equals("headline")) {
                title = asset.getValue();
            } else if (asset.getName().equals("summary")) {
                subtitle = asset.getValue();
            } else if (asset.getName().equals("callToAction")) {
                callToAction = asset.getValue();
            } else if (asset.getName().equals("secImage")) {
                asset.getValue();
            } else if (asset.getName().equals("secHqBrandingLogo")) {
                sponsorIcon = asset.getValue();
            }
        }

        // The event is sent before the card is built, so it counts even when building fails.
        if (callToAction.length() > 0) {
            SharedClass.sendTrackerEvent(activity, "Native Ad behavior", "CTA Text by Flurry", callToAction);
        }

        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup adView = (ViewGroup)inflater.inflate(R.layout.item_native_ad_layout, null);
            ImageView icon = (ImageView)adView.findViewById(R.id.first_area).findViewById(R.id.icon);
            NetworkImageView icon_network = (NetworkImageView)adView.findViewById(R.id.first_area).findViewById(R.id.icon_network);
            ViewGroup ad_layout = setUpNativeAd2(activity, adView, title, subtitle, callToAction, sponsorLabel);

            if (ad_layout == null) {
                return null;
            }

            // Both main icon views and the header sponsor views are hidden because this layout
            // shows only the logo, in the provider_icon slot.
            icon.setVisibility(View.GONE);
            icon_network.setVisibility(View.GONE);

            ImageView sponsor_icon = (ImageView)ad_layout.findViewById(R.id.icon_sponsor);
            NetworkImageView sponsor_network = (NetworkImageView)ad_layout.findViewById(R.id.icon_sponsor_network);
            sponsor_icon.setVisibility(View.GONE);
            sponsor_network.setVisibility(View.GONE);

            ImageView ad_icon;

            if (sponsorIcon.length() > 0) {
                try {
                    // An http logo gets a Volley NetworkImageView so the untinted Volley load can
                    // serve as fallback if the direct download or the tint fails.
                    if (sponsorIcon.startsWith("http")) {
                        NetworkImageView i_starburst = new NetworkImageView(activity);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                (int) (activity.getResources().getDimension(R.dimen.native_ads_icon_size_small)),
                                (int) (activity.getResources().getDimension(R.dimen.native_ads_icon_size_small))
                        );
                        // The small bottom and right margins keep the logo off the slot's lower
                        // and right edges.
                        lp.bottomMargin = (int) (activity.getResources().getDimension(R.dimen.content_margin_half_small));
                        lp.rightMargin = (int) (activity.getResources().getDimension(R.dimen.content_margin_half_small));
                        ((ViewGroup)ad_layout.findViewById(R.id.provider_icon)).addView(i_starburst, lp);

                        try {
                            URL url2 = new URL(sponsorIcon);
                            HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
                            conn.connect();
                            Bitmap oldBitmapImage = BitmapFactory.decodeStream(conn.getInputStream());
                            BitmapDrawable bd = new BitmapDrawable(oldBitmapImage);

                            SharedClass.setTint(activity, i_starburst, bd, R.color.theme_color, R.color.theme_color, R.color.theme_color, false);
                        } catch (Exception e) {
                            i_starburst.setImageUrl(sponsorIcon, MySingleton.getInstance(activity).getImageLoader());
                        }

                        return ad_layout;
                    } else {
                        // A non-http logo is treated as a local URI: shown directly first, then
                        // replaced by a tinted drawable if the content resolver can read it.
                        ImageView i_starburst = new ImageView(activity);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                (int) (activity.getResources().getDimension(R.dimen.native_ads_icon_size_small)),
                                (int) (activity.getResources().getDimension(R.dimen.native_ads_icon_size_small))
                        );
                        lp.bottomMargin = (int) (activity.getResources().getDimension(R.dimen.content_margin_half_small));
                        lp.rightMargin = (int) (activity.getResources().getDimension(R.dimen.content_margin_half_small));
                        ((ViewGroup)ad_layout.findViewById(R.id.provider_icon)).addView(i_starburst, lp);
                        ad_icon = i_starburst;
                        ad_icon.setImageURI(Uri.parse(sponsorIcon));

                        try {
                            InputStream inputStream = activity.getContentResolver().openInputStream(Uri.parse(sponsorIcon));
                            Drawable d = Drawable.createFromStream(inputStream, sponsorIcon);
                            inputStream.close();
                            SharedClass.setTint(activity, ad_icon, d, R.color.theme_color, R.color.theme_color, R.color.theme_color, false);

                            return ad_layout;
                        } catch (Exception e3) {
                            ad_icon.setImageURI(Uri.parse(sponsorIcon));

                            return ad_layout;
                        }
                    }
                } catch (Exception e) {
                    // If anything in the branches above throws before returning, the logo is
                    // retried as a local URI in another new ImageView in provider_icon.
                    ImageView i_starburst = new ImageView(activity);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            (int) (activity.getResources().getDimension(R.dimen.native_ads_icon_size_small)),
                            (int) (activity.getResources().getDimension(R.dimen.native_ads_icon_size_small))
                    );
                    lp.bottomMargin = (int) (activity.getResources().getDimension(R.dimen.content_margin_half_small));
                    lp.rightMargin = (int) (activity.getResources().getDimension(R.dimen.content_margin_half_small));
                    ((ViewGroup)ad_layout.findViewById(R.id.provider_icon)).addView(i_starburst, lp);
                    ad_icon = i_starburst;
                    ad_icon.setImageURI(Uri.parse(sponsorIcon));

                    try {
                        InputStream inputStream = activity.getContentResolver().openInputStream(Uri.parse(sponsorIcon));
                        Drawable d = Drawable.createFromStream(inputStream, sponsorIcon);
                        inputStream.close();
                        SharedClass.setTint(activity, ad_icon, d, R.color.theme_color, R.color.theme_color, R.color.theme_color, false);

                        return ad_layout;
                    } catch (Exception e3) {
                        ad_icon.setImageURI(Uri.parse(sponsorIcon));

                        return ad_layout;
                    }
                }
            }

            // Reached only when there is no logo value; the starburst drawable tinted with
            // theme_color takes its place.
            ImageView i_starburst = new ImageView(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    (int) (activity.getResources().getDimension(R.dimen.native_ads_icon_size_small)),
                    (int) (activity.getResources().getDimension(R.dimen.native_ads_icon_size_small))
            );
            lp.bottomMargin = (int) (activity.getResources().getDimension(R.dimen.content_margin_half_small));
            lp.rightMargin = (int) (activity.getResources().getDimension(R.dimen.content_margin_half_small));
            ((ViewGroup)ad_layout.findViewById(R.id.provider_icon)).addView(i_starburst, lp);
            SharedClass.setTint(activity, i_starburst, R.drawable.starburst, R.color.theme_color, R.color.theme_color, R.color.theme_color, false);

            return ad_layout;
        } catch (Exception e) {
            SharedClass.appendLog(e);
            return null;
        }
    }

    /**
     * Layout 3 for Flurry. full_image depends only on mainImage. With a bitmap, the large form
     * shows it. Without one, the compact form shows secImage in icon2. The sponsor logo then goes
     * into the sponsor slot of the form that is shown.
     */
    public static ViewGroup generateFlurryNative3(Activity activity, FlurryAdNative ad, Bitmap mainImage) {
        Object[] assetList = new FlurryAdNativeAsset[ad.getAssetList().size()];
        ad.getAssetList().toArray(assetList);

        String url = "";
        String title = "";
        String subtitle = "";
        String sponsorLabel = "";
        String callToAction = "";
        String sponsorIcon = "";
        String secImage = "";

        for (int x=0; x<assetList.length; x++) {
            FlurryAdNativeAsset asset = ((FlurryAdNativeAsset)assetList[x]);

            // Every asset name and value is logged before matching.
            SharedClass.appendLog(asset.getName() + " " + asset.getValue());

            if (asset.getName().equals("source")) {
                sponsorLabel = asset.getValue();
            } else if (asset.getName().equals("headline")) {
                title = asset.getValue();
            } else if (asset.getName().equals("summary")) {
                subtitle = asset.getValue();
            } else if (asset.getName().equals("callToAction")) {
                callToAction = asset.getValue();
            } else if (asset.getName().equals("secImage")) {
                url = asset.getValue();
            } else if (asset.getName().equals("secHqBrandingLogo")) {
                sponsorIcon = asset.getValue();
            } else if (asset.getName().equals("secHqImage")) {
                secImage = asset.getValue();
            }
        }

        if (callToAction.length() > 0) {
            SharedClass.sendTrackerEvent(activity, "Native Ad behavior", "CTA Text by Flurry", callToAction);
        }

        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The form depends only on whether a bitmap was passed: the large form shows the
            // bitmap, the compact form shows the secImage icon.
            boolean full_image = mainImage != null;

            SharedClass.appendLog("full_image " + full_image);

            // This builder overload inflates item_native_ad_layout2 itself, which holds both the
            // large and the compact form.
            ViewGroup ad_layout2 = setUpNativeAd3(activity, title, subtitle, callToAction, sponsorLabel, full_image);

            if (ad_layout2 == null) {
                return null;
            }

            ImageView ad_icon;
            NetworkImageView ad_icon_network;

            if (full_image) {
                // In the large form the bitmap goes into icon, and the sponsor logo slot is
                // icon_sponsor with its network twin.
                ImageView icon = (ImageView)ad_layout2.findViewById(R.id.icon);
                NetworkImageView icon_network = (NetworkImageView)ad_layout2.findViewById(R.id.icon_network);
                icon.setVisibility(View.GONE);
                icon_network.setVisibility(View.GONE);

                if (mainImage != null) {
                    icon.setImageBitmap(mainImage);
                    icon.setVisibility(View.VISIBLE);
                    icon_network.setVisibility(View.GONE);
                } else {
                    icon.setVisibility(View.GONE);
                    icon_network.setVisibility(View.GONE);
                }

                ad_icon = (ImageView)ad_layout2.findViewById(R.id.icon_sponsor);
                ad_icon_network = (NetworkImageView)ad_layout2.findViewById(R.id.icon_sponsor_network);
                ad_icon.setVisibility(View.GONE);
                ad_icon_network.setVisibility(View.GONE);

                if (sponsorIcon.length() > 0) {
                    SharedClass.appendLog("sponsorIcon " + sponsorIcon);
                }
            } else {
                // In the compact form the secImage value goes into icon2 or icon_network2, whose
                // parent must be a RelativeLayout for the casts below; on any failure both stay
                // hidden.
                ImageView ad_icon2 = (ImageView)ad_layout2.findViewById(R.id.icon2);
                NetworkImageView ad_icon_network2 = (NetworkImageView)ad_layout2.findViewById(R.id.icon_network2);
                ad_icon2.setVisibility(View.GONE);
                ad_icon_network2.setVisibility(View.GONE);

                if (url != null) {
                    if (url.length() > 0) {
                        try {
                            if (url.startsWith("http")) {
                                ad_icon_network2.setImageUrl(url, MySingleton.getInstance(activity).getImageLoader());

                                RelativeLayout.LayoutParams lp_ad_icon2 = (RelativeLayout.LayoutParams) ad_icon_network2.getLayoutParams();
                                lp_ad_icon2.width = (int)(activity.getResources().getDimension(R.dimen.native_ads_icon_size));
                                lp_ad_icon2.height = (int)(activity.getResources().getDimension(R.dimen.native_ads_icon_size));

                                ad_icon_network2.setLayoutParams(lp_ad_icon2);

                                ad_icon2.setVisibility(View.GONE);
                                ad_icon_network2.setVisibility(View.VISIBLE);
                            } else {
                                ad_icon2.setImageURI(Uri.parse(url));

                                RelativeLayout.LayoutParams lp_ad_icon2 = (RelativeLayout.LayoutParams) ad_icon2.getLayoutParams();
                                lp_ad_icon2.width = (int)(activity.getResources().getDimension(R.dimen.native_ads_icon_size));
                                lp_ad_icon2.height = (int)(activity.getResources().getDimension(R.dimen.native_ads_icon_size));

                                ad_icon2.setLayoutParams(lp_ad_icon2);

                                ad_icon2.setVisibility(View.VISIBLE);
                                ad_icon_network2.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            ad_icon2.setVisibility(View.GONE);
                            ad_icon_network2.setVisibility(View.GONE);
                        }
                    } else {
                        ad_icon2.setVisibility(View.GONE);
                        ad_icon_network2.setVisibility(View.GONE);
                    }
                } else {
                    ad_icon2.setVisibility(View.GONE);
                    ad_icon_network2.setVisibility(View.GONE);
                }

                // img_area2 is narrowed to the icon width when an icon is shown and removed from
                // layout otherwise, so the text can take the full width.
                if (ad_icon_network2.getVisibility() == View.VISIBLE || ad_icon2.getVisibility() == View.VISIBLE) {
                    LinearLayout.LayoutParams lp_ad_icon2 = (LinearLayout.LayoutParams) ad_layout2.findViewById(R.id.img_area2).getLayoutParams();
                    lp_ad_icon2.width = (int)(activity.getResources().getDimension(R.dimen.native_ads_icon_size));
                    ad_layout2.findViewById(R.id.img_area2).setLayoutParams(lp_ad_icon2);
                } else {
                    ad_layout2.findViewById(R.id.img_area2).setVisibility(View.GONE);
                }

                // The compact form's sponsor slot is icon_sponsor2 with its network twin; both
                // start hidden and one is shown below.
                ad_icon = (ImageView)ad_layout2.findViewById(R.id.icon_sponsor2);
                ad_icon_network = (NetworkImageView)ad_layout2.findViewById(R.id.icon_sponsor_network2);
                ad_icon.setVisibility(View.GONE);
                ad_icon_network.setVisibility(View.GONE);
            }

            // Without a logo, the ImageView slot of the chosen form shows the starburst tinted
            // with theme_color and the method returns.
            if (sponsorIcon.length() <= 0) {
                SharedClass.setTint(activity, ad_icon, R.drawable.starburst, R.color.theme_color, R.color.theme_color, R.color.theme_color, false);
                ad_icon.setVisibility(View.VISIBLE);

                return ad_layout2;
            }

            try {
                // An http logo is downloaded directly so it can be tinted; any failure falls back
                // to an untinted Volley load, and only the network view is shown.
                if (sponsorIcon.startsWith("http")) {
                    try {
                        URL url2 = new URL(sponsorIcon);
                        HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
                        conn.connect();
                        Bitmap oldBitmapImage = BitmapFactory.decodeStream(conn.getInputStream());
                        BitmapDrawable bd = new BitmapDrawable(oldBitmapImage);

                        SharedClass.setTint(activity, ad_icon_network, bd, R.color.theme_color, R.color.theme_color, R.color.theme_color, false);
                    } catch (Exception e) {
                        ad_icon_network.setImageUrl(sponsorIcon, MySingleton.getInstance(activity).getImageLoader());
                    }

                    ad_icon_network.setVisibility(View.VISIBLE);

                    return ad_layout2;
                }

                // A non-http logo is shown from its URI, then replaced by a tinted copy when the
                // content resolver can read it.
                ad_icon.setImageURI(Uri.parse(sponsorIcon));

                try {
                    InputStream inputStream = activity.getContentResolver().openInputStream(Uri.parse(sponsorIcon));
                    Drawable d = Drawable.createFromStream(inputStream, sponsorIcon);
                    inputStream.close();
                    SharedClass.setTint(activity, ad_icon, d, R.color.theme_color, R.color.theme_color, R.color.theme_color, false);
                } catch (Exception e3) {
                    ad_icon.setImageURI(Uri.parse(sponsorIcon));
                }

                ad_icon.setVisibility(View.VISIBLE);

                return ad_layout2;
            } catch (Exception e) {
                // If the steps above throw, the logo is retried as a local URI in the ImageView
                // slot.
                ad_icon.setImageURI(Uri.parse(sponsorIcon));

                try {
                    InputStream inputStream = activity.getContentResolver().openInputStream(Uri.parse(sponsorIcon));
                    Drawable d = Drawable.createFromStream(inputStream, sponsorIcon);
                    inputStream.close();
                    SharedClass.setTint(activity, ad_icon, d, R.color.theme_color, R.color.theme_color, R.color.theme_color, false);
                } catch (Exception e3) {
                    ad_icon.setImageURI(Uri.parse(sponsorIcon));
                }

                ad_icon.setVisibility(View.VISIBLE);

                return ad_layout2;
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
            return null;
        }
    }

    /**
     * Builds a Flurry native ad as a banner in the banner3 layout. The secImage asset becomes the
     * banner icon, and the sponsor logo, or a starburst when none is given, goes into a new view
     * in provider_icon at img_icon_size_small. The tint is theme_color when isLight is true and
     * background_color otherwise. The whole body runs in one try, so any exception, including one
     * while reading assets, gives null.
     */
    public static View generateFlurryNativeBanner(Activity activity, FlurryAdNative ad, float width, boolean isLight) {
        try {
            Object[] assetList = new FlurryAdNativeAsset[ad.getAssetList().size()];
            ad.getAssetList().toArray(assetList);
            String url = "";
            String title = "";
            String subtitle = "";
            String sponsorLabel = "";
            String callToAction = "";
            String sponsorIcon = "";

            for (int x=0; x<assetList.length; x++) {
                FlurryAdNativeAsset asset = ((FlurryAdNativeAsset)assetList[x]);

                if (asset.getName().equals("source")) {
                    sponsorLabel = asset.getValue();
                } else if (asset.getName().equals("headline")) {
                    title = asset.getValue();
                } else if (asset.getName().equals("summary")) {
                    subtitle = asset.getValue();
                } else if (asset.getName().equals("callToAction")) {
                    callToAction = asset.getValue();
                } else if (asset.getName().equals("secImage")) {
                    url = asset.getValue();
                } else if (asset.getName().equals("secHqBrandingLogo")) {
                    sponsorIcon = asset.getValue();
                }
            }

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (callToAction.length() > 0) {
                SharedClass.sendTrackerEvent(activity, "Native Ad behavior", "CTA Text by Flurry", callToAction);
            }
            // Title and summary fill the title and description slots and the source becomes the
            // sponsor label; is_fb false lets a long label move to the second sponsor slot and
            // hide the call-to-action.
            ViewGroup adView = setUpNativeBanner(activity, title, subtitle, callToAction, sponsorLabel, isLight, false);

            ImageView icon = (ImageView)adView.findViewById(R.id.icon);
            NetworkImageView icon_network = (NetworkImageView)adView.findViewById(R.id.icon_network);

            // As in generateFlurryNative, an empty or null secImage hides both icon views; icon
            // sizes here are left as the banner layout defines them.
            if (url != null) {
                if (url.length() > 0) {

                    boolean use_network = false;

                    try {
                        if (url.startsWith("http")) {
                            use_network = true;
                        }

                        if (use_network) {
                            icon_network.setImageUrl(url, MySingleton.getInstance(activity).getImageLoader());

                            icon.setVisibility(View.GONE);
                            icon_network.setVisibility(View.VISIBLE);
                        } else {
                            icon.setImageURI(Uri.parse(url));
                            icon.setVisibility(View.VISIBLE);
                            icon_network.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        icon.setVisibility(View.GONE);
                        icon_network.setVisibility(View.GONE);
                    }
                } else {
                    icon.setVisibility(View.GONE);
                    icon_network.setVisibility(View.GONE);
                }
            } else {
                icon.setVisibility(View.GONE);
                icon_network.setVisibility(View.GONE);
            }

            if (sponsorIcon.length() > 0) {
                SharedClass.appendLog("sponsorIcon " + sponsorIcon);

                try {
                    if (sponsorIcon.startsWith("http")) {
                        // Declared as ImageView for the tint call and cast back to
                        // NetworkImageView only for the Volley fallback in the catch.
                        ImageView sponsor_network;
                        sponsor_network = new NetworkImageView(activity);

                        try {
                            URL url2 = new URL(sponsorIcon);
                            HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
                            conn.connect();
                            Bitmap oldBitmapImage = BitmapFactory.decodeStream(conn.getInputStream());
                            BitmapDrawable bd = new BitmapDrawable(oldBitmapImage);

                            if (isLight) {
                                SharedClass.setTint(activity, sponsor_network, bd, R.color.theme_color, R.color.theme_color, R.color.theme_color, false);
                            } else {
                                SharedClass.setTint(activity, sponsor_network, bd, R.color.background_color, R.color.background_color, R.color.background_color, false);
                            }
                        } catch (Exception e) {
                            ((NetworkImageView)sponsor_network).setImageUrl(sponsorIcon, MySingleton.getInstance(activity).getImageLoader());
                        }

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                (int)activity.getResources().getDimension(R.dimen.img_icon_size_small),
                                (int)activity.getResources().getDimension(R.dimen.img_icon_size_small)
                        );
                        ((ViewGroup) adView.findViewById(R.id.provider_icon)).addView(sponsor_network, params);
                    } else {
                        // A non-http logo is shown from its URI, then replaced by a tinted
                        // drawable if the content resolver can read it.
                        ImageView i_starburst = new ImageView(activity);
                        i_starburst.setImageURI(Uri.parse(sponsorIcon));

                        try {
                            Drawable d = null;
                            InputStream inputStream = activity.getContentResolver().openInputStream(Uri.parse(sponsorIcon));
                            d = Drawable.createFromStream(inputStream, sponsorIcon);
                            inputStream.close();

                            if (isLight) {
                                SharedClass.setTint(activity, i_starburst, d, R.color.theme_color, R.color.theme_color, R.color.theme_color, false);
                            } else {
                                SharedClass.setTint(activity, i_starburst, d, R.color.background_color, R.color.background_color, R.color.background_color, false);
                            }
                        } catch (Exception e3) {
                            i_starburst.setImageURI(Uri.parse(sponsorIcon));
                        }

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                (int)activity.getResources().getDimension(R.dimen.img_icon_size_small),
                                (int)activity.getResources().getDimension(R.dimen.img_icon_size_small)
                        );
                        ((ViewGroup) adView.findViewById(R.id.provider_icon)).addView(i_starburst, params);
                    }
                } catch (Exception e) {
                    // If the http branch throws, the logo is retried as a local URI in a new
                    // ImageView.
                    ImageView i_starburst = new ImageView(activity);
                    i_starburst.setImageURI(Uri.parse(sponsorIcon));

                    try {
                        Drawable d = null;
                        InputStream inputStream = activity.getContentResolver().openInputStream(Uri.parse(sponsorIcon));
                        d = Drawable.createFromStream(inputStream, sponsorIcon);
                        inputStream.close();

                        if (isLight) {
                            SharedClass.setTint(activity, i_starburst, d, R.color.theme_color, R.color.theme_color, R.color.theme_color, false);
                        } else {
                            SharedClass.setTint(activity, i_starburst, d, R.color.background_color, R.color.background_color, R.color.background_color, false);
                        }
                    } catch (Exception e3) {
                        i_starburst.setImageURI(Uri.parse(sponsorIcon));
                    }

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            (int)activity.getResources().getDimension(R.dimen.img_icon_size_small),
                            (int)activity.getResources().getDimension(R.dimen.img_icon_size_small)
                    );
                    ((ViewGroup) adView.findViewById(R.id.provider_icon)).addView(i_starburst, params);
                }
            } else {
                // Without a logo value the starburst drawable stands in, tinted by the same
                // isLight rule a logo would get.
                ImageView i_starburst = new ImageView(activity);
                if (isLight) {
                    SharedClass.setTint(activity, i_starburst, R.drawable.starburst, R.color.theme_color, R.color.theme_color, R.color.theme_color, false);
                } else {
                    SharedClass.setTint(activity, i_starburst, R.drawable.starburst, R.color.background_color, R.color.background_color, R.color.background_color, false);
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        (int)activity.getResources().getDimension(R.dimen.img_icon_size_small),
                        (int)activity.getResources().getDimension(R.dimen.img_icon_size_small)
                );
                ((ViewGroup) adView.findViewById(R.id.provider_icon)).addView(i_starburst, params);
            }

            // Whichever view was added, provider_icon is pinned to the top-right corner; its
            // parent must be a FrameLayout for this cast.
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams)adView.findViewById(R.id.provider_icon).getLayoutParams();
            params2.gravity = (Gravity.RIGHT | Gravity.TOP);
            adView.findViewById(R.id.provider_icon).setLayoutParams(params2);

            return adView;
        } catch (Exception e) {
            SharedClass.appendLog(e);
            return null;
        }
    }

    /**
     * Estimates the drawn height of text as the line count from getTextLine times the bounding
     * height of the text measured as one line; for example 4 lines with a 30-pixel bound give 120.
     * Paint.getTextBounds gives the tight box around the glyphs, so the result depends on which
     * characters occur, and empty text gives 0.
     */
    public static float getTextHeight(Paint p, float max_width, String text) {
        int text_line = getTextLine(p, max_width, text);

        Rect bounds = new Rect();
        int height = 0;

        // Newlines are removed before measuring so the bound covers a single line of glyphs.
        p.getTextBounds(text.replace("\n", ""), 0, text.replace("\n", "").length(), bounds);

        height = bounds.height() * (text_line);

        return height;
    }

    /**
     * Estimates how many lines text needs at max_width: the full text's bounding width divided by
     * max_width, rounded up, plus one for each newline. For example a 500-pixel width at max_width
     * 200 with one newline gives ceil(2.5) + 1 = 4. Empty text gives 0, and a max_width of 0 with
     * non-empty text makes the quotient infinite, which the int cast turns into Integer.MAX_VALUE.
     */
    public static int getTextLine(Paint p, float max_width, String text) {
        int text_line2 = 0;

        for (int x=0; x<text.length(); x++) {
            if (text.charAt(x) == '\n') {
                text_line2++;
            }
        }

        Rect bounds = new Rect();

        p.getTextBounds(text, 0, text.length(), bounds);
        int text_line = (int)Math.ceil(bounds.width()*1.00/(max_width * 1.00));
        text_line += text_line2;

        return text_line;
    }

    /**
     * Same measure as getTextLine without rounding up, so partial lines stay fractional: a
     * 500-pixel width at max_width 200 with one newline gives 2.5 + 1 = 3.5.
     */
    public static float getTextLineRatio(Paint p, float max_width, String text) {
        int text_line2 = 0;

        for (int x=0; x<text.length(); x++) {
            if (text.charAt(x) == '\n') {
                text_line2++;
            }
        }

        Rect bounds = new Rect();

        p.getTextBounds(text, 0, text.length(), bounds);
        float text_line = (bounds.width()*1.00f/(max_width * 1.00f));
        text_line += text_line2;

        return text_line;
    }

    /**
     * Returns the bounding height from the second getTextBounds call, which measures the text as
     * given, newline characters included.
     */
    public static int getTextLineHeight(Paint p, String text) {
        Rect bounds = new Rect();

        p.getTextBounds(text.replace("\n", ""), 0, text.replace("\n", "").length(), bounds);
        p.getTextBounds(text, 0, text.length(), bounds);

        return bounds.height();
    }

    /**
     * Builds an AdMob unified native ad in the layout 1 card from item_admob_ad_layout, whose
     * native_ads view is the UnifiedNativeAdView that receives the asset views. The icon comes
     * from the first usable source in this order: icon drawable, icon URI, first image's drawable,
     * first image's URI. Returns the card or null.
     */
    public static ViewGroup generateAdmobNative(Activity activity, UnifiedNativeAd nativeAd) {
        // Headline, call to action and body are read before the try block, so a null value here
        // throws to the caller instead of giving null; a null advertiser is allowed and leaves the
        // label empty.
        String title = nativeAd.getHeadline().toString();
        String callToAction = nativeAd.getCallToAction().toString();
        String sponsorLabel = "";
        String subtitle = nativeAd.getBody().toString();

        if (nativeAd.getAdvertiser() != null) {
            sponsorLabel = nativeAd.getAdvertiser().toString();
        }

        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewGroup adMobView = (ViewGroup)inflater.inflate(R.layout.item_admob_ad_layout, null);
            ImageView icon = (ImageView)adMobView.findViewById(R.id.first_area).findViewById(R.id.icon);
            NetworkImageView icon_network = (NetworkImageView)adMobView.findViewById(R.id.first_area).findViewById(R.id.icon_network);
            ViewGroup ad_layout = setUpNativeAd1(activity, adMobView, title, subtitle, callToAction, sponsorLabel);

            if (ad_layout == null) {
                return null;
            }

            // native_ads must be a UnifiedNativeAdView in the inflated layout; otherwise the cast
            // throws and the method returns null.
            UnifiedNativeAdView mainAdView = (UnifiedNativeAdView) ad_layout.findViewById(R.id.native_ads);

            Drawable drawable = null;
            Uri uri = null;

            // A drawable counts only with positive intrinsic width and height, and a URI only when
            // its text is not empty; when no source qualifies, both icon views are hidden below.
            if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null && nativeAd.getIcon().getDrawable().getIntrinsicWidth() > 0 && nativeAd.getIcon().getDrawable().getIntrinsicHeight() > 0) {
                drawable = nativeAd.getIcon().getDrawable();
            } else if (nativeAd.getIcon() != null && nativeAd.getIcon().getUri() != null &&  nativeAd.getIcon().getUri().toString().length() > 0) {
                uri = nativeAd.getIcon().getUri();
            } else if (nativeAd.getImages().size() > 0) {
                if (nativeAd.getImages().get(0).getDrawable() != null) {
                    drawable = nativeAd.getImages().get(0).getDrawable();
                } else if (nativeAd.getImages().get(0).getUri() != null && nativeAd.getImages().get(0).getUri().toString().length() > 0) {
                    uri = nativeAd.getImages().get(0).getUri();
                }
            }

            if (uri != null) {
                boolean use_network = false;

                try {
                    if (uri.toString().startsWith("http")) {
                        use_network = true;
                    }

                    // The view that actually shows the icon is the one passed to setIconView, so
                    // AdMob links the icon to whichever of the two views is visible.
                    if (use_network) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) icon_network.getLayoutParams();
                        lp.width = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size);
                        lp.height = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size);
                        icon_network.setLayoutParams(lp);
                        icon_network.setImageUrl(uri.toString(), MySingleton.getInstance(activity).getImageLoader());

                        icon.setVisibility(View.GONE);
                        icon_network.setVisibility(View.VISIBLE);

                        mainAdView.setIconView(icon_network);

                    } else {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) icon.getLayoutParams();
                        lp.width = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size);
                        lp.height = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size);
                        icon.setLayoutParams(lp);
                        icon.setImageURI(uri);
                        icon.setVisibility(View.VISIBLE);
                        icon_network.setVisibility(View.GONE);

                        mainAdView.setIconView(icon);
                    }
                } catch (Exception e) {
                    SharedClass.appendLog(e);

                    icon.setVisibility(View.GONE);
                    icon_network.setVisibility(View.GONE);
                }
            } else if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                icon.setImageDrawable(drawable);
                icon.setVisibility(View.VISIBLE);
                icon_network.setVisibility(View.GONE);

                mainAdView.setIconView(icon);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) icon.getLayoutParams();
                lp.width = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size);
                lp.height = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size);
                icon.setLayoutParams(lp);
                icon.setImageDrawable(drawable);

                icon.setVisibility(View.VISIBLE);
                icon_network.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.GONE);
                icon_network.setVisibility(View.GONE);
            }
            if (callToAction.length() > 0) {
                SharedClass.sendTrackerEvent(activity, "Native Ad behavior", "CTA Text by Admob", callToAction);
            }

            // The header title, which setUpNativeAd1 filled with the advertiser or
            // R.string.sponsored, is registered as the advertiser view.
            mainAdView.setAdvertiserView(ad_layout.findViewById(R.id.ads_title).findViewById(R.id.title));

            if (ad_layout.findViewById(R.id.text).findViewById(R.id.title) != null) {
                mainAdView.setHeadlineView(ad_layout.findViewById(R.id.text).findViewById(R.id.title));
            }
            // The body view is the wrapper when it holds at least one later description row;
            // otherwise it is the text container if that holds a row, and none is set when neither
            // does.
            if (ad_layout.findViewById(R.id.wrapper).findViewById(R.id.word) != null) {
                mainAdView.setBodyView(ad_layout.findViewById(R.id.wrapper));
            } else if (ad_layout.findViewById(R.id.text).findViewById(R.id.word) != null) {
                mainAdView.setBodyView(ad_layout.findViewById(R.id.text));
            }

            mainAdView.setCallToActionView(ad_layout.findViewById(R.id.call_to_action));
            // setNativeAd comes after every asset view is assigned so the SDK binds the ad with
            // the complete set.
            mainAdView.setNativeAd(nativeAd);

            return ad_layout;
        } catch (Exception e) {
            SharedClass.appendLog(e);
            return null;
        }
    }

    /**
     * Builds an AdMob ad in the layout 2 card without an icon: both icon views are hidden, the
     * call-to-action text sits in the header, and the text and wrapper containers are registered
     * as headline and body. Returns the card or null.
     */
    public static ViewGroup generateAdmobNative2(Activity activity, UnifiedNativeAd nativeAd) {
        String title = nativeAd.getHeadline().toString();
        String callToAction = nativeAd.getCallToAction().toString();
        String sponsorLabel = "";
        String subtitle = nativeAd.getBody().toString();

        if (nativeAd.getAdvertiser() != null) {
            sponsorLabel = nativeAd.getAdvertiser().toString();
        }

        if (callToAction.length() > 0) {
            SharedClass.sendTrackerEvent(activity, "Native Ad behavior", "CTA Text by Admob", callToAction);
        }

        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewGroup adMobView = (ViewGroup)inflater.inflate(R.layout.item_admob_ad_layout, null);
            ImageView icon = (ImageView)adMobView.findViewById(R.id.first_area).findViewById(R.id.icon);
            NetworkImageView icon_network = (NetworkImageView)adMobView.findViewById(R.id.first_area).findViewById(R.id.icon_network);
            ViewGroup ad_layout = setUpNativeAd2(activity, adMobView, title, subtitle, callToAction, sponsorLabel);

            if (ad_layout == null) {
                return null;
            }

            // native_ads must be a UnifiedNativeAdView inside item_admob_ad_layout, as in
            // generateAdmobNative.
            UnifiedNativeAdView mainAdView = (UnifiedNativeAdView) ad_layout.findViewById(R.id.native_ads);

            icon.setVisibility(View.GONE);
            icon_network.setVisibility(View.GONE);

            mainAdView.setAdvertiserView(ad_layout.findViewById(R.id.ads_title).findViewById(R.id.title));
            mainAdView.setCallToActionView(ad_layout.findViewById(R.id.call_to_action));
            // The text container holds the title row plus the first description row, and the
            // wrapper holds the later rows.
            mainAdView.setHeadlineView(ad_layout.findViewById(R.id.text));
            mainAdView.setBodyView(ad_layout.findViewById(R.id.wrapper));

            mainAdView.setNativeAd(nativeAd);

            return ad_layout;
        } catch (Exception e) {
            SharedClass.appendLog(e);
            return null;
        }
    }

    /**
     * Large layout 3 for AdMob using item_admob_ad_layout2. When mainImage is given, it becomes the
     * image view. Otherwise an AdMob MediaView of height screen_width / 1.8 is added to img_area.
     */
    public static ViewGroup generateAdmobNative3(Activity activity, UnifiedNativeAd nativeAd, Bitmap mainImage, float screen_width) {
        String title = nativeAd.getHeadline().toString();
        String callToAction = nativeAd.getCallToAction().toString();
        String sponsorLabel = "";
        String subtitle = nativeAd.getBody().toString();

        if (nativeAd.getAdvertiser() != null) {
            sponsorLabel = nativeAd.getAdvertiser().toString();
        }

        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (callToAction.length() > 0) {
                SharedClass.sendTrackerEvent(activity, "Native Ad behavior", "CTA Text by Admob", callToAction);
            }

            // Always logs true because this method uses only the large form.
            SharedClass.appendLog("full_image " + true);

            ViewGroup adMobView2 = (ViewGroup)inflater.inflate(R.layout.item_admob_ad_layout2, null);
            // setUpNativeAd3 fills item_admob_ad_layout2 in place with full_image set to true, so
            // the large form is shown.
            ViewGroup ad_layout2 = setUpNativeAd3(activity, adMobView2, title, subtitle, callToAction, sponsorLabel, true);

            if (ad_layout2 == null) {
                return null;
            }

            UnifiedNativeAdView mainAdView = (UnifiedNativeAdView) ad_layout2.findViewById(R.id.native_ads);

            ImageView icon = (ImageView) ad_layout2.findViewById(R.id.icon);
            NetworkImageView icon_network = (NetworkImageView) ad_layout2.findViewById(R.id.icon_network);

            icon.setVisibility(View.GONE);
            icon_network.setVisibility(View.GONE);

            if (mainImage != null) {
                icon.setImageBitmap(mainImage);
                icon.setVisibility(View.VISIBLE);
                icon_network.setVisibility(View.GONE);

                // A caller-supplied bitmap is registered as the image view; otherwise a MediaView
                // from the AdMob formats package takes its place.
                mainAdView.setImageView(icon);
            } else {
                com.google.android.gms.ads.formats.MediaView mediaView = new com.google.android.gms.ads.formats.MediaView(activity);
                mediaView.setVisibility(View.VISIBLE);
                ViewGroup wrapper = ((ViewGroup)ad_layout2.findViewById(R.id.img_area));
                // The height is screen_width / 1.8 truncated; for example 1080 gives 600 pixels.
                wrapper.addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(screen_width/1.8f)));

                mainAdView.setMediaView(mediaView);
            }

            // btn_more in the header carries the call-to-action text, so it is registered as the
            // call-to-action view here.
            mainAdView.setCallToActionView(ad_layout2.findViewById(R.id.ads_title).findViewById(R.id.btn_more));
            mainAdView.setHeadlineView(ad_layout2.findViewById(R.id.ads_title).findViewById(R.id.title));
            mainAdView.setBodyView(ad_layout2.findViewById(R.id.body_text).findViewById(R.id.word));
            mainAdView.setAdvertiserView(ad_layout2.findViewById(R.id.sponsor_title));
            mainAdView.setNativeAd(nativeAd);

            return ad_layout2;
        } catch (Exception e) {
            SharedClass.appendLog(e);
            return null;
        }
    }

    /**
     * Builds an AdMob ad as a banner in the banner3 layout and places it inside the caller's
     * mainBannerView, which receives the icon, headline, body and call-to-action views and then
     * the ad. Returns the inner banner view, not mainBannerView, or null on failure. The icon
     * source order is the same as in generateAdmobNative.
     */
    public static View generateAdmobAdBanner(Activity activity, UnifiedNativeAd nativeAd, UnifiedNativeAdView mainBannerView, float width, boolean isLight) {

        String title = nativeAd.getHeadline().toString();
        String callToAction = nativeAd.getCallToAction().toString();
        String sponsorLabel = "";
        String subtitle = nativeAd.getBody().toString();

        if (nativeAd.getAdvertiser() != null) {
            sponsorLabel = nativeAd.getAdvertiser().toString();
        }

        if (callToAction.length() > 0) {
            // The event value is read again from the ad and equals callToAction.
            SharedClass.sendTrackerEvent(activity, "Native Ad behavior", "CTA Text by Admob Ad", nativeAd.getCallToAction().toString());
        }

        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // is_fb true means a long advertiser name is replaced by R.string.sponsored instead of
            // moving to the second sponsor slot.
            ViewGroup adMobView = setUpNativeBanner(activity, title, subtitle, callToAction, sponsorLabel, isLight, true);

            Drawable drawable = null;
            Uri uri = null;

            if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null && nativeAd.getIcon().getDrawable().getIntrinsicWidth() > 0 && nativeAd.getIcon().getDrawable().getIntrinsicHeight() > 0) {
                drawable = nativeAd.getIcon().getDrawable();
            } else if (nativeAd.getIcon() != null && nativeAd.getIcon().getUri() != null &&  nativeAd.getIcon().getUri().toString().length() > 0) {
                uri = nativeAd.getIcon().getUri();
            } else {
                if (nativeAd.getImages().size() > 0) {
                    if (nativeAd.getImages().get(0).getDrawable() != null) {
                        drawable = nativeAd.getImages().get(0).getDrawable();
                    } else if (nativeAd.getImages().get(0).getUri() != null && nativeAd.getImages().get(0).getUri().toString().length() > 0) {
                        uri = nativeAd.getImages().get(0).getUri();
                    }
                }
            }

            // The banner layout's own icon sizes are kept; only visibility and content change
            // below.
            ImageView icon = (ImageView)adMobView.findViewById(R.id.icon);
            NetworkImageView icon_network = (NetworkImageView)adMobView.findViewById(R.id.icon_network);

            if (uri != null) {
                boolean use_network = false;

                if (uri.toString().startsWith("http")) {
                    use_network = true;
                }

                // Volley loads http icons; any other URI is shown directly, and either way the
                // visible view is registered as the icon view.
                if (use_network) {
                    icon_network.setImageUrl(uri.toString(), MySingleton.getInstance(activity).getImageLoader());

                    icon.setVisibility(View.GONE);
                    icon_network.setVisibility(View.VISIBLE);

                    mainBannerView.setIconView(icon_network);

                } else {
                    icon.setImageURI(uri);
                    icon.setVisibility(View.VISIBLE);
                    icon_network.setVisibility(View.GONE);

                    mainBannerView.setIconView(icon);
                }
            } else if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                icon.setImageDrawable(drawable);
                icon.setVisibility(View.VISIBLE);
                icon_network.setVisibility(View.GONE);

                mainBannerView.setIconView(icon);
            } else {
                icon.setVisibility(View.GONE);
                icon_network.setVisibility(View.GONE);
            }

            TextView tv_app_name = (TextView) adMobView.findViewById(R.id.title);
            TextView tv_app_content = (TextView) adMobView.findViewById(R.id.content);

            // call_to_action, title and content of the banner are registered as the
            // call-to-action, headline and body views.
            mainBannerView.setCallToActionView(adMobView.findViewById(R.id.call_to_action));
            mainBannerView.setHeadlineView(tv_app_name);
            mainBannerView.setBodyView(tv_app_content);

            mainBannerView.setNativeAd(nativeAd);

            // The banner is added to mainBannerView after setNativeAd, filling it in both
            // directions.
            mainBannerView.addView(adMobView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            return adMobView;
        } catch (Exception e) {
            SharedClass.appendLog(e);
            return null;
        }
    }

    /**
     * Builds a MoPub ad as a banner from the view MoPub's renderer creates, then restyles that
     * same view with setUpNativeBanner. The assets are read from the base ad cast to
     * StaticNativeAd before the try block, so another ad type throws to the caller. The banner
     * icon is only shown or hidden here. The privacy icon slot provider_icon2 is shown top-right
     * at img_icon_size_small and provider_icon is hidden.
     */
    public static View generateMoPubNativeBanner(Activity activity, com.mopub.nativeads.NativeAd nativeAd, float width, boolean isLight) {
        String title = ((StaticNativeAd)nativeAd.getBaseNativeAd()).getTitle();
        String iconImageUrl = ((StaticNativeAd)nativeAd.getBaseNativeAd()).getIconImageUrl();
        String callToAction = ((StaticNativeAd)nativeAd.getBaseNativeAd()).getCallToAction();
        String subtitle = ((StaticNativeAd)nativeAd.getBaseNativeAd()).getText();

        String privacyImage = ((StaticNativeAd)nativeAd.getBaseNativeAd()).getPrivacyInformationIconImageUrl();
        String sponsorLabel = ((StaticNativeAd)nativeAd.getBaseNativeAd()).getSponsored();
        // Logs the privacy icon URL under the sponsorIcon label.
        SharedClass.appendLog("sponsorIcon " + privacyImage);

        if (callToAction.length() > 0) {
            SharedClass.sendTrackerEvent(activity, "Native Ad behavior", "CTA Text by MoPub", callToAction);
        }

        try {
            ViewGroup adView;

            // createAdView inflates the renderer's layout with no parent, renderAdView fills it
            // with the ad's assets and prepare registers it for impressions and clicks; the view
            // must exist before setUpNativeBanner can restyle it.
            adView = (ViewGroup)nativeAd.createAdView(activity, null);
            nativeAd.renderAdView(adView);

            nativeAd.prepare(adView);

            // setUpNativeBanner returns the same view or null; a null makes the next findViewById
            // throw, which the catch turns into a null result.
            adView = setUpNativeBanner(activity, adView, title, subtitle, callToAction, sponsorLabel, isLight, true);

            ImageView icon = (ImageView)adView.findViewById(R.id.icon);
            NetworkImageView icon_network = (NetworkImageView)adView.findViewById(R.id.icon_network);

            // Only visibility is set here; the image shown is whatever the rendered view already
            // holds.
            if (iconImageUrl != null) {
                if (iconImageUrl.length() > 0) {
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.GONE);
                    icon_network.setVisibility(View.GONE);
                }
            } else {
                icon.setVisibility(View.GONE);
                icon_network.setVisibility(View.GONE);
            }

            // provider_icon2 sits in a FrameLayout in this layout, so its parameters are cast to
            // FrameLayout.LayoutParams.
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams)adView.findViewById(R.id.provider_icon2).getLayoutParams();
            params2.gravity = (Gravity.RIGHT | Gravity.TOP);
            params2.width = (int)activity.getResources().getDimension(R.dimen.img_icon_size_small);
            params2.height = (int)activity.getResources().getDimension(R.dimen.img_icon_size_small);

            adView.findViewById(R.id.provider_icon2).setLayoutParams(params2);

            // Only the privacy icon slot stays visible in the corner.
            adView.findViewById(R.id.provider_icon).setVisibility(View.GONE);
            adView.findViewById(R.id.provider_icon2).setVisibility(View.VISIBLE);

            return adView;
        } catch (Exception e) {
            SharedClass.appendLog(e);
            return null;
        }
    }

    /**
     * Builds a MoPub ad in the layout 1 card, using the renderer's own view as the card so
     * setUpNativeAd1 fills it in place. The icon URL is loaded with Volley when it starts with
     * "http" and shown from a parsed URI otherwise, at native_ads_icon_size. The privacy icon slot
     * provider_icon2 is shown at native_ads_icon_size_small in place of provider_icon. Returns the
     * card or null.
     */
    public static View generateMopubNative(Activity activity, com.mopub.nativeads.NativeAd nativeAd) {
        String title = ((StaticNativeAd)nativeAd.getBaseNativeAd()).getTitle();
        String imgUrl = ((StaticNativeAd)nativeAd.getBaseNativeAd()).getIconImageUrl();
        String callToAction = ((StaticNativeAd)nativeAd.getBaseNativeAd()).getCallToAction();
        String subtitle = ((StaticNativeAd)nativeAd.getBaseNativeAd()).getText();
        ((StaticNativeAd)nativeAd.getBaseNativeAd()).getPrivacyInformationIconImageUrl();
        String sponsorLabel = ((StaticNativeAd)nativeAd.getBaseNativeAd()).getSponsored();

        try {
            ViewGroup adView;

            adView = (ViewGroup)nativeAd.createAdView(activity, null);
            nativeAd.renderAdView(adView);

            nativeAd.prepare(adView);

            // The rendered layout must contain first_area with icon and icon_network, as well as
            // every id setUpNativeAd1 reads.
            ImageView icon = (ImageView)adView.findViewById(R.id.first_area).findViewById(R.id.icon);
            NetworkImageView icon_network = (NetworkImageView)adView.findViewById(R.id.first_area).findViewById(R.id.icon_network);
            ViewGroup ad_layout = setUpNativeAd1(activity, adView, title, subtitle, callToAction, sponsorLabel);

            if (ad_layout == null) {
                return null;
            }

            if (imgUrl != null) {
                if (imgUrl.length() > 0) {

                    boolean use_network = false;

                    try {

                        if (imgUrl.startsWith("http")) {
                            use_network = true;
                        }

                        if (use_network) {
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) icon_network.getLayoutParams();

                            lp.width = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size);
                            lp.height = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size);
                            icon_network.setLayoutParams(lp);
                            icon_network.setImageUrl(imgUrl, MySingleton.getInstance(activity).getImageLoader());

                            icon.setVisibility(View.GONE);
                            icon_network.setVisibility(View.VISIBLE);
                        } else {
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) icon.getLayoutParams();
                            lp.width = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size);
                            lp.height = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size);
                            icon.setLayoutParams(lp);
                            icon.setImageURI(Uri.parse(imgUrl));
                            icon.setVisibility(View.VISIBLE);
                            icon_network.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        icon.setVisibility(View.GONE);
                        icon_network.setVisibility(View.GONE);
                    }
                } else {
                    icon.setVisibility(View.GONE);
                    icon_network.setVisibility(View.GONE);
                }
            } else {
                icon.setVisibility(View.GONE);
                icon_network.setVisibility(View.GONE);
            }

            // In this layout provider_icon2's parent is a RelativeLayout, unlike the banner
            // layout, so the cast differs.
            RelativeLayout.LayoutParams lp_provider_icon2 = (RelativeLayout.LayoutParams) ad_layout.findViewById(R.id.provider_icon2).getLayoutParams();

            lp_provider_icon2.width = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size_small);
            lp_provider_icon2.height = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size_small);

            ad_layout.findViewById(R.id.provider_icon2).setLayoutParams(lp_provider_icon2);

            ad_layout.findViewById(R.id.provider_icon).setVisibility(View.GONE);
            ad_layout.findViewById(R.id.provider_icon2).setVisibility(View.VISIBLE);

            // The event is sent only after the card was built without error.
            if (callToAction.length() > 0) {
                SharedClass.sendTrackerEvent(activity, "Native Ad behavior", "CTA Text by MoPub", callToAction);
            }

            return ad_layout;
        } catch (Exception e) {
            SharedClass.appendLog(e);
            return null;
        }
    }

    /**
     * Builds a MoPub ad in the layout 2 card on the renderer's view. Main icons are hidden, and
     * provider_icon2, which must be an ImageView inside a FrameLayout, is shown at
     * native_ads_icon_size_small with small bottom and right margins in place of provider_icon.
     * Returns the card, or null after logging any exception.
     */
    public static ViewGroup generateMopubNative2(Activity activity, com.mopub.nativeads.NativeAd nativeAd) {
        String title = ((StaticNativeAd)nativeAd.getBaseNativeAd()).getTitle();
        ((StaticNativeAd)nativeAd.getBaseNativeAd()).getIconImageUrl();
        String callToAction = ((StaticNativeAd)nativeAd.getBaseNativeAd()).getCallToAction();
        String subtitle = ((StaticNativeAd)nativeAd.getBaseNativeAd()).getText();

        ((StaticNativeAd)nativeAd.getBaseNativeAd()).getPrivacyInformationIconImageUrl();
        String sponsorLabel = ((StaticNativeAd)nativeAd.getBaseNativeAd()).getSponsored();

        if (callToAction.length() > 0) {
            SharedClass.sendTrackerEvent(activity, "Native Ad behavior", "CTA Text by MoPub", callToAction);
        }

        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup adView;
            adView = (ViewGroup)nativeAd.createAdView(activity, null);
            nativeAd.renderAdView(adView);
            nativeAd.prepare(adView);

            ImageView icon = (ImageView)adView.findViewById(R.id.first_area).findViewById(R.id.icon);
            NetworkImageView icon_network = (NetworkImageView)adView.findViewById(R.id.first_area).findViewById(R.id.icon_network);
            ViewGroup ad_layout = setUpNativeAd2(activity, adView, title, subtitle, callToAction, sponsorLabel);

            if (ad_layout == null) {
                return null;
            }

            icon.setVisibility(View.GONE);
            icon_network.setVisibility(View.GONE);

            // The privacy icon slot replaces provider_icon, which is hidden further down.
            ImageView privacy_icon = (ImageView)ad_layout.findViewById(R.id.provider_icon2);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)privacy_icon.getLayoutParams();
            lp.width = (int)activity.getResources().getDimension(R.dimen.native_ads_icon_size_small);
            lp.height = (int)activity.getResources().getDimension(R.dimen.native_ads_icon_size_small);
            // The margins keep the privacy icon off the bottom and right edges of its slot.
            lp.bottomMargin = (int)activity.getResources().getDimension(R.dimen.content_margin_half_small);
            lp.rightMargin = (int)activity.getResources().getDimension(R.dimen.content_margin_half_small);
            privacy_icon.setLayoutParams(lp);

            ad_layout.findViewById(R.id.provider_icon).setVisibility(View.GONE);
            privacy_icon.setVisibility(View.VISIBLE);

            return ad_layout;
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }

        return null;
    }

    /**
     * Layout 3 for MoPub on the rendered view. The large form is used when mainImage is given or
     * mopub_video is visible, and the compact form shows icon2 only when an icon URL exists.
     */
    public static ViewGroup generateMopubNative3(Activity activity, com.mopub.nativeads.NativeAd nativeAd, Bitmap mainImage) {
        String title = ((StaticNativeAd)nativeAd.getBaseNativeAd()).getTitle();
        String imgUrl = ((StaticNativeAd)nativeAd.getBaseNativeAd()).getIconImageUrl();
        String callToAction = ((StaticNativeAd)nativeAd.getBaseNativeAd()).getCallToAction();
        String subtitle = ((StaticNativeAd)nativeAd.getBaseNativeAd()).getText();

        ((StaticNativeAd)nativeAd.getBaseNativeAd()).getPrivacyInformationIconImageUrl();
        String sponsorLabel = ((StaticNativeAd)nativeAd.getBaseNativeAd()).getSponsored();

        if (callToAction.length() > 0) {
            SharedClass.sendTrackerEvent(activity, "Native Ad behavior", "CTA Text by MoPub", callToAction);
        }

        try {
            ViewGroup adView;
            adView = (ViewGroup)nativeAd.createAdView(activity, null);
            nativeAd.renderAdView(adView);
            nativeAd.prepare(adView);

            ViewGroup ad_layout = null;

            // the large layout is used when an image is given or the video view is shown
            boolean full_image = mainImage != null || adView.findViewById(R.id.mopub_video).getVisibility() != View.GONE;
            // The renderer's view is filled in place, so it must contain mopub_video and the ids
            // of both forms that setUpNativeAd3 reads; a missing mopub_video makes the line above
            // throw and the method return null.
            ad_layout = setUpNativeAd3(activity, adView, title, subtitle, callToAction, sponsorLabel, full_image);

            if (ad_layout == null) {
                return null;
            }

            ImageView icon = (ImageView)ad_layout.findViewById(R.id.icon);
            NetworkImageView icon_network = (NetworkImageView)ad_layout.findViewById(R.id.icon_network);

            icon.setVisibility(View.GONE);
            icon_network.setVisibility(View.GONE);

            // In the large form a given bitmap goes to icon; when only the visible video made the
            // form large, both icon views stay hidden.
            if (full_image) {
                if (mainImage != null) {
                    icon.setImageBitmap(mainImage);
                    icon.setVisibility(View.VISIBLE);
                    icon_network.setVisibility(View.GONE);
                } else {
                    icon.setVisibility(View.GONE);
                    icon_network.setVisibility(View.GONE);
                }
            } else {
                // In the compact form no image is loaded here: icon2 is made visible and img_area2
                // sized to native_ads_icon_size when the URL is non-empty, and img_area2 is
                // removed from layout otherwise.
                ImageView iv_ads2 = (ImageView)ad_layout.findViewById(R.id.icon2);
                NetworkImageView icon_network2 = (NetworkImageView)ad_layout.findViewById(R.id.icon_network2);

                if (imgUrl != null) {
                    if (imgUrl.length() > 0) {
                        LinearLayout.LayoutParams lp_img_area2 = (LinearLayout.LayoutParams) ad_layout.findViewById(R.id.img_area2).getLayoutParams();

                        iv_ads2.setVisibility(View.VISIBLE);

                        lp_img_area2.width = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size);
                        lp_img_area2.height = (int) activity.getResources().getDimension(R.dimen.native_ads_icon_size);
                        ad_layout.findViewById(R.id.img_area2).setLayoutParams(lp_img_area2);
                    } else {
                        iv_ads2.setVisibility(View.GONE);
                        icon_network2.setVisibility(View.GONE);
                        ad_layout.findViewById(R.id.img_area2).setVisibility(View.GONE);
                    }
                } else {
                    iv_ads2.setVisibility(View.GONE);
                    icon_network2.setVisibility(View.GONE);
                    ad_layout.findViewById(R.id.img_area2).setVisibility(View.GONE);
                }
            }

            ImageView sponsor_icon = (ImageView)ad_layout.findViewById(R.id.icon_sponsor);
            NetworkImageView sponsor_network = (NetworkImageView)ad_layout.findViewById(R.id.icon_sponsor_network);
            sponsor_icon.setVisibility(View.GONE);
            sponsor_network.setVisibility(View.GONE);

            // After the hide calls above, the net result is the plain sponsor icon visible and its
            // network twin hidden; no image is set on it here.
            sponsor_icon.setVisibility(View.VISIBLE);

            return ad_layout;
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }

        return null;
    }

    /**
     * Inflates native_ad_layout_banner3 and fills it through the overload below.
     */
    private static ViewGroup setUpNativeBanner(Activity activity, String title, String desc, String callToAction, String sponsorLabel, boolean isLight, boolean is_fb) {
        View ad_item = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.native_ad_layout_banner3, null);
        return setUpNativeBanner(activity, (ViewGroup)ad_item, title, desc, callToAction, sponsorLabel, isLight, is_fb);
    }

    /**
     * Fills a banner view in place and returns it, or null after printing any exception. group
     * counts how many of title and desc are non-blank once newlines are removed: with both, each
     * gets its own line at reduced size; otherwise the content line is hidden and whichever is
     * present goes in the title line. The call-to-action text starts as R.string.learn_more and is
     * replaced by the mapped callToAction when one is given. sponsorLabel must not be null.
     */
    private static ViewGroup setUpNativeBanner(Activity activity, ViewGroup ad_item, String title, String desc, String callToAction, String sponsorLabel, boolean isLight, boolean is_fb) {
        try {
            int group = 0;

            if (title != null && title.replace("\n", "").trim().length() > 0) {
                group++;
            }
            if (desc != null && desc.replace("\n", "").trim().length() > 0) {
                group++;
            }

            ((TextView) ad_item.findViewById(R.id.call_to_action_tv)).setText(activity.getString(R.string.learn_more).replaceFirst(" ", "\n").toUpperCase());
            // The default text has its first space turned into a line break and is upper-cased, so
            // a two-word string such as "Learn more" shows as "LEARN" over "MORE"; the container
            // is made visible here and may be hidden again by the sponsor rule below.
            ad_item.findViewById(R.id.call_to_action).setVisibility(View.VISIBLE);

            if (callToAction != null && callToAction.trim().length() > 0) {
                // cta_list and cta_str_list are parallel arrays: the first exact match in cta_list
                // is replaced by the entry at the same index in cta_str_list, and text with no
                // match is used as given.
                String[] array = activity.getResources().getStringArray(R.array.cta_list);
                String[] array_str = activity.getResources().getStringArray(R.array.cta_str_list);

                for (int x=0; x<array.length; x++) {
                    if (array[x].equals(callToAction)) {
                        callToAction = array_str[x];
                        break;
                    }
                }

                SharedClass.appendLog("btn mopub " + callToAction.split("\n").length);

                // Mapped text with three or more lines keeps its own breaks unless
                // SharedClass.isLargeScreen reports a large screen; otherwise its first space
                // becomes a line break, so "Install Now" shows as "INSTALL" over "NOW".
                if (callToAction.split("\n").length > 2 && !SharedClass.isLargeScreen(activity)) {
                    ((TextView) ad_item.findViewById(R.id.call_to_action_tv)).setText(callToAction.toUpperCase());
                } else {
                    SharedClass.appendLog("btn mopub " + callToAction.split("\n").length + " " + callToAction);
                    ((TextView) ad_item.findViewById(R.id.call_to_action_tv)).setText(callToAction.replaceFirst(" ", "\n").toUpperCase());
                }
            }

            // ColorStateList uses the first state set that matches, so the empty set, which
            // matches every state, must stay last as the default: theme_color4 when pressed,
            // focused or selected, word_color3 otherwise.
            ColorStateList csl_theme_color = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_focused},
                            new int[]{android.R.attr.state_selected},
                            new int[]{}

                    },
                    new int[]{
                            activity.getResources().getColor(R.color.theme_color4),
                            activity.getResources().getColor(R.color.theme_color4),
                            activity.getResources().getColor(R.color.theme_color4),
                            activity.getResources().getColor(R.color.word_color3)
                    }
            );

            // Changes text color
            ((TextView) ad_item.findViewById(R.id.call_to_action_tv)).setTextColor(csl_theme_color);

            // The light style swaps in the bg_round3 background and reverses the colors:
            // word_color3 when pressed, focused or selected, theme_color otherwise.
            if (isLight) {
                ad_item.findViewById(R.id.call_to_action).setBackgroundResource(R.drawable.bg_round3);

                ColorStateList csl_btn_text_color = new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_pressed},
                                new int[]{android.R.attr.state_focused},
                                new int[]{android.R.attr.state_selected},
                                new int[]{}

                        },
                        new int[]{
                                activity.getResources().getColor(R.color.word_color3),
                                activity.getResources().getColor(R.color.word_color3),
                                activity.getResources().getColor(R.color.word_color3),
                                activity.getResources().getColor(R.color.theme_color)
                        }
                );

                // Changes text color
                ((TextView) ad_item.findViewById(R.id.call_to_action_tv)).setTextColor(csl_btn_text_color);
            }

            // With both texts present, the title and content shrink to 90% and 85% of their
            // current pixel size.
            if (group == 2) {
                ((TextView) ad_item.findViewById(R.id.title)).setText(title);
                ((TextView) ad_item.findViewById(R.id.content)).setText(desc);

                ((TextView) ad_item.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) ad_item.findViewById(R.id.title)).getTextSize() * 0.9f);
                ((TextView) ad_item.findViewById(R.id.content)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) ad_item.findViewById(R.id.content)).getTextSize() * 0.85f);
            } else {
                // With one or no text, the content line is hidden and the right column gets
                // content_margin top padding; if both are blank, the title keeps the layout's own
                // text.
                ad_item.findViewById(R.id.right).setPadding(ad_item.findViewById(R.id.right).getPaddingLeft(), (int) activity.getResources().getDimension(R.dimen.content_margin), ad_item.findViewById(R.id.right).getPaddingRight(), (ad_item.findViewById(R.id.right).getPaddingBottom()));

                ad_item.findViewById(R.id.content).setVisibility(View.GONE);

                if (title != null && title.replace("\n", "").trim().length() > 0) {
                    ((TextView) ad_item.findViewById(R.id.title)).setText(title);
                }
                if (desc != null && desc.replace("\n", "").trim().length() > 0) {
                    ((TextView) ad_item.findViewById(R.id.title)).setText(desc);
                }
            }

            TextView tv_app_name = (TextView) ad_item.findViewById(R.id.title);
            TextView tv_app_content = (TextView) ad_item.findViewById(R.id.content);
            // The content line gets a fixed color by default; the light style overrides both lines
            // with word_color and word_color5.
            tv_app_content.setTextColor(Color.parseColor("#cccccc"));

            if (isLight) {
                tv_app_name.setTextColor(activity.getResources().getColor(R.color.word_color));
                tv_app_content.setTextColor(activity.getResources().getColor(R.color.word_color5));
            }

            // The first sponsor pill is shown with R.string.sponsored before the label rule below
            // runs.
            TextView ads_title = (TextView) ad_item.findViewById(R.id.sponsor);
            View ads_title_wrapper = ad_item.findViewById(R.id.sponsor_wrapper);
            ads_title_wrapper.setVisibility(View.VISIBLE);
            ads_title.setVisibility(View.VISIBLE);

            ads_title.setText(R.string.sponsored);

            // Example: "Shop" stays in the first pill, while "Word Quiz" counts as long because it
            // contains a space; labels over 9 characters, or over 7 when SharedClass.isEnglish is
            // false, count as long too. For non-Facebook ads a long label moves to sponsor2 and
            // the first pill and call-to-action are hidden; for Facebook it becomes
            // R.string.sponsored.
            if (sponsorLabel.length() > 0) {
                // long labels move to the second sponsor slot, or become the default label for Facebook
                if (sponsorLabel.length() > 9 || sponsorLabel.contains(" ") || (!SharedClass.isEnglish(sponsorLabel) && sponsorLabel.length() > 7)) {
                    if (!is_fb) {
                        ads_title_wrapper.setVisibility(View.GONE);
                        ads_title.setVisibility(View.GONE);
                        ad_item.findViewById(R.id.call_to_action).setVisibility(View.GONE);

                        ads_title = (TextView) ad_item.findViewById(R.id.sponsor2);
                        ads_title_wrapper = ad_item.findViewById(R.id.sponsor_wrapper2);
                        ads_title_wrapper.setVisibility(View.VISIBLE);
                        ads_title.setVisibility(View.VISIBLE);
                    } else {
                        sponsorLabel = activity.getString(R.string.sponsored);
                    }
                }

                ads_title.setText(sponsorLabel);
            }

            // The sponsor text gets a fixed color, or white text on a bg_round4 background in the
            // light style, on whichever pill is current.
            ads_title.setTextColor(Color.parseColor("#999999"));

            if (isLight) {
                ads_title.setTextColor(Color.parseColor("#ffffff"));
                ads_title_wrapper.setBackgroundResource(R.drawable.bg_round4);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return ad_item;
    }

    /**
     * Inflates item_native_ad_layout and fills it through the overload below.
     */
    private static ViewGroup setUpNativeAd1(Activity activity, String title, String desc, String callToAction, String sponsorLabel) {
        return setUpNativeAd1(activity, (ViewGroup)(((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_native_ad_layout, null)), title, desc, callToAction, sponsorLabel);
    }

    /**
     * Fills the layout 1 card in place and returns it, or null after logging any exception. The
     * header shows sponsorLabel or R.string.sponsored, and the call_to_action button shows the
     * mapped call-to-action text or is hidden. A title row goes into the text container, followed
     * by up to SharedClass.native_line_limit non-blank description lines as bulleted rows split
     * between text and wrapper. title, callToAction and sponsorLabel must not be null; desc may
     * be.
     */
    private static ViewGroup setUpNativeAd1(Activity activity, ViewGroup ad_layout, String title, String desc, String callToAction, String sponsorLabel) {
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ((TextView)ad_layout.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(R.string.sponsored);

            if (sponsorLabel.length() > 0) {
                ((TextView)ad_layout.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(sponsorLabel);
            }

            SharedClass.resizePadding(ad_layout.findViewById(R.id.ads_title).findViewById(R.id.title), activity);
            SharedClass.resizeTextView((TextView)ad_layout.findViewById(R.id.ads_title).findViewById(R.id.title), activity);

            // Layout 1 uses the call_to_action button, so the header's btn_more is always hidden.
            ad_layout.findViewById(R.id.btn_more).setVisibility(View.GONE);

            Button btn_call_to_action = (Button)ad_layout.findViewById(R.id.call_to_action);

            if (callToAction.length() > 0) {
                if (callToAction.length() > 0) {
                    String[] array = activity.getResources().getStringArray(R.array.cta_list);
                    String[] array_str = activity.getResources().getStringArray(R.array.cta_str_list);
                    // Unmapped text is shown as given; a match in cta_list replaces it with the
                    // paired cta_str_list entry.
                    btn_call_to_action.setText(callToAction);

                    for (int x=0; x<array.length; x++) {
                        if (array[x].equals(callToAction)) {
                            btn_call_to_action.setText(array_str[x]);
                            break;
                        }
                    }
                }

                btn_call_to_action.setVisibility(View.VISIBLE);
                SharedClass.resizeTextView(btn_call_to_action, activity);
                SharedClass.resizePadding(btn_call_to_action, activity);
            } else {
                // With the button gone, the wrapper gets half-margin bottom padding, scaled
                // through SharedClass.resizePadding.
                btn_call_to_action.setVisibility(View.GONE);
                ad_layout.findViewById(R.id.wrapper).setPadding(0, 0, 0, (int)activity.getResources().getDimension(R.dimen.content_margin_half));
                SharedClass.resizePadding(ad_layout.findViewById(R.id.wrapper), activity);
            }

            ViewGroup desc_wrapper_ads = (ViewGroup) ad_layout.findViewById(R.id.text);
            ViewGroup desc_wrapper_ads2 = (ViewGroup) ad_layout.findViewById(R.id.wrapper);

            // The title row is added even when the title is blank; it then keeps the layout's own
            // text.
            View ads_desc = inflater.inflate(R.layout.word_list_title2, null);
            TextView tv_ads_desc = (TextView) ads_desc.findViewById(R.id.title);

            SharedClass.resizeTextView(tv_ads_desc, activity);
            SharedClass.resizePadding(ads_desc, activity);

            desc_wrapper_ads.addView(ads_desc);

            // Newlines are removed from the title so it forms one string, which may still wrap
            // because single-line mode is turned off.
            String title_text = title.replace("\n", "").trim();

            if (title_text.length() > 0) {
                tv_ads_desc.setText(title_text);
                tv_ads_desc.setSingleLine(false);
            }

            if (desc != null && desc.replace("\n", "").trim().length() > 0) {

                // Lines are split on "\n"; blank lines are skipped and do not count toward
                // native_line_limit.
                String word_list2[] = desc.split("\n");

                int word_count = 0;
                for (int x=0; x<word_list2.length; x++) {
                    if (word_list2[x].trim().length() == 0) {
                        continue;
                    }

                    if (word_count >= SharedClass.native_line_limit) {
                        break;
                    }

                    View child = inflater.inflate(R.layout.word_list_item2, null);
                    TextView word_text = (TextView) child.findViewById(R.id.word);
                    // Each row is also capped at native_line_limit lines and ends with an ellipsis
                    // when cut.
                    word_text.setMaxLines(SharedClass.native_line_limit);
                    word_text.setEllipsize(TextUtils.TruncateAt.END);

                    child.setPadding((int) (activity.getResources().getDimension(R.dimen.content_margin)), 0, (int) (activity.getResources().getDimension(R.dimen.content_margin)), 0);

                    SharedClass.resizeTextView(word_text, activity);
                    SharedClass.resizePadding(word_text, activity);
                    SharedClass.resizeTextView((TextView) child.findViewById(R.id.bullet), activity);
                    SharedClass.resizePadding((TextView) child.findViewById(R.id.bullet), activity);

                    child.findViewById(R.id.btn_sound).setVisibility(View.GONE);

                    // first line (and second line on small fonts) go beside the title, the rest below
                    if (word_count != 0 && (word_count != 1 || SharedClass.font_size_index >= 2)) {
                        // Example with lines "A", "", "B", "C" and a limit of at least 3: with
                        // font_size_index below 2, A and B go to text and C to wrapper; with
                        // font_size_index 2 or more, only A goes to text and B and C go to
                        // wrapper.
                        desc_wrapper_ads2.addView(child);
                    } else {
                        if (word_count == 0 && desc.length() == 0) {
                            tv_ads_desc.setText(word_list2[x]);
                            tv_ads_desc.setSingleLine(false);

                            continue;
                        }

                        desc_wrapper_ads.addView(child);
                    }

                    word_text.setText(word_list2[x]);
                    word_text.setVisibility(View.VISIBLE);

                    word_count++;
                }

                // With a description, both containers are centered only for font indexes below 2;
                // without one, they are always centered below.
                if (SharedClass.font_size_index < 2) {
                    ((LinearLayout)ad_layout.findViewById(R.id.text)).setGravity(Gravity.CENTER);
                    ((LinearLayout)ad_layout.findViewById(R.id.first_area)).setGravity(Gravity.CENTER);
                }

                return ad_layout;
            }

            ((LinearLayout)ad_layout.findViewById(R.id.text)).setGravity(Gravity.CENTER);
            ((LinearLayout)ad_layout.findViewById(R.id.first_area)).setGravity(Gravity.CENTER);
        } catch (Exception e) {
            SharedClass.appendLog(e);
            return null;
        }
        return ad_layout;
    }

    /**
     * Inflates item_native_ad_layout and fills it through the overload below.
     */
    public static ViewGroup setUpNativeAd2(Activity activity, String title, String desc, String callToAction, String sponsorLabel) {
        return setUpNativeAd2(activity, (ViewGroup)((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_native_ad_layout, null), title, desc, callToAction, sponsorLabel);
    }

    /**
     * Fills the layout 2 card in place and returns it, or null after logging any exception. The
     * call_to_action button is always hidden and the mapped call-to-action text goes in the
     * header's btn_more. word_count, 0 to 2, counts whether title and desc are non-blank and sets
     * the row style: with both, a title row plus bulleted, capped description rows; with one,
     * plain rows without bullets. The first description row goes in text and the rest in wrapper,
     * up to native_line_limit2 rows.
     */
    public static ViewGroup setUpNativeAd2(Activity activity, ViewGroup ad_layout, String title, String desc, String callToAction, String sponsorLabel) {
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ((TextView)ad_layout.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(R.string.sponsored);

            if (sponsorLabel.length() > 0) {
                ((TextView)ad_layout.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(sponsorLabel);
            }

            SharedClass.resizePadding(ad_layout.findViewById(R.id.ads_title).findViewById(R.id.title), activity);
            SharedClass.resizeTextView((TextView)ad_layout.findViewById(R.id.ads_title).findViewById(R.id.title), activity);

            ((Button)ad_layout.findViewById(R.id.call_to_action)).setVisibility(View.GONE);
            // Since this layout never shows the button, the wrapper always gets the half-margin
            // bottom padding.
            ad_layout.findViewById(R.id.wrapper).setPadding(0, 0, 0, (int)activity.getResources().getDimension(R.dimen.content_margin_half));
            SharedClass.resizePadding(ad_layout.findViewById(R.id.wrapper), activity);

            if (callToAction.length() > 0) {
                String[] array = activity.getResources().getStringArray(R.array.cta_list);
                String[] array_str = activity.getResources().getStringArray(R.array.cta_str_list);
                ((TextView)ad_layout.findViewById(R.id.ads_title).findViewById(R.id.btn_more)).setText(callToAction);

                for (int x=0; x<array.length; x++) {
                    if (array[x].equals(callToAction)) {
                        ((TextView)ad_layout.findViewById(R.id.ads_title).findViewById(R.id.btn_more)).setText(array_str[x]);
                        break;
                    }
                }
            }

            SharedClass.resizeTextView((TextView)ad_layout.findViewById(R.id.ads_title).findViewById(R.id.btn_more), activity);
            SharedClass.resizePadding((TextView)ad_layout.findViewById(R.id.ads_title).findViewById(R.id.btn_more), activity);

            ViewGroup desc_wrapper_ads = (ViewGroup) ad_layout.findViewById(R.id.text);
            ViewGroup desc_wrapper_ads2 = (ViewGroup) ad_layout.findViewById(R.id.wrapper);

            // title must not be null; newlines are removed and the result trimmed before it is
            // counted and shown.
            String word_list_combine = title.replace("\n", "").trim();
            int word_count = 0;

            if (word_list_combine != null) {
                if (word_list_combine.length() > 0) {
                    word_count++;
                }
            }
            if (desc != null && desc.replace("\n", "").trim().length() > 0) {
                word_count++;
            }

            // Example: title "Quiz" with desc "One\nTwo" gives word_count 2, so text holds the
            // title row and the "One" row, and wrapper holds "Two" when native_line_limit2 is at
            // least 2.
            if (word_count > 1) {
                View ads_desc = inflater.inflate(R.layout.word_list_title2, null);
                TextView tv_ads_desc = (TextView) ads_desc.findViewById(R.id.title);

                SharedClass.resizeTextView(tv_ads_desc, activity);
                SharedClass.resizePadding(ads_desc, activity);

                desc_wrapper_ads.addView(ads_desc);

                if (word_list_combine.replace("\n", "").trim().length() > 0) {
                    tv_ads_desc.setText(word_list_combine);
                    tv_ads_desc.setSingleLine(false);
                }
            } else if (word_list_combine != null && word_list_combine.length() > 0) {
                // With only a title, it is shown as a plain word row without bullet rather than in
                // the title style.
                View ads_desc = inflater.inflate(R.layout.word_list_item2, null);
                ads_desc.setPadding((int) (activity.getResources().getDimension(R.dimen.content_margin)), 0, (int) (activity.getResources().getDimension(R.dimen.content_margin)), 0);

                ads_desc.findViewById(R.id.bullet).setVisibility(View.GONE);

                SharedClass.resizeTextView((TextView)ads_desc.findViewById(R.id.word), activity);
                SharedClass.resizePadding((TextView)ads_desc.findViewById(R.id.word), activity);
                ads_desc.findViewById(R.id.btn_sound).setVisibility(View.GONE);

                desc_wrapper_ads.addView(ads_desc);
                ((TextView)ads_desc.findViewById(R.id.word)).setText(word_list_combine);
            }

            if (desc != null && desc.replace("\n", "").trim().length() > 0) {

                String word_list2[] = desc.split("\n");

                int desc_count2 = 0;

                for (int x=0; x<word_list2.length; x++) {
                    if (word_list2[x].trim().length() == 0) {
                        continue;
                    }

                    if (desc_count2 >= SharedClass.native_line_limit2) {
                        break;
                    }

                    View child = inflater.inflate(R.layout.word_list_item2, null);
                    TextView word_text = (TextView) child.findViewById(R.id.word);

                    child.setPadding((int)(activity.getResources().getDimension(R.dimen.content_margin)), 0, (int)(activity.getResources().getDimension(R.dimen.content_margin)), 0);

                    // Bullets and the per-row native_line_limit cap apply only when a title row is
                    // also shown; a description on its own gets plain rows with no line cap.
                    if (word_count > 1) {
                        word_text.setEllipsize(TextUtils.TruncateAt.END);

                        SharedClass.resizeTextView((TextView)child.findViewById(R.id.bullet), activity);
                        SharedClass.resizePadding((TextView)child.findViewById(R.id.bullet), activity);
                        word_text.setMaxLines(SharedClass.native_line_limit);
                    } else {
                        child.findViewById(R.id.bullet).setVisibility(View.GONE);
                    }
                    SharedClass.resizeTextView(word_text, activity);
                    SharedClass.resizePadding(word_text, activity);
                    child.findViewById(R.id.btn_sound).setVisibility(View.GONE);

                    if (desc_count2 == 0) {
                        desc_wrapper_ads.addView(child);
                    } else {
                        desc_wrapper_ads2.addView(child);
                    }

                    word_text.setText(word_list2[x]);
                    word_text.setVisibility(View.VISIBLE);

                    desc_count2++;
                }
            }

            // A single text gets half-margin top padding on the text container.
            if (word_count == 1) {
                desc_wrapper_ads.setPadding(0, (int)activity.getResources().getDimension(R.dimen.content_margin_half), 0, 0);
                SharedClass.resizePadding(ad_layout.findViewById(R.id.wrapper), activity);
            }

        } catch (Exception e) {
            SharedClass.appendLog(e);
            return null;
        }

        return ad_layout;
    }

    /**
     * Inflates item_native_ad_layout2 and fills it through the overload below.
     */
    public static ViewGroup setUpNativeAd3(Activity activity, String title, String desc, String callToAction, String sponsorLabel, boolean full_image) {
        return setUpNativeAd3(activity, (ViewGroup)((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_native_ad_layout2, null), title, desc, callToAction, sponsorLabel, full_image);
    }

    /**
     * Fills a layout that holds two forms, the large ads_content with sponsor_title and body_text
     * and the compact ads_content2 with sponsor_title2 and body_text2, and shows only the form
     * full_image selects. The mapped call-to-action goes in the header's btn_more. With a
     * non-blank title the header shows it and the form's sponsor line shows sponsorLabel or
     * R.string.ads; without one the header shows the label or R.string.sponsored and the sponsor
     * line is hidden. Returns the view, or null after logging.
     */
    public static ViewGroup setUpNativeAd3(Activity activity, ViewGroup ad_layout, String title, String desc, String callToAction, String sponsorLabel, boolean full_image) {
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (callToAction.length() > 0) {
                String[] array = activity.getResources().getStringArray(R.array.cta_list);
                String[] array_str = activity.getResources().getStringArray(R.array.cta_str_list);
                ((TextView)ad_layout.findViewById(R.id.ads_title).findViewById(R.id.btn_more)).setText(callToAction);

                for (int x=0; x<array.length; x++) {
                    if (array[x].equals(callToAction)) {
                        ((TextView)ad_layout.findViewById(R.id.ads_title).findViewById(R.id.btn_more)).setText(array_str[x]);
                        break;
                    }
                }
            }

            SharedClass.resizeTextView((TextView)ad_layout.findViewById(R.id.ads_title).findViewById(R.id.btn_more), activity);
            SharedClass.resizePadding((TextView)ad_layout.findViewById(R.id.ads_title).findViewById(R.id.btn_more), activity);

            // title must not be null; with newlines removed and trimmed, a blank result moves the
            // sponsor label into the header instead.
            String word_list_combine = title.replace("\n", "").trim();

            if (word_list_combine != null && word_list_combine.length() > 0) {
                ((TextView)ad_layout.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(word_list_combine);

                if (full_image) {
                    ((TextView)ad_layout.findViewById(R.id.sponsor_title)).setText(R.string.ads);

                    if (sponsorLabel.length() > 0) {
                        ((TextView)ad_layout.findViewById(R.id.sponsor_title)).setText(sponsorLabel);
                    }

                    SharedClass.resizeTextView(((TextView)ad_layout.findViewById(R.id.sponsor_title)), activity);
                } else {
                    ((TextView)ad_layout.findViewById(R.id.sponsor_title2)).setText(R.string.ads);

                    if (sponsorLabel.length() > 0) {
                        ((TextView)ad_layout.findViewById(R.id.sponsor_title2)).setText(sponsorLabel);
                    }

                    SharedClass.resizeTextView(((TextView)ad_layout.findViewById(R.id.sponsor_title2)), activity);
                }
            } else {
                ((TextView)ad_layout.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(R.string.sponsored);

                if (sponsorLabel.length() > 0) {
                    ((TextView)ad_layout.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(sponsorLabel);
                }

                if (full_image) {
                    ad_layout.findViewById(R.id.sponsor_title).setVisibility(View.GONE);

                } else {
                    ad_layout.findViewById(R.id.sponsor_title2).setVisibility(View.GONE);
                }
            }

            SharedClass.resizePadding(ad_layout.findViewById(R.id.ads_title).findViewById(R.id.title), activity);
            SharedClass.resizeTextView((TextView)ad_layout.findViewById(R.id.ads_title).findViewById(R.id.title), activity);

            if (desc != null && desc.replace("\n", "").trim().length() > 0) {
                // sponsor_title is always looked up here and sponsor_title2 often is, so layouts
                // passed in must contain both or the exception gives null. The body gets a small
                // bottom padding only when the chosen form's sponsor line is still visible.
                if (ad_layout.findViewById(R.id.sponsor_title).getVisibility() == View.VISIBLE && full_image) {
                    ad_layout.findViewById(R.id.body_text).setPadding(0, 0, 0, (int) activity.getResources().getDimension(R.dimen.content_margin_half_small));
                } else if (ad_layout.findViewById(R.id.sponsor_title2).getVisibility() == View.VISIBLE && !full_image) {
                    ad_layout.findViewById(R.id.body_text2).setPadding(0, 0, 0, (int) activity.getResources().getDimension(R.dimen.content_margin_half_small));
                }

                // Newlines are removed without adding a space, so "Fast\nEasy" becomes "FastEasy",
                // and the text is capped at native_line_limit2 lines with an ellipsis.
                if (full_image) {
                    SharedClass.resizeTextView(((TextView)ad_layout.findViewById(R.id.body_text).findViewById(R.id.word)), activity);
                    SharedClass.resizePadding(((TextView)ad_layout.findViewById(R.id.body_text).findViewById(R.id.word)), activity);
                    ((TextView)ad_layout.findViewById(R.id.body_text).findViewById(R.id.word)).setMaxLines(SharedClass.native_line_limit2);
                    ((TextView)ad_layout.findViewById(R.id.body_text).findViewById(R.id.word)).setEllipsize(TextUtils.TruncateAt.END);

                    ((TextView)ad_layout.findViewById(R.id.body_text).findViewById(R.id.word)).setText(desc.replace("\n", "").trim());
                    ((TextView)ad_layout.findViewById(R.id.body_text).findViewById(R.id.word)).setVisibility(View.VISIBLE);
                } else {
                    SharedClass.resizeTextView(((TextView)ad_layout.findViewById(R.id.body_text2).findViewById(R.id.word)), activity);
                    SharedClass.resizePadding(((TextView)ad_layout.findViewById(R.id.body_text2).findViewById(R.id.word)), activity);
                    ((TextView)ad_layout.findViewById(R.id.body_text2).findViewById(R.id.word)).setMaxLines(SharedClass.native_line_limit2);
                    ((TextView)ad_layout.findViewById(R.id.body_text2).findViewById(R.id.word)).setEllipsize(TextUtils.TruncateAt.END);

                    ((TextView)ad_layout.findViewById(R.id.body_text2).findViewById(R.id.word)).setText(desc.replace("\n", "").trim());
                    ((TextView)ad_layout.findViewById(R.id.body_text2).findViewById(R.id.word)).setVisibility(View.VISIBLE);
                }
            } else {
                if (full_image) {
                    ad_layout.findViewById(R.id.body_text).setVisibility(View.GONE);
                } else {
                    ad_layout.findViewById(R.id.body_text2).setVisibility(View.GONE);
                }
            }

            // The chosen form's body text ends at 1.2 times its current pixel size, applied after
            // resizeTextView and even when its container was hidden above.
            if (full_image) {
                ad_layout.findViewById(R.id.ads_content2).setVisibility(View.GONE);
                ad_layout.findViewById(R.id.ads_content).setVisibility(View.VISIBLE);

                ((TextView)ad_layout.findViewById(R.id.body_text).findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)ad_layout.findViewById(R.id.body_text).findViewById(R.id.word)).getTextSize() * 1.20f);
            } else {
                ad_layout.findViewById(R.id.ads_content).setVisibility(View.GONE);
                ad_layout.findViewById(R.id.ads_content2).setVisibility(View.VISIBLE);

                ((TextView)ad_layout.findViewById(R.id.body_text2).findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)ad_layout.findViewById(R.id.body_text2).findViewById(R.id.word)).getTextSize() * 1.20f);
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
            return null;
        }

        return ad_layout;
    }

    /**
     * Same as the three-argument form with rectangle false, so Facebook requests get the banner
     * ID.
     */
    public static String getNativeAdsId(String provider, String def_id) {
        return getNativeAdsId(provider, def_id, false);
    }

    /**
     * Returns the configured ad unit ID for the provider name, matched exactly and
     * case-sensitively against "Admob", "Flurry", "Facebook" and "MoPub", when that SharedClass
     * field is non-null and non-empty, and def_id otherwise or for any other name. For Facebook,
     * rectangle chooses between the rectangle and banner IDs. provider must not be null.
     */
    public static String getNativeAdsId(String provider, String def_id, boolean rectangle) {
        if (provider.equals("Admob")) {
            if (SharedClass.admob_native_id != null && SharedClass.admob_native_id.length() > 0) {
                return SharedClass.admob_native_id;
            } else {
                return def_id;
            }

        } else if (provider.equals("Flurry")) {
            if (SharedClass.flurry_native_id != null && SharedClass.flurry_native_id.length() > 0) {
                return SharedClass.flurry_native_id;
            } else {
                return def_id;
            }
        } else if (provider.equals("Facebook")) {
            // An unset Facebook ID of the requested kind falls through to def_id at the end.
            if (!rectangle) {
                if (SharedClass.facebook_native_banner_id != null && SharedClass.facebook_native_banner_id.length() > 0) {
                    return SharedClass.facebook_native_banner_id;
                }
            } else if (SharedClass.facebook_native_rectangle_id != null && SharedClass.facebook_native_rectangle_id.length() > 0) {
                return SharedClass.facebook_native_rectangle_id;
            }
        } else if (provider.equals("MoPub")) {
            if (SharedClass.mopub_native_id != null && SharedClass.mopub_native_id.length() > 0) {
                return SharedClass.mopub_native_id;
            }  else {
                return def_id;
            }
        }

        return def_id;
    }

    /**
     * Returns the provider to try after curr_provider in the configured order, or "" when there is
     * none. Both configuration strings are split on commas, trimmed and read into 15 slots;
     * shorter lists repeat their last entry in the extra slots, and entries past the fifteenth are
     * ignored. Every range entry read must parse as an integer, or NumberFormatException reaches
     * the caller, although the ranges are only logged here.
     */
    public static String getNativeAdsProvider(String curr_provider) {
        if (SharedClass.native_ad_range.length() == 0 || SharedClass.native_ad_provider.length() == 0) {
            return "";
        } else {
            String range[] = SharedClass.native_ad_range.split(",");

            int index = 0;
            int range1 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range2 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range3 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range4 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range5 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range6 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range7 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range8 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range9 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range10 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range11 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range12 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range13 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range14 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range15 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());

            String provider[] = SharedClass.native_ad_provider.split(",");

            index = 0;

            // Example: "Admob,Facebook,Facebook,MoPub" fills slots Admob, Facebook, Facebook, then
            // MoPub for slots 4 to 15. curr_provider Admob gives Facebook; Facebook passes the
            // equal pair and gives MoPub; MoPub finds no later different slot and gives "".
            String provider1 = provider[Math.min(index++, provider.length-1)].trim();
            String provider2 = provider[Math.min(index++, provider.length-1)].trim();
            String provider3 = provider[Math.min(index++, provider.length-1)].trim();
            String provider4 = provider[Math.min(index++, provider.length-1)].trim();
            String provider5 = provider[Math.min(index++, provider.length-1)].trim();
            String provider6 = provider[Math.min(index++, provider.length-1)].trim();
            String provider7 = provider[Math.min(index++, provider.length-1)].trim();
            String provider8 = provider[Math.min(index++, provider.length-1)].trim();
            String provider9 = provider[Math.min(index++, provider.length-1)].trim();
            String provider10 = provider[Math.min(index++, provider.length-1)].trim();
            String provider11 = provider[Math.min(index++, provider.length-1)].trim();
            String provider12 = provider[Math.min(index++, provider.length-1)].trim();
            String provider13 = provider[Math.min(index++, provider.length-1)].trim();
            String provider14 = provider[Math.min(index++, provider.length-1)].trim();
            String provider15 = provider[Math.min(index++, provider.length-1)].trim();

            // Logs the first three bounds with the current provider.
            SharedClass.appendLog(range1 + " " + range2 + " " + range3 + " " + curr_provider);

            // pick the next different provider after the current one
            if (curr_provider.equals(provider1) && !provider2.equals(provider1)) {
                // A match on the first slot leaves provider2 holding the second slot's name, which
                // becomes the result.
                provider2 = provider2;
            } else if (curr_provider.equals(provider2) && !provider3.equals(provider2)) {
                provider2 = provider3;
            } else if (curr_provider.equals(provider3) && !provider4.equals(provider3)) {
                provider2 = provider4;
            } else if (curr_provider.equals(provider4) && !provider5.equals(provider4)) {
                provider2 = provider5;
            } else if (curr_provider.equals(provider5) && !provider6.equals(provider5)) {
                provider2 = provider6;
            } else if (curr_provider.equals(provider6) && !provider7.equals(provider6)) {
                provider2 = provider7;
            } else if (curr_provider.equals(provider7) && !provider8.equals(provider7)) {
                provider2 = provider8;
            } else if (curr_provider.equals(provider8) && !provider9.equals(provider8)) {
                provider2 = provider9;
            } else if (curr_provider.equals(provider9) && !provider10.equals(provider9)) {
                provider2 = provider10;
            } else if (curr_provider.equals(provider10) && !provider11.equals(provider10)) {
                provider2 = provider11;
            } else if (curr_provider.equals(provider11) && !provider12.equals(provider11)) {
                provider2 = provider12;
            } else if (curr_provider.equals(provider12) && !provider13.equals(provider12)) {
                provider2 = provider13;
            } else if (curr_provider.equals(provider13) && !provider14.equals(provider13)) {
                provider2 = provider14;
            } else if (curr_provider.equals(provider14) && !provider15.equals(provider14)) {
                provider2 = provider15;
            } else {
                // No slot matched curr_provider with a different next slot, so the caller gets "".
                provider2 = "";
            }

            SharedClass.appendLog(provider2 + " ????????? "+ range1 + " " + range2 + " " + range3 + " " + curr_provider);

            return provider2;
        }
    }

    /**
     * Picks a provider at random with weights from SharedClass.native_ad_range, whose entries are
     * cumulative upper bounds paired by position with the names in native_ad_provider. Returns ""
     * when either string is empty. Shorter lists repeat their last entry into the remaining slots,
     * every range entry read must parse as an integer, and the last listed entry must be positive
     * because Random.nextInt rejects other bounds with IllegalArgumentException.
     */
    public static String getNativeAdsProvider() {
        if (SharedClass.native_ad_range.length() == 0 || SharedClass.native_ad_provider.length() == 0) {
            return "";
        } else {
            String range[] = SharedClass.native_ad_range.split(",");

            int index = 0;
            int range1 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range2 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range3 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range4 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range5 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range6 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range7 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range8 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range9 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range10 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range11 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range12 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range13 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range14 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());
            int range15 = Integer.parseInt(range[Math.min(index++, range.length-1)].trim());

            String provider[] = SharedClass.native_ad_provider.split(",");

            index = 0;

            String provider1 = provider[Math.min(index++, provider.length-1)].trim();
            String provider2 = provider[Math.min(index++, provider.length-1)].trim();
            String provider3 = provider[Math.min(index++, provider.length-1)].trim();
            String provider4 = provider[Math.min(index++, provider.length-1)].trim();
            String provider5 = provider[Math.min(index++, provider.length-1)].trim();
            String provider6 = provider[Math.min(index++, provider.length-1)].trim();
            String provider7 = provider[Math.min(index++, provider.length-1)].trim();
            String provider8 = provider[Math.min(index++, provider.length-1)].trim();
            String provider9 = provider[Math.min(index++, provider.length-1)].trim();
            String provider10 = provider[Math.min(index++, provider.length-1)].trim();
            String provider11 = provider[Math.min(index++, provider.length-1)].trim();
            String provider12 = provider[Math.min(index++, provider.length-1)].trim();
            String provider13 = provider[Math.min(index++, provider.length-1)].trim();
            String provider14 = provider[Math.min(index++, provider.length-1)].trim();
            String provider15 = provider[Math.min(index++, provider.length-1)].trim();

            // random value below the last range bound selects the provider by cumulative ranges
            index = new Random(new Random().nextInt()).nextInt(Integer.parseInt(range[range.length - 1].trim()));

            SharedClass.appendLog("????????? "+ range1 + " " + range2 + " " + range3 + " " + index);

            String provider_show = "";

            // Example: ranges "50,80,100" with providers "Admob,Facebook,MoPub" draw index from 0
            // to 99; 0 to 49 gives Admob, 50 to 79 Facebook and 80 to 99 MoPub, so 50%, 30% and
            // 20%. Slots 4 to 15 repeat 100 and MoPub but are never reached, since range3 already
            // exceeds every draw.
            if (range1 > index) {
                provider_show = provider1;
            } else if (range2 > index && range1 != range2) {
                provider_show = provider2;
            } else if (range3 > index && range2 != range3) {
                provider_show = provider3;
            } else if (range4 > index && range3 != range4) {
                provider_show = provider4;
            } else if (range5 > index && range4 != range5) {
                provider_show = provider5;
            } else if (range6 > index && range5 != range6) {
                provider_show = provider6;
            } else if (range7 > index && range6 != range7) {
                provider_show = provider7;
            } else if (range8 > index && range7 != range8) {
                provider_show = provider8;
            } else if (range9 > index && range8 != range9) {
                provider_show = provider9;
            } else if (range10 > index && range9 != range10) {
                provider_show = provider10;
            } else if (range11 > index && range10 != range11) {
                provider_show = provider11;
            } else if (range12 > index && range11 != range12) {
                provider_show = provider12;
            } else if (range13 > index && range12 != range13) {
                provider_show = provider13;
            } else if (range14 > index && range13 != range14) {
                provider_show = provider14;
            } else if (range15 > index && range14 != range15) {
                provider_show = provider15;
            } else {
                // Reached when no slot's bound exceeds the draw, for example when more than 15
                // ranges are listed and the draw falls above the fifteenth bound.
                provider_show = "";
            }

            SharedClass.appendLog(provider_show + " ????????? "+ range1 + " " + range2 + " " + range3 + " " + index);

            return provider_show;
        }
    }

}
