package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * This class describes at what point of the view should we pivot the scaling or rotation.
 * Pivot can be determined either as direct pivot point offset from the edge of the view,
 * or as an enum value from {@link Y} or {@link X}.
 */
public class Pivot {

    /**
     * 0 is the X axis and 1 is the Y axis; any other value makes setOn() do nothing.
     */
    private int axis;
    /**
     * Values of 0 or more are a pixel offset from the left or top edge. -1 means center and -2
     * means the right or bottom edge.
     */
    private int value;

    public Pivot(int axis, int value) {
        this.axis = axis;
        this.value = value;
    }

    public int getAxis() {
        return axis;
    }

    /**
     * Resolves the pivot against the view's current size, e.g. width 200 with -1 gives 100. Before
     * layout the size is zero, so -1 and -2 both give 0.
     */
    public void setOn(View view) {
        if (axis == 0) {
            float pivot;
            switch (value) {
                case -1: { // center
                    pivot = view.getWidth() * 0.5f;
                    break;
                }
                case -2: { // right
                    pivot = view.getWidth();
                    break;
                }
                default: { // using offset;
                    pivot = value;
                    break;
                }
            }
            view.setPivotX(pivot);
        } else if (axis == 1) {
            float pivot;
            switch (value) {
                case -1: { // center
                    pivot = view.getHeight() * 0.5f;
                    break;
                }
                case -2: { // bottom
                    pivot = view.getHeight();
                    break;
                }
                default: { // using offset;
                    pivot = value;
                    break;
                }
            }
            view.setPivotY(pivot);
        }
    }

    /**
     * X builds pivots for axis 0 (horizontal) and Y builds them for axis 1 (vertical).
     */
    public enum X {
        LEFT {
            @Override
            public Pivot create() {
                return new Pivot(0, 0);
            }
        },
        CENTER {
            @Override
            public Pivot create() {
                return new Pivot(0, -1);
            }
        },
        RIGHT {
            @Override
            public Pivot create() {
                return new Pivot(0, -2);
            }
        };

        public abstract Pivot create();
    }

    public enum Y {
        TOP {
            @Override
            public Pivot create() {
                return new Pivot(1, 0);
            }
        },
        CENTER {
            @Override
            public Pivot create() {
                return new Pivot(1, -1);
            }
        },
        BOTTOM {
            @Override
            public Pivot create() {
                return new Pivot(1, -2);
            }
        };

        public abstract Pivot create();
    }
}
