package com.zenretia.invitationcardmaker.utility;

import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.ViewCompat;

/**
 * Window inset and action bar helpers for the screens' root layouts.
 */
public class WindowInsetsUtils {

    /** Pads the layout by the system-window insets, on top of its own padding. */
    public static void applyInsets(ViewGroup layout) {
        final int left = layout.getPaddingLeft();
        final int top = layout.getPaddingTop();
        final int right = layout.getPaddingRight();
        final int bottom = layout.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(layout, (view, insets) -> {
            view.setPadding(left + insets.getSystemWindowInsetLeft(),
                    top + insets.getSystemWindowInsetTop(),
                    right + insets.getSystemWindowInsetRight(),
                    bottom + insets.getSystemWindowInsetBottom());
            return insets.consumeSystemWindowInsets();
        });
    }

    public static void setActionBarTitle(ActionBar actionBar, String title) {
        actionBar.setTitle(title);
    }
}
