package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Changes an item view by its position relative to the centre: 0 is the current item, -1 and 1
 * are one item to the left or right.
 */
public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
