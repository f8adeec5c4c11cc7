package com.xiaopo.flying.sticker;

import com.zenretia.invitationcardmaker.R;

/** The layout ids CanvasView uses, under the names it uses. */
public final class LayoutIds {
    public static final int layout_poster_view = R.layout.layout_poster_view;
}
