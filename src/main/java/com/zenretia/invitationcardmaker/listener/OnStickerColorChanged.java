package com.zenretia.invitationcardmaker.listener;

public interface OnStickerColorChanged {
    /**
     * Receives the colour picked for the selected sticker.
     */
    void onStickerColorChanged(int color);
}
