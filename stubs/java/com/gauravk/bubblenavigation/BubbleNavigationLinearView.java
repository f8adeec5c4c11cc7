// Stand-in for BubbleNavigation's BubbleNavigationLinearView (com.gauravk.bubblenavigation): a
// horizontal bar of BubbleToggleView children. Tapping an item, or setCurrentActiveItem, makes it
// the only active one and tells the listener its position.
package com.gauravk.bubblenavigation;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.gauravk.bubblenavigation.listener.BubbleNavigationChangeListener;

import java.util.ArrayList;

public class BubbleNavigationLinearView extends LinearLayout implements View.OnClickListener {

    private final ArrayList<BubbleToggleView> items = new ArrayList<>();
    private BubbleNavigationChangeListener navigationChangeListener;
    private int currentActiveItemPosition;

    public BubbleNavigationLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BubbleToggleView) {
                BubbleToggleView item = (BubbleToggleView) getChildAt(i);
                item.setOnClickListener(this);
                // The first BubbleToggleView child always starts active here, and the library's
                // own layout attributes, such as bnc_mode, are not read, while the real view reads
                // them.
                item.setActive(items.isEmpty());
                items.add(item);
            }
        }
    }

    public void setNavigationChangeListener(BubbleNavigationChangeListener navigationChangeListener) {
        this.navigationChangeListener = navigationChangeListener;
    }

    public void setTypeface(Typeface typeface) {
        for (BubbleToggleView item : items) {
            item.setTypeface(typeface);
        }
    }

    /** Acts as a tap on that item: a position out of range does nothing. */
    public void setCurrentActiveItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.get(position).performClick();
        }
    }

    @Override
    public void onClick(View v) {
        int index = items.indexOf(v);
        if (index < 0 || index == currentActiveItemPosition) {
            return;
        }
        items.get(currentActiveItemPosition).setActive(false);
        items.get(index).setActive(true);
        currentActiveItemPosition = index;
        if (navigationChangeListener != null) {
            navigationChangeListener.onNavigationChanged(v, index);
        }
    }
}
