/*
 * Tests the Search tab of MainActivity against the stub server: text typed into et_search starts a
 * search whose results fill the search1 list, with archive programmes on the first sub-tab and
 * future ones on search_tab2. It also checks that the query survives leaving and reopening the
 * tab, that a failed request shows the error view, and that Try again repeats the query once the
 * server is back. Taps and swipes on results must start DetailActivity without playback. Helpers
 * poll for a visible, non-empty list because results arrive asynchronously.
 */
package tv.melnolia.android.view;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import tv.melnolia.android.AppTestBase;
import tv.melnolia.android.R;
import tv.melnolia.android.model.entity.SearchSimilarEpg;
import tv.melnolia.android.stub.server.StubServer;
import tv.melnolia.android.view.activity.DetailActivity;
import tv.melnolia.android.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTabTest extends AppTestBase {

    private MainActivity activity;
    private ListView list;

    /** Synced and on the Search tab. */
    private void openSearch() throws Exception {
        pair();
        // The activity is built before the sync here, so the sync runs with the activity already
        // alive.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        sync();
        activity.findViewById(R.id.tab4).performClick();
        idle(200);
        list = (ListView) activity.findViewById(R.id.search1);
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(text);
    }

    private SearchSimilarEpg row(int i) {
        return (SearchSimilarEpg) list.getAdapter().getItem(i);
    }

    private void waitForRows() {
        // Waits for a visible list with at least one row, then idles so the rows are laid out
        // before getChildAt is used.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
        idle(200);
    }

    @Test
    public void findsArchiveAndFutureProgrammes() throws Exception {
        openSearch();
        type("news");
        waitForRows();
        // Now in seconds, the unit of the programme timestamps.
        long now = System.currentTimeMillis() / 1000;
        List<String> shown = ChannelsTabTest.texts(list);
        assertTrue(shown.toString(), shown.contains("Morning News"));
        // on a phone in portrait the name has room beside the poster and the date block
        View name = list.getChildAt(0).findViewById(R.id.search_name);
        assertTrue(name.isShown() && name.getWidth() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every archive result must have started before now and contain the query in its name
            // or description, ignoring case.
            assertTrue(row(i).startTimestamp < now);
            assertTrue((row(i).name + " " + row(i).description).toLowerCase().contains("news"));
        }

        activity.findViewById(R.id.search_tab2).performClick();
        waitForRows();
        assertTrue(ChannelsTabTest.texts(list).contains("News at Noon"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every future result must end after now.
            assertTrue(row(i).endTimestamp > now);
        }

        // back on the tab later, the last query is restored and searched again
        activity.findViewById(R.id.tab1).performClick();
        idle(200);
        activity.findViewById(R.id.tab4).performClick();
        idle(200);
        // The list is looked up again after the tab is shown anew.
        list = (ListView) activity.findViewById(R.id.search1);
        assertEquals("news", ((EditText) activity.findViewById(R.id.et_search)).getText().toString());
        waitForRows();
        assertTrue(ChannelsTabTest.texts(list).contains("Morning News"));
    }

    @Test
    public void failedSearchShowsErrorAndTryAgainRecovers() throws Exception {
        openSearch();
        type("news");
        waitForRows();
        // Stopping the server after the first results makes only the second query fail.
        StubServer.stop();
        type("road");
        waitFor(() -> activity.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
        // The loading indicator must be hidden once the error shows.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_loading).getVisibility());

        // Restarts the server on port 18080; Try again repeats the last query, so the first row
        // comes from the road search.
        StubServer.start(18080);
        activity.findViewById(R.id.error_try_again).performClick();
        waitForRows();
        assertEquals("The Long Road", row(0).name);
    }

    @Test
    public void resultsOpenTheirDetail() throws Exception {
        openSearch();
        type("news");
        waitForRows();
        // archive tab: an item aired several times opens its detail (phone: nothing plays)
        assertTrue(row(0).total_count > 1);
        // Tapping the row of an item aired more than once opens its detail with detail_dont_play
        // set, and the model does not reach state 3.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(row(0).id, detail.getLongExtra("detail_extra_id", 0));
        assertTrue(detail.getBooleanExtra("detail_dont_play", false));
        assertTrue(model.getState() != 3);

        // a swipe to the end opens the detail only
        ChannelsTabTest.swipe(list, list.getChildAt(0));
        detail = shadowOf(app).getNextStartedActivity();
        assertEquals(row(0).id, detail.getLongExtra("detail_extra_id", 0));
        assertTrue(detail.getBooleanExtra("detail_dont_play", false));

        // future tab: a tap opens the detail only
        activity.findViewById(R.id.search_tab2).performClick();
        waitForRows();
        // A tap on the first future result opens its detail with the same flags.
        list.performItemClick(list.getChildAt(0), 0, 0);
        detail = shadowOf(app).getNextStartedActivity();
        assertEquals(row(0).id, detail.getLongExtra("detail_extra_id", 0));
        assertTrue(detail.getBooleanExtra("detail_dont_play", false));
    }
}
