// Stand-in for the Android support library's ContextCompat (com.android.support:support-compat,
// not served here), which uCrop 2.2.0 was built against: it hands on to AndroidX's ContextCompat,
// the class an Android build's Jetifier maps it to.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
