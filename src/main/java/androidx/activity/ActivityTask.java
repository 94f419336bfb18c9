/*
 * Runnable that links one ComponentActivityRef to ActivityTracker and ActivityStatusStore.
 * onCreate posts code 1 to the decor view, so READY is recorded only after the launch callbacks
 * finish, and onDestroy runs code 2 at once. The registration check happens when the task runs, so
 * a destroyed activity whose posted task runs late gets no status.
 */
package androidx.activity;

import app.ComponentActivityRef;

import com.example.unitv.utils.ActivityStatus;
import com.example.unitv.utils.ActivityStatusStore;
import com.example.unitv.utils.ActivityTracker;

// Runs one of several activity tasks, selected by task.
public final class ActivityTask implements Runnable {
    /**
     * Fixed at construction; selects which task run() performs.
     */
    public final int task;
    /**
     * A plain field holds the activity strongly while a posted task waits, even though both maps
     * hold it weakly.
     */
    public final ComponentActivityRef activity;

    public ActivityTask(ComponentActivityRef activity, int task) {
        this.task = task;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Code 0 refreshes the options menu, 1 marks the activity READY, and any other value
        // clears it from the tracker.
        switch (this.task) {
            case 0:
                this.activity.invalidateOptionsMenu();
                break;
            case 1:
                // An activity that is not registered is given no status.
                if (ActivityTracker.isRegistered(this.activity)) {
                    ActivityStatusStore.setStatus(this.activity, ActivityStatus.READY);
                    break;
                }
                break;
            default:
                // Code 2, which onDestroy uses, lands here, and so would any other code, such as
                // 7.
                ActivityTracker.clearActivity(this.activity);
                break;
        }
    }
}
