/*
 * Records each activity's status in a weak-keyed map, so a collected activity drops its entry.
 * ActivityTask code 2 does not remove it.
 */
package com.example.unitv.utils;

import android.app.Activity;

import java.util.WeakHashMap;

public final class ActivityStatusStore {
    public static final WeakHashMap<Activity, ActivityStatus> statuses = new WeakHashMap<>();

    public static void setStatus(Activity activity, ActivityStatus status) {
        statuses.put(activity, status);
    }
}
