/*
 * Covers the Recorded tab of MainActivity against the stub server. Two ended programmes are
 * registered as recordings through the exchange service, and a sync pulls them into the local
 * store. The tests then check the tab's list, its free-space label, deleting by row swipe and by
 * action mode, and the Detail button. openRecordedTab fills activity, list and recorded and is
 * called first by every test; deletions reach the server only at the next sync.
 */
package tv.melnolia.android.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.rallemex.joogar.shared.JoogarRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import tv.melnolia.android.AppTestBase;
import tv.melnolia.android.Config;
import tv.melnolia.android.DI;
import tv.melnolia.android.R;
import tv.melnolia.android.model.MyRetrofit;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.model.entity.Recorded;
import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.activity.DetailActivity;
import tv.melnolia.android.view.activity.MainActivity;
import tv.melnolia.android.view.fragment.RecordedFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordedTabTest extends AppTestBase {

    private MainActivity activity;
    private ListView list;
    private List<Epg> recorded;

    /**
     * Two ended programmes of channel 1 are recorded on the server (as another device of the user
     * would), the next sync brings them, and the Recorded tab is opened.
     */
    private void openRecordedTab() throws Exception {
        pair();
        sync();
        recorded = JoogarRecord.find(Epg.class, "epg_id = ? and end_timestamp < ?", new String[]{"101",
                "" + System.currentTimeMillis() / 1000}, null, "start_timestamp desc", "2").toListAndClose();
        for (Epg e : recorded) {
            // Each addRecorded call must report success; the channel is fixed to 1 and the
            // timestamps are sent as strings.
            assertTrue(MyRetrofit.getExchangeService().addRecorded(token(), "1", "" + e.startTimestamp,
                    "" + e.endTimestamp, e.name, Config.API_VERSION).execute().body().response);
        }
        DI.i().getConf().setNextChangesSyncTimestamp(0L); // the server's next check time has passed
        sync();
        // The activity is built after the second sync so that the tab reads recordings already in
        // the store.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab3).performClick();
        idle(300);
        list = (ListView) activity.findViewById(R.id.lv_recorded);
    }

    private static String token() {
        // The secure pairing code is sent as the token of the exchange service calls.
        return DI.i().getConf().getSecurePairingCode();
    }

    static int onServer() throws Exception {
        // Counts the recordings the server returns for this token, using a synchronous execute
        // call.
        return MyRetrofit.getExchangeService().getRecorded(token(), Config.API_VERSION).execute().body().response.length;
    }

    private View row(int position) {
        // getChildAt indexes only visible children, so the adapter position is shifted by the
        // first visible position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
    }

    @Test
    public void listsRecordingsWithFreeSpace() throws Exception {
        openRecordedTab();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        for (int id : new int[]{R.id.recorded_image, R.id.recorded_title}) {
            View view = row(0).findViewById(id);
            // isShown plus a positive width means the image and the title were laid out visibly in
            // the row.
            assertTrue(view.isShown() && view.getWidth() > 0);
        }
        List<String> shown = ChannelsTabTest.texts(list);
        long used = 0;
        for (Epg e : recorded) {
            assertTrue(shown + " lacks " + e.name, shown.contains(e.name));
            // Sums the durations in seconds.
            used += e.endTimestamp - e.startTimestamp;
        }
        // The label is recorded_space, a space and the remaining time, 600 * 60 = 36000 seconds
        // minus the used total; two 30-minute recordings would leave 36000 - 3600 = 32400 seconds
        // to format.
        assertEquals(activity.getString(R.string.recorded_space) + " " + Utils.getLengthFromSeconds((int) (600 * 60 - used)),
                ((TextView) activity.findViewById(R.id.tv_limit_recorded)).getText().toString());
    }

    @Test
    public void deletesSelectedRecordingsAfterConfirmAndOnServerAtNextSync() throws Exception {
        openRecordedTab();
        // the Detail and Delete buttons show once the row is swiped to the left; Delete: one recording
        View delete = row(0).findViewById(R.id.tv_recorded_delete);
        assertFalse(delete.isShown());
        // Swipes the first row leftwards across nearly the whole width of the list.
        ChannelsTabTest.swipe(list, row(0), list.getWidth() - 5, 5);
        assertTrue(delete.isShown());
        delete.performClick();
        confirm();
        assertEquals(1, list.getAdapter().getCount());
        // The row leaves the list at once, while the server still lists both recordings until a
        // sync.
        assertEquals(2, onServer());

        // long press starts the action mode; its delete item asks, then removes the checked rows
        list.setItemChecked(0, true);
        // The action mode started by checking row 0 is read from the fragment's private
        // mActionMode field.
        Field mode = RecordedFragment.class.getDeclaredField("mActionMode");
        mode.setAccessible(true);
        ActionMode actionMode = (ActionMode) mode.get(activity.getSupportFragmentManager().findFragmentById(R.id.container));
        // Triggers the delete item of the mode's menu directly, which opens the confirmation
        // dialog.
        actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        confirm();
        // With no rows left, the list hides and the empty label shows.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty_recorded).getVisibility());

        // This sync pushes both deletions, so the server and the local Recorded table both end
        // empty.
        sync();
        assertEquals(0, onServer());
        assertEquals(0, JoogarRecord.count(Recorded.class));
    }

    @Test
    public void detailButtonOpensRecordingDetail() throws Exception {
        openRecordedTab();
        // Read before the click, to compare with what the detail screen shows.
        Recorded first = model.getRecorded().get(0);
        row(0).findViewById(R.id.tv_recorded_detail).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.TYPE_RECORDED_ID, next.getIntExtra("detail_id_type", 0));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, next).setup().get();
        TextView description = (TextView) detail.findViewById(R.id.tv_detail_desription);
        // The description appears only after its data arrives, so the test waits for it to become
        // visible.
        waitFor(() -> description.getVisibility() == View.VISIBLE);
        assertEquals(first.name, ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString());
        // the programme's text from export/program, found by the recording's programme id
        assertTrue(description.getText().toString().startsWith(first.describ));
    }
}
