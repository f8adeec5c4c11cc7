package com.zenretia.invitationcardmaker.listener;

public interface OnTextColorChanged {
    /**
     * Called with the text colour picked in the colour panel.
     */
    void onTextColorChanged(int color);
}
