// Stand-in for the OneSignal SDK internal class "a" (obfuscated name kept) that y0.java calls:
// the current activity (never set here) and a listener registration that does nothing.
package com.onesignal;

import android.app.Activity;

class a {

    static Activity f;

    static void a(String key, y0.a callback) {
    }
}
