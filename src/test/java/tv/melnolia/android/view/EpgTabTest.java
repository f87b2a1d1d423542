/*
 * Tests the EPG tab of MainActivity after pairing and a sync. It checks the grid rows for today,
 * picking another day from the calendar strip, the inline detail a cell opens and its play button,
 * and a tab tapped while that detail closes. It also checks that returning to the tab restores its
 * scroll. One test drives a bare GridView with its own lines to check which children stay visible
 * after the visible rectangle jumps. The row helper reads a day's programmes through the model so
 * that assertions can be compared with what the grid shows.
 */
package tv.melnolia.android.view;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import tv.melnolia.android.AppTestBase;
import tv.melnolia.android.R;
import tv.melnolia.android.model.entity.Channel;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.utils.DateUtils;
import tv.melnolia.android.view.activity.DetailActivity;
import tv.melnolia.android.view.activity.MainActivity;
import tv.melnolia.android.view.view.grid.GridAdapter;
import tv.melnolia.android.view.view.grid.GridItem;
import tv.melnolia.android.view.view.grid.GridLine;
import tv.melnolia.android.view.view.grid.GridView;
import tv.melnolia.android.view.view.grid.SimpleGridLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EpgTabTest extends AppTestBase {

    /** Paired and synced, then the EPG tab tapped. */
    private MainActivity startEpgTab() throws Exception {
        MainActivity activity = startSynced();
        // tab2 is the EPG tab; the idle lets it load before the tests look at the grid.
        activity.findViewById(R.id.tab2).performClick();
        idle(500);
        return activity;
    }

    /** The programmes of a grid row for today plus the given days, as the EPG tab loads them. */
    private List<Epg> row(int line, int daysAhead) {
        // Midnight today plus daysAhead days, passed to the model in seconds.
        Calendar day = DateUtils.dayStart(Calendar.getInstance());
        day.add(Calendar.DATE, daysAhead);
        List<Channel> channels = model.getListEpgsForDay(day.getTimeInMillis() / 1000);
        // Each channel's epgs is closed, even those not needed, so none is left open; line must be
        // below the channel count or get throws.
        for (int i = 0; i < channels.size(); i++) {
            if (i != line) channels.get(i).epgs.close();
        }
        return channels.get(line).epgs.toListAndClose();
    }

    @Test
    public void showsTheDayAndPicksAnotherFromTheCalendar() throws Exception {
        MainActivity activity = startEpgTab();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.epg).getVisibility());
        assertEquals(activity.getString(R.string.date_today), ((TextView) activity.findViewById(R.id.selected_day)).getText().toString());
        // channel 6 has no EPG id, so five rows
        assertEquals(5, ((GridView) activity.findViewById(R.id.channel_grid)).getLines().size());
        assertEquals(5, ((GridView) activity.findViewById(R.id.grid)).getLines().size());
        // The timeline grid's single line has 48 items.
        assertEquals(48, ((GridView) activity.findViewById(R.id.timeline_grid)).getLines().get(0).getItemCount());
        // the grid is scrolled to now: the programme on air on channel 1 has its cell shown
        Epg now = model.getCurrentEpgForChannel(101);
        assertTrue(ChannelsTabTest.texts(activity.findViewById(R.id.grid)).contains(now.name));

        // tomorrow in the calendar strip
        ViewGroup calendar = (ViewGroup) activity.findViewById(R.id.calendar_layout);
        int selected = 0;
        while (!calendar.getChildAt(selected).isSelected()) selected++;
        calendar.getChildAt(selected + 1).performClick();
        idle(500);
        assertEquals(activity.getString(R.string.date_tomorrow), ((TextView) activity.findViewById(R.id.selected_day)).getText().toString());
        // Start of tomorrow in seconds: today's start plus 86,400.
        long from = DateUtils.dayStart(Calendar.getInstance()).getTimeInMillis() / 1000 + 24 * 3600;
        List<Epg> tomorrow = row(0, 1);
        // The first programme of tomorrow's row spans midnight: it starts at or before that moment
        // and ends after it.
        assertTrue(tomorrow.get(0).startTimestamp <= from && tomorrow.get(0).endTimestamp > from);
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        assertEquals(tomorrow.size(), grid.getLines().get(0).getItemCount());
        int shown = 0;
        // Cells are compared only where the grid holds a visible view; off-screen cells may be
        // null or hidden, but at least one must be shown.
        for (int k = 0; k < tomorrow.size(); k++) {
            View cell = grid.getView(0, k);
            if (cell != null && cell.getVisibility() == View.VISIBLE) {
                assertEquals(tomorrow.get(k).name, ((TextView) cell.findViewById(R.id.name)).getText().toString());
                shown++;
            }
        }
        assertTrue(shown > 0);
    }

    /** Taps the cell of the row's programme on air and lets its inline detail open; returns its index. */
    private static int openOnAirCell(MainActivity activity, List<Epg> row) {
        long now = System.currentTimeMillis() / 1000;
        int k = 0;
        while (!(row.get(k).startTimestamp <= now && now < row.get(k).endTimestamp)) k++;
        ((GridView) activity.findViewById(R.id.grid)).getView(0, k).performClick();
        idle(1000);
        return k;
    }

    @Test
    public void cellOpensInlineDetailAndItsPlayButtonOpensDetailActivity() throws Exception {
        MainActivity activity = startEpgTab();
        List<Epg> row = row(0, 0);
        int k = openOnAirCell(activity, row);
        Epg onAir = row.get(k);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_container).getVisibility());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.detail_pager);
        // The pager page index matches the cell index within the row.
        assertEquals(k, pager.getCurrentItem());
        assertTrue(ChannelsTabTest.texts(pager).contains(onAir.name));
        // A tolerance of 0.01 lets the float comparison pass despite rounding.
        assertEquals(1f, activity.findViewById(R.id.play_button_arrow).getAlpha(), 0.01);

        activity.findViewById(R.id.play_button).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        // Both id extras carry the programme's id.
        assertEquals(onAir.id, next.getLongExtra("detail_extra_id", 0));
        assertEquals(onAir.id, next.getLongExtra("detail_epg_id", 0));
        // The default of true makes this assertion prove that the extra was set to false.
        assertFalse(next.getBooleanExtra("detail_dont_play", true));
    }

    @Test
    public void tabTappedWhileTheInlineDetailClosesShowsIt() throws Exception {
        MainActivity activity = startEpgTab();
        openOnAirCell(activity, row(0, 0));
        // back closes the detail; the tab tapped meanwhile takes the grid's view away
        activity.onBackPressed();
        // No idle runs between back and the tap, so the tap lands while the inline detail is still
        // closing.
        activity.findViewById(R.id.tab1).performClick();
        idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list).getVisibility());
    }

    @Test
    public void gridJumpingPastTheLinesItShowsShowsOnlyTheNewOnes() {
        GridView grid = new GridView(app);
        // Built without an activity; the 0 by 0 layout params are enough for the view calls made
        // below.
        grid.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        grid.setAdapter(new GridAdapter() {
            @Override
            public View createView(int viewType, ViewGroup parent) {
                return new View(app);
            }

            @Override
            public void fillView(int lineIndex, int itemIndex, int viewType, View view) {
            }
        });
        List<GridLine> lines = new ArrayList<>();
        // Twenty lines, each 100 tall at top i * 100 and each holding one item ending at 100.
        for (int i = 0; i < 20; i++) {
            SimpleGridLine line = new SimpleGridLine();
            line.setTop(i * 100);
            line.setHeight(100);
            GridItem item = new GridItem();
            item.right = 100;
            line.setItems(Collections.singletonList(item));
            lines.add(line);
        }
        grid.setLines(lines);
        grid.onVisibleRectChanged(0, 0, 100, 300);
        grid.onVisibleRectChanged(1000, 0, 100, 1300);
        grid.onVisibleRectChanged(0, 0, 100, 300);
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        }
        assertEquals(3, shown);
    }

    @Test
    public void returningToTheTabRestoresItsScroll() throws Exception {
        MainActivity activity = startEpgTab();
        View grid = activity.findViewById(R.id.horizontal_grid_scrollview);
        // Picks a position 1000 px from the current one, subtracting when past 2000; for example,
        // 2500 gives 1500 and 300 gives 1300.
        int scrollX = grid.getScrollX() > 2000 ? grid.getScrollX() - 1000 : grid.getScrollX() + 1000;
        grid.scrollTo(scrollX, 0);
        // Leaves for tab3 and comes back; the scroll view is looked up again by id because the
        // tab's views may have been rebuilt.
        activity.findViewById(R.id.tab3).performClick();
        idle(300);
        activity.findViewById(R.id.tab2).performClick();
        idle(500);
        assertEquals(scrollX, activity.findViewById(R.id.horizontal_grid_scrollview).getScrollX());
    }
}
