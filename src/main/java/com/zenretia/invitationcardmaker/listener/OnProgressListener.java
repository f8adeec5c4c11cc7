package com.zenretia.invitationcardmaker.listener;

/**
 * Reports numeric progress, text messages, and a final completion call.
 */
public interface OnProgressListener {
    void onProgress(int i);
    void onMessage(String msg);
    void onComplete();
}
