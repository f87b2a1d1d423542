/*
 * Tests the rating prompt that MainActivity may show when it starts. Each launch builds the
 * activity through its full setup, lets the looper run, then tears it down. A dialog counts only
 * if ShadowDialog's list of shown dialogs grew during that launch. Elapsed days are simulated by
 * rewriting the stored first-launch time in the "apprater" preferences. One test expects no prompt
 * on launches 1 to 4, a prompt on launch 5 once 8 days have passed, and no prompt after the
 * negative button; the other expects none on launch 5 when only 6 days have passed.
 */
package tv.melnolia.android.utils.apprater;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import tv.melnolia.android.AppTestBase;
import tv.melnolia.android.R;
import tv.melnolia.android.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The rating prompt as MainActivity's onCreate counts its launches. */
public class AppRaterTest extends AppTestBase {

    /** Starts and closes MainActivity once; returns the dialog shown during that launch, if any. */
    private Dialog launch() {
        // The size is counted first because getLatestDialog would still return a dialog left over
        // from an earlier launch; only growth in the list marks a new one.
        int before = ShadowDialog.getShownDialogs().size();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
        Dialog shown = ShadowDialog.getShownDialogs().size() > before ? ShadowDialog.getLatestDialog() : null;
        // Destroying the activity here makes the next call run a separate onCreate, which is what
        // counts as another launch.
        controller.pause().stop().destroy();
        return shown;
    }

    /** Moves the stored first launch back by the given days, as if that time had passed. */
    private void firstLaunchDaysAgo(int days) {
        // commit writes synchronously, so the moved time is stored before the next launch reads
        // the preferences.
        app.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
                .putLong("first_launch", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)).commit();
    }

    @Test
    public void promptOnFifthLaunchAfterSevenDaysUntilNever() {
        pair();
        assertNull(launch());
        // Eight days is past the seven-day threshold, so launches 2 to 4 must stay silent only
        // because there have been too few launches.
        firstLaunchDaysAgo(8);
        for (int i = 2; i <= 4; i++) {
            assertNull("launch " + i, launch());
        }
        Dialog dialog = launch();
        assertNotNull(dialog);
        AlertDialog prompt = (AlertDialog) dialog;
        assertEquals(app.getString(R.string.alert_rating_button_rate), prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(app.getString(R.string.alert_rating_button_later_short), prompt.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // After the negative button, launch 6 is expected to show no prompt even though both the
        // launch count and the time condition are still met.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertNull(launch());
    }

    @Test
    public void noPromptWithinSevenDays() {
        pair();
        for (int i = 1; i <= 4; i++) {
            launch();
        }
        // Six days is one short of seven, so launch 5 reaches the count but must still show no
        // prompt.
        firstLaunchDaysAgo(6);
        assertNull(launch());
    }
}
