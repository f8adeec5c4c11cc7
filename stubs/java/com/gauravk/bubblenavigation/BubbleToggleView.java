// Stand-in for BubbleNavigation's BubbleToggleView: one item of the bar, its icon drawn above its
// title (android:drawableTop, android:text). The active item is shown in the selected state, so
// its colours come from the state lists the layout gives it.
package com.gauravk.bubblenavigation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BubbleToggleView extends AppCompatTextView {

    public BubbleToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActive(boolean active) {
        setSelected(active);
    }
}
