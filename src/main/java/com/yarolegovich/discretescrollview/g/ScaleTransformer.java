package com.yarolegovich.discretescrollview.g;

import android.view.View;

/**
 * Scales the item view when it is not in the center position.
 * By default, the side items will be scaled to 80% of the original size.
 */
public class ScaleTransformer implements a {

    private Pivot pivotX;
    private Pivot pivotY;

    private float minScale;
    private float scaleDiff;

    public ScaleTransformer() {
        pivotX = Pivot.b_2.CENTER.a();
        pivotY = Pivot.c_2.CENTER.a();

        minScale = 0.8f;
        scaleDiff = 0.2f;
    }

    @Override
    public void a(View item, float position) {
        pivotX.a(item);
        pivotY.a(item);

        // Position 0 gives 0.8 + 0.2 = 1.0 and |position| 1 gives 0.8 by default. Beyond 1 the
        // scale keeps falling, e.g. 2 gives 0.6.
        float scale = minScale + (1f - Math.abs(position)) * scaleDiff;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {

        private ScaleTransformer transformer;
        /**
         * Fixed at 1 with no setter, so the centered item is always at full size.
         */
        private float maxScale;

        public Builder() {
            transformer = new ScaleTransformer();
            maxScale = 1f;
        }

        /**
         * Set the scale of the side items
         * (in percentage compared to the original view size).
         */
        public Builder setMinScale(float scale) {
            // This is a fraction, not a percent: 0.8 means 80%.
            transformer.minScale = scale;
            return this;
        }

        public Builder setPivotY(Pivot.c_2 point) {
            return setPivotY(point.a());
        }

        public Builder setPivotY(Pivot pivot) {
            checkAxis(pivot, 1);
            transformer.pivotY = pivot;
            return this;
        }

        /**
         * Build the Transformation object based on all passed parameters.
         */
        public ScaleTransformer build() {
            // scaleDiff is derived only here, so setMinScale takes effect only through build(),
            // e.g. a minimum of 0.6 gives 0.4.
            transformer.scaleDiff = maxScale - transformer.minScale;
            return transformer;
        }

        /**
         * Rejects a pivot made for the other axis, e.g. a b_2 pivot passed to setPivotY.
         */
        private void checkAxis(Pivot pivot, int axis) {
            if (pivot.getAxis() != axis) {
                throw new IllegalArgumentException("You passed a Pivot for wrong axis.");
            }
        }
    }
}
