package com.zenretia.invitationcardmaker.utility;

import android.content.Context;

import java.io.File;

/**
 * Folders in the app's own storage (no storage permission needed).
 */
public class StorageUtils {

    /** The app's external files folder, or its internal files folder when there is none. */
    public static File getStorageDirectory(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir;
    }

    /** A named folder inside the storage directory, created if missing. */
    public static File getDirectory(Context context, String name) {
        File dir = new File(getStorageDirectory(context), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Where the editor saves finished posters (the saved posters tab lists it). */
    public static File getSavedPostersDir(Context context) {
        return getDirectory(context, "Posters");
    }

    /** Where a poster's stickers are downloaded; callers wipe it before each poster. */
    public static File getTempDirectory(Context context) {
        return getDirectory(context, ".temp");
    }

    /** Where masked images are written. */
    public static File getOutputDirectory(Context context) {
        return getDirectory(context, "Mask");
    }
}
