/*
 * Callback that reports a selected position as an int.
 */
package com.zenretia.invitationcardmaker.activity.homeactivity;

public interface OnPositionSelectedListener {
    void onPositionSelected(int position);
}
