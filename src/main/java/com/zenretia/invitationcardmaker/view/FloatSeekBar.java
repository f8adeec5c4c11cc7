package com.zenretia.invitationcardmaker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar read as a number: getValue() is the progress, so a value set with setProgress reads
 * back the same.
 */
public class FloatSeekBar extends AppCompatSeekBar {
    public FloatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public double getValue() {
        return getProgress();
    }
}
