package androidx.activity;

import app.ComponentActivityRef;

import com.example.unitv.utils.ActivityStatus;
import com.example.unitv.utils.ActivityStatusStore;
import com.example.unitv.utils.ActivityTracker;

import java.util.WeakHashMap;

// Runs one of several activity tasks, selected by e.
public final class d implements Runnable {
    /**
     * Fixed at construction; selects which task run() performs.
     */
    public final int e;
    public final ComponentActivityRef j;

    public d(ComponentActivityRef activity, int i) {
        this.e = i;
        this.j = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ComponentActivityRef componentActivityRef = this.j;
        // Code 0 refreshes the options menu, 1 marks the activity READY, and any other value
        // clears it from the tracker.
        switch (this.e) {
            case 0:
                componentActivityRef.invalidateOptionsMenu();
                break;
            case 1:
                WeakHashMap activities = ActivityTracker.activities;
                // An activity that is not registered is given no status.
                if (ActivityTracker.isRegistered(componentActivityRef)) {
                    WeakHashMap statuses = ActivityStatusStore.statuses;
                    ActivityStatusStore.setStatus(componentActivityRef, ActivityStatus.READY);
                    break;
                }
                break;
            default:
                WeakHashMap trackedActivities = ActivityTracker.activities;
                ActivityTracker.clearActivity(componentActivityRef);
                break;
        }
    }
}
