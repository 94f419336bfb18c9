/*
 * Robolectric checks of the tracker and status cycle that ComponentActivityRef runs through
 * ActivityTask.
 */
package app

import android.os.Looper
import androidx.activity.ActivityTask
import com.example.unitv.activities.LoginActivity
import com.example.unitv.utils.ActivityStatus
import com.example.unitv.utils.ActivityStatusStore
import com.example.unitv.utils.ActivityTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ComponentActivityRefTest {

    @Test fun launchedActivityIsReadyAndLeavesTrackerOnDestroy() {
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        // Idling runs the ActivityTask posted in onCreate. Before this the status is absent.
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        assertEquals(ActivityStatus.READY, ActivityStatusStore.statuses[activity])
        // destroy() runs onDestroy, whose inline code 2 removes the activity at once.
        controller.destroy()
        assertFalse(ActivityTracker.isRegistered(activity))
    }

    @Test fun unregisteredActivityGetsNoStatus() {
        // get() without setup() skips onCreate, so the activity is never registered.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).get()
        ActivityTask(activity, 1).run()
        assertFalse(ActivityStatusStore.statuses.containsKey(activity))
    }
}
