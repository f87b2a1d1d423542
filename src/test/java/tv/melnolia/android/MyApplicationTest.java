/*
 * Checks the application's background detection through a MainActivity controller: a pause
 * followed at once by resume leaves it in the foreground, a pause left alone sets wasInBackground
 * and stores a timestamp in seconds, and resume clears the flag.
 */
package tv.melnolia.android;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tv.melnolia.android.view.activity.MainActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MyApplicationTest extends AppTestBase {

    @Test
    public void pauseWithoutResumeWithinTwoSecondsMeansBackground() throws Exception {
        pair();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        // a move between the app's screens: paused and resumed at once
        main.pause().resume();
        // Real sleep of 2300 ms, longer than the two-second window.
        Thread.sleep(2300);
        assertFalse(app.wasInBackground);

        long before = System.currentTimeMillis() / 1000;
        main.pause();
        Thread.sleep(2300);
        assertTrue(app.wasInBackground);
        long stored = DI.i().getConf().getAppBackgroundTimestamp();
        assertTrue(stored >= before && stored <= System.currentTimeMillis() / 1000);

        main.resume();
        assertFalse(app.wasInBackground);
    }
}
