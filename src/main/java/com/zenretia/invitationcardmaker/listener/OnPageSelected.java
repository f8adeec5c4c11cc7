package com.zenretia.invitationcardmaker.listener;

public interface OnPageSelected {
    /**
     * Called with the index of the page that became selected.
     */
    void onPageSelected(int index);
}
