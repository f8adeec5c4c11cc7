package com.zenretia.invitationcardmaker.listener;

/**
 * Overlay effect panel callbacks: the overlay's opacity, the chosen overlay's name, the cancel.
 */
public interface OverlayListener {
    void onOverlayOpacityChanged(int opacity);
    void onOverlaySelected(String overlay);
    void onOverlayClosed();
}
