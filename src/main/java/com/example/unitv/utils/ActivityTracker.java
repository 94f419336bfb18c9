/*
 * Registration means the key is present in a weak-keyed map, whatever its value.
 * ComponentActivityRef adds itself in onCreate, and ActivityTask code 2 removes it.
 */
package com.example.unitv.utils;

import android.app.Activity;

import java.util.WeakHashMap;

// The activities that are alive, registered by ComponentActivityRef.
public final class ActivityTracker {
    public static final WeakHashMap<Activity, Boolean> activities = new WeakHashMap<>();

    public static boolean isRegistered(Activity activity) {
        return activities.containsKey(activity);
    }

    public static void clearActivity(Activity activity) {
        activities.remove(activity);
    }
}
