package com.zenretia.invitationcardmaker.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenretia.invitationcardmaker.MainApplication;

/**
 * Connectivity check against the application context, so callers need no Context.
 */
public class NetworkUtils {
    private static Context context;

    /** Keeps the application context; MainApplication.onCreate must have run. */
    public static void init() {
        context = MainApplication.getInstance().getApplicationContext();
    }

    public static boolean isConnected() {
        if (context == null) {
            init();
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
