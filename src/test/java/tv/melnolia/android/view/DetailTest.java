package tv.melnolia.android.view;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.rallemex.joogar.shared.JoogarRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import tv.melnolia.android.AppTestBase;
import tv.melnolia.android.R;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.model.entity.Recorded;
import tv.melnolia.android.model.entity.SearchSimilarEpg;
import tv.melnolia.android.view.activity.DetailActivity;
import tv.melnolia.android.view.activity.MainActivity;
import tv.melnolia.android.view.fragment.DetailFragment;
import tv.melnolia.android.view.fragment.InfoDetailFragment;
import tv.melnolia.android.view.fragment.SimilarDetailFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppTestBase {

    private MainActivity main;
    private DetailActivity detail;

    /**
     * The earliest airing of a programme on a channel without the parental lock. The detail opens
     * with it selected in the list of other airings; only airings on locked channels come before
     * it, so on a phone it is among the rows the list shows at once (a list too short for the
     * selected row to come into view keeps Robolectric's looper busy for ever).
     */
    static Epg earliest(long programId) {
        return JoogarRecord.find(Epg.class, "program_id = ? AND epg_id IN (SELECT epg_id FROM channel WHERE locked = ?)",
                new String[]{"" + programId, "0"}, null, "start_timestamp", "1").toListAndClose().get(0);
    }

    /** Synced; the programme's detail opened the way MainActivity.openDetail starts it. */
    private void openDetail(long programId) throws Exception {
        pair();
        sync();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openDetail(-1, earliest(programId).id, -1, "");
        Intent intent = shadowOf(app).getNextStartedActivity();
        detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private ListView page(int tab, int listId) {
        return page(detail.getWindow().getDecorView(), tab, listId);
    }

    static ListView page(View detailView, int tab, int listId) {
        ((TabLayout) detailView.findViewById(R.id.tl_detail)).getTabAt(tab).select();
        idle(300);
        return (ListView) detailView.findViewById(listId);
    }

    /** The three pages of a detail show the programme: its text, its airings, others of its genre. */
    private static void assertPagesShow(View detailView, long programId, String text, String genre) {
        TextView description = (TextView) detailView.findViewById(R.id.tv_detail_desription);
        waitFor(() -> description.getVisibility() == View.VISIBLE && description.getText().toString().startsWith(text));
        ListView airings = page(detailView, 1, R.id.lv_scheduled);
        assertTrue(airings.getAdapter().getCount() > 1);
        for (int i = 0; i < airings.getAdapter().getCount(); i++) {
            assertEquals(programId, ((Epg) airings.getAdapter().getItem(i)).program_id);
        }
        ListView similar = page(detailView, 2, R.id.lv_similar);
        waitFor(() -> similar.getVisibility() == View.VISIBLE && similar.getAdapter().getCount() > 0
                && genre.equals(((SearchSimilarEpg) similar.getAdapter().getItem(0)).genre));
        for (int i = 0; i < similar.getAdapter().getCount(); i++) {
            assertEquals(genre, ((SearchSimilarEpg) similar.getAdapter().getItem(i)).genre);
        }
        page(detailView, 0, R.id.lv_scheduled);
    }

    /** Expands row i of the airings and presses its button. */
    private static void press(ListView airings, int i) {
        airings.performItemClick(airings.getChildAt(i - airings.getFirstVisiblePosition()), i, i);
        idle(700);
        airings.getChildAt(i - airings.getFirstVisiblePosition()).findViewById(R.id.rl_scheduled_btn).performClick();
    }

    /** Expands the row of the first future airing on the channel and presses its record button. */
    private int recordFirstFuture(ListView airings, long channelId) {
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < airings.getAdapter().getCount(); i++) {
            Epg e = (Epg) airings.getAdapter().getItem(i);
            if (e.channelId == channelId && e.startTimestamp > now) {
                assertEquals(Epg.TYPE_TO_RECORD, e.broadcastsType);
                press(airings, i);
                assertEquals(Epg.TYPE_SENDING, e.broadcastsType);
                return i;
            }
        }
        throw new AssertionError("no future airing on channel " + channelId);
    }

    private static int type(ListView airings, int i) {
        return ((Epg) airings.getAdapter().getItem(i)).broadcastsType;
    }

    @Test
    public void programmeDetailShowsInfoOtherAiringsAndSimilar() throws Exception {
        openDetail(3);
        TextView description = (TextView) detail.findViewById(R.id.tv_detail_desription);
        waitFor(() -> description.getVisibility() == View.VISIBLE);
        idle(500);
        assertEquals("The Long Road", ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString());
        assertEquals("Jana Kralova", ((TextView) detail.findViewById(R.id.tv_detail_director)).getText().toString());
        // the long description folds, and unfolds and folds again on taps
        String more = detail.getString(R.string.text_more), less = detail.getString(R.string.text_less);
        assertTrue(description.getText().toString().startsWith("Two brothers cross the country."));
        assertTrue(description.getText().toString().endsWith(more));
        description.performClick();
        idle(300);
        assertTrue(description.getText().toString().endsWith("what they still owe each other. " + less));
        description.performClick();
        idle(300);
        assertTrue(description.getText().toString().endsWith(more));

        assertPagesShow(detail.getWindow().getDecorView(), 3, "Two brothers cross the country.", "Drama");
    }

    /** The view of the detail page of the given kind. */
    private View pageView(Class<?> kind) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            for (Fragment p : f.getChildFragmentManager().getFragments()) {
                if (kind.isInstance(p)) return p.getView();
            }
        }
        throw new AssertionError(kind);
    }

    /** A recording that a sync removed while its row was shown: its detail opens, and its pages fail. */
    @Test
    public void detailOfARecordingNoLongerStoredShowsErrors() throws Exception {
        pair();
        sync();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openDetailForRecorded(999, -1);
        detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        page(2, R.id.lv_similar);
        View similar = pageView(SimilarDetailFragment.class);
        waitFor(() -> similar.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
        page(0, R.id.lv_scheduled);
        View info = pageView(InfoDetailFragment.class);
        info.findViewById(R.id.error_try_again).performClick();
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_error).getVisibility());
    }

    @Test
    public void recordingAnAiringMarksItWillRecordAndCancellingItRemovesItOnTheServer() throws Exception {
        openDetail(3);
        ListView airings = page(1, R.id.lv_scheduled);
        int first = recordFirstFuture(airings, 1);
        waitFor(() -> JoogarRecord.count(Recorded.class) == 1);
        idle(300);
        View row = airings.getChildAt(first - airings.getFirstVisiblePosition());
        assertEquals(detail.getString(R.string.program_detail_section_manages_button_will_record),
                ((TextView) row.findViewById(R.id.tv_scheduled_btn)).getText().toString());
        assertEquals("The Long Road", model.getRecorded().get(0).name);
        int second = recordFirstFuture(airings, 4);
        waitFor(() -> JoogarRecord.count(Recorded.class) == 2);
        idle(300);

        // cancelling the first asks, shows it as not recorded at once and after the list reloads
        press(airings, first);
        RecordedTabTest.confirm();
        assertEquals(Epg.TYPE_TO_RECORD, type(airings, first));
        assertEquals(Epg.TYPE_RECORDING, type(airings, second));
        assertEquals(2, RecordedTabTest.onServer());
        // the sync it asked for tells the server; the Recorded tab keeps the other one only
        sync();
        assertEquals(1, RecordedTabTest.onServer());
        assertEquals(Epg.TYPE_TO_RECORD, type(airings, first));
        assertEquals(Epg.TYPE_RECORDING, type(airings, second));
        main.findViewById(R.id.tab3).performClick();
        idle(300);
        ListView recorded = (ListView) main.findViewById(R.id.lv_recorded);
        assertEquals(1, recorded.getAdapter().getCount());
        assertEquals(4, ((Recorded) recorded.getAdapter().getItem(0)).channelId);
    }

    @Test
    public void refusedRecordingShowsCantAdd() throws Exception {
        openDetail(8); // Little Explorers, only on Kids Planet, which cannot record
        ListView airings = page(1, R.id.lv_scheduled);
        recordFirstFuture(airings, 3);
        String cantAdd = detail.getString(R.string.recorded_cant_add);
        waitFor(() -> ChannelsTabTest.texts(detail.getWindow().getDecorView()).contains(cantAdd));
        assertEquals(0, JoogarRecord.count(Recorded.class));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletPaneShowsTheItemAndASecondItemReplacesItOnAllPages() throws Exception {
        MainActivity main = startSynced();
        View pane = ((DetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_detail)).getView();
        // the pane shows its airings: a list too short for the selected row to come into view
        // tries again every frame, which keeps Robolectric's looper busy for ever
        page(pane, 1, R.id.lv_scheduled);
        main.openDetail(-1, earliest(3).id, -1, "");
        idle(500);
        assertEquals("The Long Road", ((TextView) pane.findViewById(R.id.tv_detail_title)).getText().toString());
        assertPagesShow(pane, 3, "Two brothers cross the country.", "Drama");

        main.openDetail(-1, earliest(6).id, -1, "");
        idle(500);
        assertEquals("Wild Rivers", ((TextView) pane.findViewById(R.id.tv_detail_title)).getText().toString());
        assertPagesShow(pane, 6, "Rivers and the life along them.", "Documentary");
    }
}
