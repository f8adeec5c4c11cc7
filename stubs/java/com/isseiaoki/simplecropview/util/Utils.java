// Stand-in for SimpleCropView's Utils (com.isseiaoki.simplecropview.util).
package com.isseiaoki.simplecropview.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Utils {

    private Utils() {
    }

    // Keeps read access to a picked document's Uri and returns that Uri.
    public static Uri ensureUriPermission(Context context, Intent intent) {
        Uri uri = intent.getData();
        int flags = intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION;
        context.getContentResolver().takePersistableUriPermission(uri, flags);
        return uri;
    }
}
