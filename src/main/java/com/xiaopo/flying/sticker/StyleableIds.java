package com.xiaopo.flying.sticker;

import com.zenretia.invitationcardmaker.R;

/** The styleable CanvasView uses, under the names it uses. */
public final class StyleableIds {
    public static final int[] CanvasView = R.styleable.CanvasView;
    public static final int CanvasView_dimensionRatio = R.styleable.CanvasView_dimensionRatio;
}
