/*
 * Draws a thin line over the bottom edge of each visible row.
 */
package com.zenretia.invitationcardmaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A 1 dp grey line under each row of a vertical list. */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final float height;

    public DividerDecoration(Context context) {
        paint.setColor(Color.LTGRAY);
        // Density is pixels per dp, so the line is 1 dp tall, for example 2 px at xhdpi.
        height = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line is drawn over the row's own bottom pixels and inset by the list's
            // horizontal padding; no space is reserved, and the last row gets a line too.
            canvas.drawRect(parent.getPaddingLeft(), child.getBottom() - height, parent.getWidth() - parent.getPaddingRight(), child.getBottom(), paint);
        }
    }
}
