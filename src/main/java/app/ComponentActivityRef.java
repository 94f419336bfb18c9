/*
 * Base activity that drives a LifecycleRegistry from the framework callbacks and keeps
 * ActivityTracker and ActivityStatusStore in step with the activity's life. onCreate registers the
 * activity and then posts ActivityTask code 1. onDestroy runs code 2 inline. A subclass that skips
 * a super call also skips its lifecycle event and tracking.
 */
package app;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.ActivityTask;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.example.unitv.utils.ActivityTracker;

// The app's base activity: a LifecycleOwner whose lifecycle follows the activity's callbacks.
public class ComponentActivityRef extends Activity implements LifecycleOwner {
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        // Registration comes before the post, so the check in code 1 finds the activity.
        ActivityTracker.activities.put(this, Boolean.TRUE);
        getWindow().getDecorView().post(new ActivityTask(this, 1));
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        // Run inline rather than posted, so the activity leaves the tracker before it is
        // destroyed. The ON_DESTROY event above also cancels any coroutines that subclasses
        // started in lifecycleScope.
        new ActivityTask(this, 2).run();
        super.onDestroy();
    }
}
