package com.zenretia.invitationcardmaker.listener;

public interface OnCountChanged {
    /**
     * Receives the updated count as a single int value.
     */
    void onCountChanged(int count);
}
