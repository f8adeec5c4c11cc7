/*
 * Callback for a poster's download tap, carrying its category and poster ids.
 */
package com.zenretia.invitationcardmaker.activity.homeactivity;

public interface OnDownloadClickListener {
    void onItemClick(int categoryId, int posterId);
}
