package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/** An image layer. path is the file it was read from, so a saved design can read it again. */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;
    private final String path;
    private int opacity = 255;

    public DrawableSticker(Drawable drawable, String path) {
        this.drawable = drawable;
        this.path = path;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getPath() {
        return path;
    }

    /** 0 (clear) to 255 (solid). */
    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    /** Paints the image's visible pixels in the colour; 0 takes the tint off. */
    public void setColor(int color) {
        if (color == 0) drawable.clearColorFilter();
        else drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /** Turn about the vertical axis: 180 when the matrix mirrors the sticker, else 0. */
    public float getRotation() {
        float[] v = new float[9];
        getMatrix().getValues(v);
        return v[Matrix.MSCALE_X] * v[Matrix.MSCALE_Y] - v[Matrix.MSKEW_X] * v[Matrix.MSKEW_Y] < 0 ? 180 : 0;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.setAlpha(opacity);
        drawable.draw(canvas);
        canvas.restore();
    }
}
