/*
 * Stand-in for com.crashlytics.android.Crashlytics (Crashlytics kit, not served here). Crash
 * reporting is not rebuilt: the kit records nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {

    public Crashlytics() {
    }
}
