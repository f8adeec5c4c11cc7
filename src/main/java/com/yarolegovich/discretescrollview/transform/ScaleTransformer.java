package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Scales the item view when it is not in the center position.
 * By default, the side items will be scaled to 80% of the original size.
 */
public class ScaleTransformer implements DiscreteScrollItemTransformer {

    private Pivot pivotX;
    private Pivot pivotY;

    private float minScale;
    private float scaleDiff;

    public ScaleTransformer() {
        pivotX = Pivot.X.CENTER.create();
        pivotY = Pivot.Y.CENTER.create();

        minScale = 0.8f;
        scaleDiff = 0.2f;
    }

    @Override
    public void transformItem(View item, float position) {
        pivotX.setOn(item);
        pivotY.setOn(item);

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

        public Builder setPivotY(Pivot.Y point) {
            return setPivotY(point.create());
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
         * Rejects a pivot made for the other axis, e.g. an X pivot passed to setPivotY.
         */
        private void checkAxis(Pivot pivot, int axis) {
            if (pivot.getAxis() != axis) {
                throw new IllegalArgumentException("You passed a Pivot for wrong axis.");
            }
        }
    }
}
