/*
 * Stand-in for com.crashlytics.android.answers.CustomEvent (Answers kit, not served here).
 * Analytics are not rebuilt: the event keeps its name and attributes and is sent nowhere.
 */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent {

    private final String eventName;
    private final Map<String, String> customAttributes = new LinkedHashMap<String, String>();

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        // No check is made here, so null keys or values are kept as given; the real Answers
        // validates attributes before storing them.
        customAttributes.put(key, value);
        return this;
    }
}
