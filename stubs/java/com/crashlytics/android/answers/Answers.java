/*
 * Stand-in for com.crashlytics.android.answers.Answers (Answers kit, not served here). Analytics
 * are not rebuilt: logCustom records nothing.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit<Boolean> {

    private static final Answers INSTANCE = new Answers();

    /**
     * Always returns this single instance, even if Fabric was never started; the real
     * Answers.getInstance looks the kit up through Fabric.
     */
    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
    }
}
