package com.zenretia.invitationcardmaker.listener;

public interface OnSelectionChanged {
    /**
     * Receives the picked background's position, a code, its image URL, and one extra string.
     */
    void onSelectionChanged(int position, int code, String imageUrl, String extra);
}
