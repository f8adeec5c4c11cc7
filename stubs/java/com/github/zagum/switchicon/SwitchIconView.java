// Stand-in for SwitchIconView (com.github.zagum:Android-SwitchIcon): an icon that is either
// enabled (full colour) or disabled (greyed and faded).
package com.github.zagum.switchicon;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SwitchIconView extends AppCompatImageView {
    private boolean iconEnabled = true;

    public SwitchIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIconEnabled(true);
    }

    public boolean isIconEnabled() {
        return iconEnabled;
    }

    public void setIconEnabled(boolean enabled) {
        iconEnabled = enabled;
        setColorFilter(enabled ? Color.WHITE : Color.GRAY);
        setImageAlpha(enabled ? 255 : 96);
    }
}
