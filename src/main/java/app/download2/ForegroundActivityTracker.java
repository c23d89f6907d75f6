package app.download2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Registered once on the Application; remembers the activity most recently created, started or
 * resumed, so code without a Context of its own (dialogs, providers, listeners) can reach the
 * screen on top. The reference is weak and dropped when that activity is destroyed.
 */
public final class ForegroundActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ForegroundActivityTracker INSTANCE = new ForegroundActivityTracker();

    private WeakReference<Activity> current = new WeakReference<>(null);
    private Context applicationContext;

    private ForegroundActivityTracker() {
    }

    public static ForegroundActivityTracker getInstance() {
        return INSTANCE;
    }

    public final Activity getCurrentActivity() {
        return this.current.get();
    }

    public final Activity getForegroundActivity() {
        return getCurrentActivity();
    }

    /** The current activity, or the application context once any activity was seen. */
    public final Context getContext() {
        Activity activity = getCurrentActivity();
        return activity != null ? activity : this.applicationContext;
    }

    private void track(Activity activity) {
        this.current = new WeakReference<>(activity);
        this.applicationContext = activity.getApplicationContext();
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        track(activity);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        track(activity);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        track(activity);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (this.current.get() == activity) {
            this.current = new WeakReference<>(null);
        }
    }
}
