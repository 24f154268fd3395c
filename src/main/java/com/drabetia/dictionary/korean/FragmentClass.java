/*
 * Collects display facts about the host once, in onAttach, into protected fields that subclasses
 * read: the two size tiers, the width in pixels, the density and the analytics tracker. screen_w
 * starts as the display width and is narrowed for a DialogActivityClass host. checkScreenWidth can
 * later replace it with the fragment's own laid-out width. The remaining helpers pass the host
 * activity or the tracker on to SharedClass.
 */
package com.drabetia.dictionary.korean;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.Tracker;

/**
 * Base of the ad fragments. It takes the screen size tier, width and density from the host
 * activity when attached, and gives the fragments the app tracker.
 */
public class FragmentClass extends Fragment {

    /**
     * Root of the fragment's layout. Subclasses set it in onCreateView; null until then.
     */
    protected View parent_view;
    /**
     * Stays null until the lookup in onAttach succeeds; if getTracker throws, the earlier value is
     * kept and sendTrackerEvent passes it on as it is.
     */
    protected Tracker tracker;
    protected boolean isLarge;
    protected boolean isLarge2;
    protected boolean pause;
    protected float screen_w;
    protected float screenDensity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = getActivity();
        isLarge = SharedClass.isLargeScreen(activity);
        // If inflating throws, isLarge2 keeps its earlier value, which is false on a first attach.
        try {
            // the large2 layout only resolves on the second size tier
            isLarge2 = isLarge && activity.getLayoutInflater().inflate(R.layout.large2, null) != null;
        } catch (Exception e) {
        }
        DisplayMetrics m = activity.getResources().getDisplayMetrics();
        screenDensity = m.density;
        screen_w = m.widthPixels * 1.0f;
        // A dialog-style host is narrower than the display, so its own width is used.
        if (activity instanceof DialogActivityClass && ((DialogActivityClass) activity).screen_w > 0) {
            screen_w = ((DialogActivityClass) activity).screen_w;
        }
        try {
            tracker = ((DictApplication) activity.getApplication()).getTracker(DictApplication.TrackerName.APP_TRACKER);
        } catch (Exception e) {
        }
    }

    /**
     * On large screens the fragment may share the window with another pane, so its width is
     * taken from its own laid-out view (now, or once the view has been laid out).
     */
    protected void checkScreenWidth() {
        final View view = getView();
        if (view == null) {
            return;
        }
        // Before layout the width is 0, which would give an unusable screen_w.
        if (view.getWidth() > 0) {
            screen_w = view.getWidth();
            return;
        }
        // post runs after the pending layout pass, so a pane laid out 540 px wide sets screen_w to
        // 540; if the width is still 0 then, the onAttach value stays.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (view.getWidth() > 0) {
                    screen_w = view.getWidth();
                }
            }
        });
    }

    protected boolean isLandscape() {
        return SharedClass.isLandscape(getActivity());
    }

    protected boolean checkInternetConnection() {
        // A detached fragment answers false rather than handing SharedClass a null activity.
        if (getActivity() == null) {
            return false;
        }
        return SharedClass.checkInternetConnection(getActivity());
    }

    protected void sendTrackerEvent(String category, String action, String label, long value) {
        SharedClass.sendTrackerEvent(tracker, category, action, label, value);
    }
}
