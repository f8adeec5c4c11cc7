package com.onesignal;

import android.app.Activity;

import java.lang.ref.WeakReference;

class OSSystemConditionController {
    private static final String TAG = "com.onesignal.OSSystemConditionController";
    private final OSSystemConditionObserver callback;

    OSSystemConditionController(OSSystemConditionObserver callback) {
        this.callback = callback;
    }

    /**
     * Returns false when there is no current activity, or when the keyboard is up; in that case the
     * callback is first registered with ActivityLifecycleHandler under TAG.
     */
    boolean systemConditionsAvailable() {
        Activity activity = ActivityLifecycleHandler.curActivity;
        if (activity == null) return false;

        boolean keyboardUp = OSViewUtils.isKeyboardUp(new WeakReference<>(activity));
        if (keyboardUp)
            ActivityLifecycleHandler.setSystemConditionObserver(TAG, callback);

        return !keyboardUp;
    }

    interface OSSystemConditionObserver {
        void systemConditionChanged();
    }
}
