// Stand-in for the Android support library's PermissionChecker (com.android.support:support-compat,
// not served here), which Dexter 5 was built against: it hands on to AndroidX's PermissionChecker,
// the class an Android build's Jetifier maps it to.
package android.support.v4.content;

import android.content.Context;

public class PermissionChecker {

    public static int checkSelfPermission(Context context, String permission) {
        return androidx.core.content.PermissionChecker.checkSelfPermission(context, permission);
    }
}
