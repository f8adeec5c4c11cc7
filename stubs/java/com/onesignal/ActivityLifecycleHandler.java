// Stand-in for the OneSignal SDK internal class ActivityLifecycleHandler that
// OSSystemConditionController calls: the current activity (never set here) and an observer
// registration that does nothing.
package com.onesignal;

import android.app.Activity;

class ActivityLifecycleHandler {

    static Activity curActivity;

    static void setSystemConditionObserver(String key, OSSystemConditionController.OSSystemConditionObserver observer) {
    }
}
