// Stand-in for BubbleNavigation's BubbleNavigationChangeListener: hears which item became active.
package com.gauravk.bubblenavigation.listener;

import android.view.View;

public interface BubbleNavigationChangeListener {
    void onNavigationChanged(View view, int position);
}
