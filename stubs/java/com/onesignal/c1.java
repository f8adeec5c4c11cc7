// Stand-in for the OneSignal SDK internal class "c1" (obfuscated name kept) that y0.java calls:
// tells whether the referenced activity is still there.
package com.onesignal;

import android.app.Activity;

import java.lang.ref.WeakReference;

class c1 {

    static boolean a(WeakReference<Activity> activityRef) {
        return activityRef.get() != null;
    }
}
