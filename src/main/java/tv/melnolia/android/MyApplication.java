/*
 * Initialises DI when the application starts and tracks whether the app went to the background.
 * startActivityTransitionTimer arms a one-shot timer, and stopActivityTransitionTimer cancels it
 * and clears the flag. Only when the timer fires first is wasInBackground set and the time stored.
 */
package tv.melnolia.android;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Builds DI at start and tells a move between the app's own screens from the app going to the
 * background.
 */
public class MyApplication extends Application {

    private static final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000;

    public boolean wasInBackground;
    private Timer activityTransitionTimer;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        DI.init(this);
    }

    public void startActivityTransitionTimer() {
        // Each call creates a fresh Timer, whose task fires once after
        // MAX_ACTIVITY_TRANSITION_TIME_MS unless it is cancelled first.
        activityTransitionTimer = new Timer();
        activityTransitionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread. The timestamp is stored in whole seconds, so
                // 1700000000999 ms becomes 1700000000.
                wasInBackground = true;
                DI.i().getConf().setAppOnBackgroundTimestamp(System.currentTimeMillis() / 1000L);
            }
        }, MAX_ACTIVITY_TRANSITION_TIME_MS);
    }

    public void stopActivityTransitionTimer() {
        if (activityTransitionTimer != null) {
            activityTransitionTimer.cancel();
            activityTransitionTimer = null;
        }
        // Cleared even when no timer was pending.
        wasInBackground = false;
    }

    /**
     * synchronized so that two threads asking at once still get the same single Tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
