// Stand-in for Fabric (io.fabric.sdk.android): with() starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static final Fabric singleton = new Fabric();

    public static Fabric with(Context context, Kit... kits) {
        return singleton;
    }
}
