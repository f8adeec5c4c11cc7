package com.zenretia.invitationcardmaker.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.Toolbar;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.model.Advertise;

/**
 * App-wide settings: the ad configuration, the server URLs (filled by MainApplication.onCreate)
 * and small shared helpers.
 */
public class AppConfig {
    public static Advertise advertise;

    public static String adminPanelApiUrl = "";
    public static String adminPanelsApiUrl = "";
    public static String adminPanelUrl = "";
    public static String adminPanelsUrl = "";
    public static String adsUrl = "";

    /** Preference key of the cached image name. */
    public static final String PREF_CACHE_KEY = "cache_image_name";

    /**
     * Ads are shown unless the "isAdsDisabled" flag in the default shared preferences is set.
     */
    public static boolean isAdEnabled(Context context) {
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isAdsDisabled", false);
    }

    /**
     * Colours a toolbar that is already the activity's support action bar: white title and up
     * arrow.
     */
    public static void styleToolbar(Toolbar toolbar, Activity activity) {
        toolbar.setTitleTextColor(Color.WHITE);
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            navigationIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /** The app's text font, assets/font/Montserrat-Medium.ttf. */
    public static Typeface getTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/Montserrat-Medium.ttf");
    }

    /** The overlay effects (drawables os1, os2, ...), in the order the effect panel lists them. */
    public static int[] overlays = {R.drawable.os1, R.drawable.os2, R.drawable.os3, R.drawable.os4, R.drawable.os5};

    /** Brings the shadow arrows in: they slide up into place. */
    public static Animation getExpandAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.slide_up_new);
    }

    /** Brings the colour strip back: it fades in. */
    public static Animation getCollapseAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
    }
}
