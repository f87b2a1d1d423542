/*
 * Drives MainActivity through Robolectric after pairing and syncing with the AppTestBase helpers,
 * then checks which fragment fills the container after each tab click, which screen name was last
 * logged under the Tracker tag, and what happens to a playing channel when the tab changes or the
 * device rotates. The controller is kept so that a configuration change can be applied to the same
 * activity. Each interaction is followed by a fixed idle so that posted work has run before the
 * assertions.
 */
package tv.melnolia.android.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.melnolia.android.AppTestBase;
import tv.melnolia.android.R;
import tv.melnolia.android.view.activity.DetailActivity;
import tv.melnolia.android.view.activity.MainActivity;
import tv.melnolia.android.view.fragment.ChannelsFragment;
import tv.melnolia.android.view.fragment.EpgFragment;
import tv.melnolia.android.view.fragment.RecordedFragment;
import tv.melnolia.android.view.fragment.SearchFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Pairs before building so the activity starts paired, then syncs after setup and idles so the
     * channel list can fill.
     */
    private void startSyncedWithController() throws Exception {
        pair();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        sync();
        idle(300);
    }

    /** The screen name of the last hit the tracker stand-in sent (it writes each hit to the log). */
    private static String lastScreen() {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            // Takes the text after &cd= up to the next comma or closing brace, so a message
            // containing &cd=Portrait:LiveScreen, yields Portrait:LiveScreen; the loop keeps
            // overwriting, so the newest matching log entry wins, and null is returned when none
            // matches.
            Matcher m = Pattern.compile("&cd=([^,}]*)").matcher(item.msg);
            if (m.find()) last = m.group(1);
        }
        return last;
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void clickTab(int id) {
        activity.findViewById(id).performClick();
        idle(300);
    }

    private void tapChannel(int position) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The position doubles as the row id; getChildAt counts from the first visible row, so
        // this assumes the list is scrolled to the top.
        list.performItemClick(list.getChildAt(position), position, position);
        idle(100);
    }

    @Test
    public void tabsSwitchFragmentAndLogTheirScreen() throws Exception {
        startSyncedWithController();
        assertTrue(shown() instanceof ChannelsFragment);
        assertEquals("Portrait:LiveScreen", lastScreen());
        tapChannel(0);
        // The model reports state 3 once the tapped channel plays, and the tab change below must
        // move it off 3.
        assertEquals(3, model.getState());

        // leaving the tab closes the running video
        clickTab(R.id.tab2);
        assertTrue(shown() instanceof EpgFragment);
        assertEquals("Portrait:EPGScreen", lastScreen());
        assertTrue(model.getState() != 3);
        assertEquals(View.GONE, activity.findViewById(R.id.fl_video).getVisibility());
        // Both the tab2 label here and the tab1 label later must use the selected colour.
        int selected = activity.getResources().getColor(R.color.tab_icon_selected);
        assertEquals(selected, ((TextView) activity.findViewById(R.id.tv_tab2)).getCurrentTextColor());

        clickTab(R.id.tab3);
        assertTrue(shown() instanceof RecordedFragment);
        assertEquals("Portrait:RecordedScreen", lastScreen());
        clickTab(R.id.tab4);
        assertTrue(shown() instanceof SearchFragment);
        assertEquals("Portrait:SearchScreen", lastScreen());
        clickTab(R.id.tab1);
        assertTrue(shown() instanceof ChannelsFragment);
        assertEquals("Portrait:LiveScreen", lastScreen());
        assertEquals(selected, ((TextView) activity.findViewById(R.id.tv_tab1)).getCurrentTextColor());
        // Coming back to the Live tab rebuilds the channel list with all six rows.
        assertEquals(6, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void rotationKeepsChannelsTabWorking() throws Exception {
        startSyncedWithController();
        tapChannel(0);
        // Adds the land qualifier to the current ones, then pushes the new configuration through
        // the controller as a device rotation would.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        idle(300);

        assertEquals("Landscape:LiveScreen", lastScreen());
        // the playing video fills the screen
        View video = activity.findViewById(R.id.fl_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The height must exceed that of a 16:9 frame of the same width; for a width of 1080,
        // integer division gives 1080 / 16 * 9 = 603, so any height above 603 passes.
        assertTrue(video.getLayoutParams().height > video.getLayoutParams().width / 16 * 9);

        // rows show the landscape side panel; tapping it opens what is on now
        activity.onBackPressed();
        idle(300);
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The expected extra below is the current programme of channel 102, so the second row must
        // belong to that channel.
        View panel = list.getChildAt(1).findViewById(R.id.rl_list_item_land);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(model.getCurrentEpgForChannel(102).id, next.getLongExtra("detail_extra_id", 0));
    }
}
