/*
 * Stand-in for io.fabric.sdk.android.Fabric (Fabric, not served here). Analytics and crash
 * reporting are not rebuilt: with() accepts the kits and records nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        // Ignores the context and the kits, whereas the library starts each kit here.
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}
