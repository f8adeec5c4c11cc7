/*
 * Pair of pixel dimensions that ImageSizes compares and hashes.
 */
package com.zenretia.invitationcardmaker.activity.homeactivity;

public interface ImageSize {
    int getHeight();

    int getWidth();
}
