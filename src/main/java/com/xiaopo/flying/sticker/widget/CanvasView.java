/*
 * Hosts an inflated layout holding a StickerView and a LinearLayout, and keeps the StickerView's
 * dimension ratio in step with a stored AspectRatio. The ratio comes from the dimensionRatio XML
 * attribute or from setPosterRatio. Every invalidate, including the one each size change triggers,
 * re-applies it through a ConstraintSet and then notifies the listener. After the LinearLayout's
 * first layout, it gets a checkerboard background built to its measured size.
 */
package com.xiaopo.flying.sticker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.LayoutIds;
import com.xiaopo.flying.sticker.StickerIds;
import com.xiaopo.flying.sticker.StyleableIds;
import com.xiaopo.flying.sticker.ratio.AspectRatio;

public class CanvasView extends ConstraintLayout {
    private StickerView stickerView;

    private ConstraintLayout rootView;
    private LinearLayout linearLayout;

    private ConstraintSet constraintSet;

    private AspectRatio posterRatio;

    private Bitmap backgroundBitmap;
    private BitmapDrawable backgroundDrawable;

    PosterUpdateListener listener;

    // Draws a light grey checkerboard, used as the transparent background
    public static Bitmap createCheckerboard(int w, int h, int dp) {
        // A zero size, as before layout, falls back to 256 so createBitmap gets a positive
        // dimension.
        if (w == 0) w = 256;
        if (h == 0) h = 256;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.DITHER_FLAG);
        canvas.drawColor(Color.argb(255, 248, 248, 248));
        paint.setColor(Color.argb(255, 216, 216, 216));
        // Steps two cells at a time and fills the top-left and bottom-right cells of each 2x2
        // block; with dp 20 it fills (0,0)-(20,20) and (20,20)-(40,40), then moves on to x or y
        // 40.
        for (int x = 0; x < bitmap.getWidth(); x += dp * 2) {
            for (int y = 0; y < bitmap.getHeight(); y += dp * 2) {
                canvas.drawRect(x, y, x + dp, y + dp, paint);
                canvas.drawRect(x + dp, y + dp, x + dp + dp, y + dp + dp, paint);
            }
        }
        return bitmap;
    }

    private void updateBackground() {
        // Once a drawable exists this does nothing, so the checkerboard is built only once per
        // view.
        if (backgroundDrawable == null) {
            if (backgroundBitmap != null)
                backgroundBitmap.recycle();

            // Cells are 10dp converted to pixels, so a density of 3.0 gives 30-pixel cells.
            backgroundBitmap = createCheckerboard(linearLayout.getWidth(),
                    linearLayout.getHeight(), (int) (getResources().getDisplayMetrics().density * 10.0f));
            backgroundDrawable = new BitmapDrawable(getResources(), backgroundBitmap);
            // setBackground exists from API 16; older devices take the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                linearLayout.setBackground(backgroundDrawable);
            else
                linearLayout.setBackgroundDrawable(backgroundDrawable);
        }
    }

    private void initViews(Context context, AttributeSet attrs) {
        View v = ViewGroup.inflate(context, LayoutIds.layout_poster_view, this);
        stickerView = v.findViewById(StickerIds.stickerView);
        rootView = v.findViewById(StickerIds.rootView);
        linearLayout = v.findViewById(StickerIds.layout_transparent);
        constraintSet = new ConstraintSet();

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CanvasView);

        // The attribute is read as "w:h" with integer parts, so "16:9" becomes 16 and 9, and an
        // empty string falls back to 3:4.
        if (a != null && a.hasValue(StyleableIds.CanvasView_dimensionRatio)) {
            String snapRatio = a.getString(StyleableIds.CanvasView_dimensionRatio);
            String[] tempRatio;
            if (!snapRatio.isEmpty()) {
                tempRatio = snapRatio.split(":");
                AspectRatio ratio = new AspectRatio((Integer.valueOf(tempRatio[0])), Integer.valueOf(tempRatio[1]));
                posterRatio = ratio;
            } else {
                tempRatio = "3:4".split(":");
                AspectRatio ratio = new AspectRatio((Integer.valueOf(tempRatio[0])), Integer.valueOf(tempRatio[1]));
                posterRatio = ratio;
            }
            // Applies the parsed ratio right away through the overridden invalidate, which calls
            // updatePoster.
            invalidate();
        }
        a.recycle();
        // The listener removes itself after its first call, so the background is made only once,
        // when the layout has real sizes.
        linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateBackground();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    linearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                else
                    linearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public CanvasView(Context context) {
        super(context);
        initViews(context, null);
    }

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public CanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void updatePoster() {
        if (posterRatio != null) {
            String ratio = posterRatio.getRatioText();

            // Copies rootView's current constraints, changes only the sticker view's ratio and
            // writes them back, which leaves the other constraints as they were.
            constraintSet.clone(rootView);
            constraintSet.setDimensionRatio(StickerIds.stickerView, ratio);
            constraintSet.applyTo(rootView);
            // This runs on every invalidate and size change while a ratio is set, even before a
            // listener is set.
            if (listener != null) listener.onPosterUpdated();
        }
    }


    /**
     * Only stores the ratio and returns this for chaining; the layout changes on the next
     * invalidate or size change.
     */
    public CanvasView setPosterRatio(AspectRatio ratio) {
        this.posterRatio = ratio;
        return this;
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public AspectRatio getPosterRatio() {
        return posterRatio;
    }

    public StickerView getStickerView() {
        return stickerView;
    }

    /**
     * Any redraw request goes through here, so the stored ratio is re-applied each time and not
     * just once.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        updatePoster();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change goes through invalidate, which re-applies the ratio for the new size.
        invalidate();
    }

    /**
     * Called after each time a non-null ratio has been applied to the layout.
     */
    public interface PosterUpdateListener {
        void onPosterUpdated();
    }

    public void setPosterUpdateListener(PosterUpdateListener listener) {
        this.listener = listener;
    }
}
