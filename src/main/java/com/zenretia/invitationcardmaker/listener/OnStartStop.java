package com.zenretia.invitationcardmaker.listener;

/**
 * Start and stop notifications, each carrying an int duration.
 */
public interface OnStartStop {
    void onStart2(int duration);
    void onStop(int duration);
}
