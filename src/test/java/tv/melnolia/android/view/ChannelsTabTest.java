/*
 * Tests the channel list on MainActivity's first tab. It shows a loading view until a sync fills
 * the list, lists what is on now for each channel, and hides the programme of a locked channel.
 * The model replaces a current programme that has already ended, a tap plays a channel live, and a
 * full swipe opens the detail of what is on now. The static texts and swipe helpers are shared
 * with other tests.
 */
package tv.melnolia.android.view;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.rallemex.joogar.shared.JoogarRecord;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import tv.melnolia.android.AppTestBase;
import tv.melnolia.android.R;
import tv.melnolia.android.model.ModelEvent;
import tv.melnolia.android.model.entity.Channel;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.model.entity.RegisterSession;
import tv.melnolia.android.view.activity.DetailActivity;
import tv.melnolia.android.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChannelsTabTest extends AppTestBase {

    /**
     * Collects the text of non-empty TextViews depth-first in child order. It stops at any view
     * that is not VISIBLE, so an INVISIBLE or GONE subtree adds nothing; a GONE layout holding two
     * labels gives an empty list.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void listsChannelsWithWhatIsOnNow() throws Exception {
        pair();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(200);
        // The list is taken before the sync, while the loading view is still shown.
        ListView list = (ListView) activity.findViewById(R.id.list);
        // nothing stored yet: loading until the sync it asked for has run
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_loading).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        sync();
        idle(500);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Six rows, while the EPG grid elsewhere has five, because one channel has no EPG id.
        assertEquals(6, list.getAdapter().getCount());
        List<String> shown = texts(list);
        // EPG ids 101 to 103 are looked up, and the name of each programme on now must appear
        // somewhere among the list's visible texts.
        for (long epgId = 101; epgId <= 103; epgId++) {
            Epg now = model.getCurrentEpgForChannel(epgId);
            assertTrue(shown + " lacks " + now.name, shown.contains(now.name));
        }
        // channel 4 (row 3) is locked: its row hides its programme
        List<String> locked = texts(list.getChildAt(3));
        assertFalse(locked.contains(model.getCurrentEpgForChannel(104).name));
        assertTrue(locked.contains(activity.getString(R.string.locked)));

        // a channel whose programme shown as on now has ended gets the one on now
        Channel second = model.getChannelsWithCurrentEpg().get(1);
        // Seconds, matching the stored timestamps.
        long before = System.currentTimeMillis() / 1000;
        // Puts into the channel the newest programme of its EPG that ended before now, so its
        // current programme is stale.
        second.currentEpg = JoogarRecord.find(Epg.class, "epg_id = ? AND end_timestamp < ?", new String[]{"" + second.epgId,
                "" + before}, null, "end_timestamp DESC", "1").toListAndClose().get(0);
        // A fresh call must return a current programme that ends after now, not the ended one.
        assertTrue(model.getChannelsWithCurrentEpg().get(1).currentEpg.endTimestamp > before);
    }

    @Test
    public void tapPlaysChannelLive() throws Exception {
        MainActivity activity = startSynced();
        // A one-element array lets the lambda store a value, since it may only capture effectively
        // final locals.
        final RegisterSession[] session = new RegisterSession[1];
        // Event 22 carries the RegisterSession in its data.
        model.registerEventListener(22, (ModelEvent e) -> session[0] = (RegisterSession) e.data);
        ListView list = (ListView) activity.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Both are checked straight after the click, before the looper runs: model state 3 and the
        // video frame shown.
        assertEquals(3, model.getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_video).getVisibility());
        waitFor(() -> session[0] != null);
        assertEquals(1, session[0].channelId);
        // The session registered for the tap must be for channel 1 with the type string "l".
        assertEquals("l", session[0].type);
    }

    @Test
    public void swipeToEndOpensDetailOfWhatIsOnNow() throws Exception {
        MainActivity activity = startSynced();
        ListView list = (ListView) activity.findViewById(R.id.list);
        swipe(list, list.getChildAt(1));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail must open on that channel's programme on now, with its extra set to not play.
        assertEquals(model.getCurrentEpgForChannel(102).id, next.getLongExtra("detail_extra_id", 0));
        assertTrue(next.getBooleanExtra("detail_dont_play", false));
    }

    /** Drags across the row from its left to its right edge and lets the slide-out run. */
    static void swipe(View list, View row) {
        // An inset of 5 px on each side keeps the touch points inside the list's bounds.
        swipe(list, row, 5, list.getWidth() - 5);
    }

    static void swipe(View list, View row, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // The vertical centre of the row; getTop is relative to its parent, the list, so it
        // matches the list's touch coordinates.
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 30 ms apart, each a tenth further along; move 5, for example, is at from +
            // (to - from) / 2.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        // The up event comes 30 ms after the last move at t + 300, at the end point.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, to, y, 0));
        // Lets the slide-out animation and whatever it starts finish before the caller checks the
        // result.
        idle(1000);
    }
}
