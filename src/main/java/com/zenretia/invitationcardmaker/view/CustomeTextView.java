/*
 * Sets a font loaded from the assets on each text view inflated from a layout.
 */
package com.zenretia.invitationcardmaker.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's Montserrat font.
 */
public class CustomeTextView extends AppCompatTextView {

    public CustomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // If the asset is missing, createFromAsset throws and inflation fails.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "font/Montserrat-SemiBold.ttf"));
    }
}
