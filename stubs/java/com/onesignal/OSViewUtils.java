// Stand-in for the OneSignal SDK internal class OSViewUtils that OSSystemConditionController
// calls: there is no soft keyboard to measure here, so it is never up.
package com.onesignal;

import android.app.Activity;

import java.lang.ref.WeakReference;

class OSViewUtils {

    static boolean isKeyboardUp(WeakReference<Activity> activityRef) {
        return false;
    }
}
