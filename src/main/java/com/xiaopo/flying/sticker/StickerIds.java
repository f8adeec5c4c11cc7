package com.xiaopo.flying.sticker;

import com.zenretia.invitationcardmaker.R;

/** The view ids CanvasView uses, under the names it uses. */
public final class StickerIds {
    public static final int rootView = R.id.rootView, stickerView = R.id.stickerView, layout_transparent = R.id.layout_transparent;
}
