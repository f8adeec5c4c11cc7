package com.zenretia.invitationcardmaker.listener;

public interface OnSelectionChanged {
    /**
     * Receives a selection's start and end, its text, and one extra string.
     */
    void onSelectionChanged(int start, int end, String selectedText, String extra);
}
