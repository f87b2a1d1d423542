package tv.melnolia.android.view;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import tv.melnolia.android.AppTestBase;
import tv.melnolia.android.R;
import tv.melnolia.android.model.ModelEvent;
import tv.melnolia.android.model.entity.Channel;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.model.entity.NewDetail;
import tv.melnolia.android.model.entity.RegisterSession;
import tv.melnolia.android.view.activity.MainActivity;
import tv.melnolia.android.view.fragment.DetailFragment;
import tv.melnolia.android.view.fragment.VideoFragment;
import tv.melnolia.android.view.view.epg.EpgCalendarItem;
import tv.melnolia.android.view.view.grid.GridView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "sw600dp-land")
public class TabletTest extends AppTestBase {

    private static int width(MainActivity activity, int id) {
        return activity.findViewById(id).getWidth();
    }

    private static DetailFragment pane(MainActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container_detail);
        return (DetailFragment) f;
    }

    @Test
    public void splitLayoutWithDetailPane() throws Exception {
        MainActivity activity = startSynced();
        assertEquals(4, model.getState());
        assertTrue(pane(activity) != null);
        int screen = activity.getWindow().getDecorView().getWidth();
        assertEquals(screen / 2, width(activity, R.id.container), 2);
        assertEquals(screen / 2, width(activity, R.id.rl_container_detail), 2);
    }

    @Test
    public void epgTabWithEmptyPaneGoesFullWidthAndOtherTabsReturnToSplit() throws Exception {
        MainActivity activity = startSynced();
        final int[] restored = {0};
        model.registerEventListener(36, (ModelEvent e) -> restored[0]++);
        int screen = activity.getWindow().getDecorView().getWidth();

        activity.findViewById(R.id.tab2).performClick();
        idle(1000);
        assertEquals(2, model.getState());
        assertEquals(screen, width(activity, R.id.container), 2);
        TextView toggle = (TextView) activity.findViewById(R.id.expand_collapse_action);
        assertEquals(View.VISIBLE, toggle.getVisibility());

        // the expand/collapse label toggles 4 and 2
        toggle.performClick();
        idle(1000);
        assertEquals(4, model.getState());
        assertEquals(screen / 2, width(activity, R.id.container), 2);
        toggle.performClick();
        idle(1000);
        assertEquals(2, model.getState());

        // another tab reached from state 2 returns to the split layout
        activity.findViewById(R.id.tab3).performClick();
        idle(1000);
        assertEquals(4, model.getState());
        assertEquals(1, restored[0]);
        assertEquals(screen / 2, width(activity, R.id.container), 2);
    }

    @Test
    public void epgCellOfArchivedProgrammePlaysInPane() throws Exception {
        MainActivity activity = startSynced();
        final List<RegisterSession> sessions = new ArrayList<>();
        final List<Long> details = new ArrayList<>();
        model.registerEventListener(22, (ModelEvent e) -> sessions.add((RegisterSession) e.data));
        model.registerEventListener(35, (ModelEvent e) -> details.add(((NewDetail) e.data).newId));
        // the pane shows its airings: a list too short for the selected row to come into view
        // tries again every frame, which keeps Robolectric's looper busy for ever
        DetailTest.page(pane(activity).getView(), 1, R.id.lv_scheduled);
        activity.findViewById(R.id.tab2).performClick();
        idle(1000);
        EpgCalendarItem firstDay = (EpgCalendarItem) ((ViewGroup) activity.findViewById(R.id.calendar_layout)).getChildAt(0);
        firstDay.performClick();
        idle(1000);
        GridView grid = (GridView) activity.findViewById(R.id.grid);

        // channel 1 records: an archived programme plays in the pane, and stays there when the
        // video's one-second tick comes before the session
        Epg archived = firstOfDay(firstDay.getDate(), 0);
        cell(grid, firstDay.getDate(), 0, archived.id).performClick();
        ((VideoFragment) pane(activity).getChildFragmentManager().findFragmentById(R.id.fl_detail_video)).refresh();
        idle(1000);
        assertEquals(4, model.getState());
        assertEquals(Collections.singletonList(archived.id), details);
        assertEquals(archived.id, pane(activity).getEpgId());
        waitFor(() -> sessions.size() == 1);
        assertEquals(1, sessions.get(0).channelId);
        assertEquals("t", sessions.get(0).type);
    }

    @Test
    public void channelThatCannotRecordPlaysLiveInPaneAfterAnotherChannel() throws Exception {
        MainActivity activity = startSynced();
        // the pane shows its airings: a hidden list cannot scroll to the on-air row and tries
        // again every frame, which keeps Robolectric's looper busy for ever
        DetailTest.page(pane(activity).getView(), 1, R.id.lv_scheduled);
        ListView list = (ListView) activity.findViewById(R.id.list);
        PlayerTest.tap(list, 0);
        Fragment video = pane(activity).getChildFragmentManager().findFragmentById(R.id.fl_detail_video);
        PlayerTest.waitPlaying(video, "video/1.mp4?type=l");
        // Kids Planet (channel 3) cannot record: its programme on air is not one to play from the
        // list of airings, yet a tap on the channel plays it live
        PlayerTest.tap(list, 2);
        PlayerTest.waitPlaying(video, "video/3.mp4?type=l");
        assertEquals(model.getCurrentEpgForChannelByChannelId(3).id, pane(activity).getEpgId());
    }

    /** A grid row of the given day, as the EPG tab loads it. */
    private List<Epg> row(Calendar day, int line) {
        List<Channel> channels = model.getListEpgsForDay(day.getTimeInMillis() / 1000);
        for (int i = 0; i < channels.size(); i++) {
            if (i != line) channels.get(i).epgs.close();
        }
        return channels.get(line).epgs.toListAndClose();
    }

    /** The first programme of the row that starts on the given day: on the guide's first day, ended. */
    private Epg firstOfDay(Calendar day, int line) {
        for (Epg epg : row(day, line)) {
            if (epg.startTimestamp >= day.getTimeInMillis() / 1000) {
                return epg;
            }
        }
        throw new AssertionError("no programme starts in row " + line);
    }

    /** The grid cell of the given programme in the given row, scrolled into view. */
    private View cell(GridView grid, Calendar day, int line, long epgId) {
        List<Epg> row = row(day, line);
        int k = 0;
        while (row.get(k).id != epgId) k++;
        View view = grid.getView(line, k);
        if (view == null) {
            int left = grid.getLines().get(line).getItem(k).left;
            ((View) grid.getParent()).scrollTo(left, 0);
            idle(100);
            view = grid.getView(line, k);
        }
        return view;
    }
}
