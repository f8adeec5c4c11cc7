/*
 * Callback receiving a font name together with its Android Typeface object.
 */
package com.zenretia.invitationcardmaker.listener;

import android.graphics.Typeface;

public interface OnFontLoaded {
    void onFontLoaded(String fontName, Typeface typeface);
}
