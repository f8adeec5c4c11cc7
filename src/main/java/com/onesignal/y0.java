package com.onesignal;

import android.app.Activity;

import java.lang.ref.WeakReference;

class y0 {
    private static final String TAG = "com.onesignal.y0";
    private final a callback;

    y0(a callback) {
        this.callback = callback;
    }

    /**
     * Returns false when there is no current activity, or when c1.a accepts it; in that case the
     * callback is first passed to a.a under TAG.
     */
    boolean a() {
        Activity activity = com.onesignal.a.f;
        if (activity == null) return false;

        boolean activityReady = c1.a(new WeakReference<>(activity));
        if (activityReady)
            com.onesignal.a.a(TAG, callback);

        return !activityReady;
    }

    interface a {
        void a();
    }
}
