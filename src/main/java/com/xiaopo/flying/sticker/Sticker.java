package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.zenretia.invitationcardmaker.model.Text_info;

/**
 * One layer of a StickerView: something of a fixed intrinsic size drawn through its matrix, which
 * holds its place, scale and rotation on the view.
 */
public abstract class Sticker {
    /** true while the sticker is locked: it can be selected but not moved, scaled or rotated. */
    public boolean isLocked;
    /** false while the sticker is hidden: it is neither drawn nor picked by a touch. */
    public boolean isVisibility = true;
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    /** The text info of a text sticker; null for any other sticker. */
    public Text_info getTextInfo() {
        return null;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /** Angle in degrees, -180 to 180. */
    public float getCurrentAngle() {
        matrix.getValues(values);
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    public float getCurrentScale() {
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /** The centre of the sticker in view coordinates. */
    public PointF getMappedCenterPoint() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** The four corners in view coordinates, clockwise from the top left. */
    public float[] getMappedCorners() {
        float[] corners = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
