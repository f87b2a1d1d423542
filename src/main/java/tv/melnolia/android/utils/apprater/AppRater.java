/*
 * Decides on each launch whether to show a rating dialog, and shows it. DefaultBuilder collects
 * the thresholds and button texts. appLaunched then reads and updates the launch count and
 * first-launch time in a private preferences file and checks both against the thresholds. The
 * dialog buttons write back to the same file: rate and never set a flag that makes every later
 * appLaunched return at once, while not now deletes the counters so the wait starts over.
 */
package tv.melnolia.android.utils.apprater;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import java.util.concurrent.TimeUnit;

/**
 * Rating prompt: shown once both the waiting time since the first launch and the launch count are
 * reached. The counts live in SharedPreferences; "not now" starts them again, "rate" and "never"
 * end the prompts.
 */
public class AppRater {

    /**
     * The preference file and its keys are shared by appLaunched and the button handlers, so
     * renaming one loses the stored counts.
     */
    private static final String PREFS = "apprater";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_NEVER = "never";

    public static class DefaultBuilder {

        private final Activity activity;
        private final String packageName;
        /**
         * Both thresholds stay 0 unless set, and with 0 the check in appLaunched passes on the
         * very first call.
         */
        private long timeToWait;
        private int timesToLaunch;
        private String title, message, notNowButton, rateButton, neverButton;

        public DefaultBuilder(Activity activity, String packageName) {
            this.activity = activity;
            this.packageName = packageName;
        }

        public DefaultBuilder timeToWait(TimeUnit unit, long time) {
            // Stored as milliseconds so it compares directly with differences of
            // System.currentTimeMillis; TimeUnit.DAYS with 3 gives 259200000.
            timeToWait = unit.toMillis(time);
            return this;
        }

        public DefaultBuilder timesToLaunch(int times) {
            timesToLaunch = times;
            return this;
        }

        public DefaultBuilder title(String title) {
            this.title = title;
            return this;
        }

        public DefaultBuilder message(String message) {
            this.message = message;
            return this;
        }

        public DefaultBuilder notNowButton(String text) {
            notNowButton = text;
            return this;
        }

        public DefaultBuilder rateButton(String text) {
            rateButton = text;
            return this;
        }

        public DefaultBuilder neverButton(String text) {
            neverButton = text;
            return this;
        }

        /** Counts one launch and shows the prompt when it is due. */
        public void appLaunched() {
            final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
            if (prefs.getBoolean(KEY_NEVER, false)) {
                return;
            }
            long now = System.currentTimeMillis();
            int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
            // On the first call nothing is stored yet, so the current time becomes the first
            // launch; later calls keep the stored value.
            long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, now);
            // Written before the threshold check, so every launch is counted, including ones that
            // return early.
            prefs.edit().putInt(KEY_LAUNCHES, launches).putLong(KEY_FIRST_LAUNCH, firstLaunch).apply();
            // Both limits must be reached: with 5 launches and 3 days, a fifth launch on day one
            // returns here, and the next launch after day three shows the dialog.
            if (launches < timesToLaunch || now - firstLaunch < timeToWait) {
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(rateButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            prefs.edit().putBoolean(KEY_NEVER, true).apply();
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    })
                    .setNeutralButton(notNowButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing both keys makes the next appLaunched start from launch 1
                            // with a new first-launch time. Dismissing the dialog without a button
                            // changes nothing, so it appears again on the next launch.
                            prefs.edit().remove(KEY_LAUNCHES).remove(KEY_FIRST_LAUNCH).apply();
                        }
                    })
                    .setNegativeButton(neverButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            prefs.edit().putBoolean(KEY_NEVER, true).apply();
                        }
                    })
                    .show();
        }
    }
}
