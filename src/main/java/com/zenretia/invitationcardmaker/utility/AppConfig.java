package com.zenretia.invitationcardmaker.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import androidx.appcompat.widget.Toolbar;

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
}
