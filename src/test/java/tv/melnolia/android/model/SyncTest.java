/*
 * Sync tests against the stub server: each test pairs, runs a sync through the adapter as the
 * system would, and checks stored rows, configuration and model events. Events of interest are
 * collected by registering listeners with record before the sync that fires them. The scenarios
 * cover the first full load, a later sync that only asks for changes, a deleted recording sent to
 * the server (also after a dropped connection), and a server that no longer knows the device.
 */
package tv.melnolia.android.model;

import android.content.SyncResult;
import android.view.View;

import net.rallemex.joogar.shared.JoogarRecord;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import tv.melnolia.android.AppTestBase;
import tv.melnolia.android.DI;
import tv.melnolia.android.R;
import tv.melnolia.android.model.entity.Channel;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.model.entity.Recorded;
import tv.melnolia.android.stub.server.StubServer;
import tv.melnolia.android.view.activity.AuthActivity;
import tv.melnolia.android.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SyncTest extends AppTestBase {

    /**
     * Event ids in the order the model fired them; an id fired twice appears twice.
     */
    private final List<Integer> events = new ArrayList<>();

    private void record(int... ids) {
        for (final int id : ids) {
            // One listener per id; the lambda captures that id so each listener adds its own.
            model.registerEventListener(id, (ModelEvent e) -> events.add(id));
        }
    }

    @Test
    public void firstSyncFillsChannelsEpgAndBase() throws Exception {
        pair();
        record(13);
        SyncResult result = sync();
        // the Channels tab waits for ev13 after the first sync
        assertTrue(events.contains(13));
        assertFalse(result.hasError());
        assertEquals(6, JoogarRecord.count(Channel.class));
        assertTrue(JoogarRecord.count(Epg.class) > 100);
        assertEquals("1234", DI.i().getConf().getPin());
        assertNotNull(model.getCurrentEpgForChannel(101));
    }

    @Test
    public void laterSyncTakesOnlyChanges() throws Exception {
        pair();
        sync();
        Epg now = model.getCurrentEpgForChannel(101);
        now.name = "kept locally";
        // A local edit that stays only if the second sync does not reload the EPG.
        JoogarRecord.save(now);

        assertFalse(sync().hasError());
        // no full reload: the stored row stays; the broadcast changes (modified_since) were asked for
        assertEquals("kept locally", model.getEpg(now.id).name);
        assertTrue(DI.i().getConf().getNextEpgChangesSyncTimestamp() > System.currentTimeMillis() / 1000);
    }

    @Test
    public void deletedRecordingIsSentOnNextSync() throws Exception {
        pair();
        sync();
        model.addToRecorded(model.getCurrentEpgForChannelByChannelId(1));
        waitFor(() -> model.getRecorded().size() == 1 && model.getRecorded().get(0).detailAdded);

        model.deleteRecorded(new HashSet<>(model.getRecorded()));
        assertEquals(0, model.getVisibleRecordedCount());
        // Hidden from the visible count, the row itself stays until a sync sends the deletion.
        assertEquals(1, JoogarRecord.count(Recorded.class));
        assertFalse(sync().hasError());
        assertEquals(0, JoogarRecord.count(Recorded.class));

        // the next recordings reload (changes deadline passed) does not bring it back
        DI.i().getConf().setNextChangesSyncTimestamp(0L);
        record(19);
        assertFalse(sync().hasError());
        assertTrue(events.contains(19));
        assertEquals(0, JoogarRecord.count(Recorded.class));

        // recorded again and deleted, but the deletion's connection drops: the run fails before a
        // recordings reload could bring it back, and the next run sends it
        model.addToRecorded(model.getCurrentEpgForChannelByChannelId(1));
        waitFor(() -> model.getRecorded().size() == 1 && model.getRecorded().get(0).detailAdded);
        model.deleteRecorded(new HashSet<>(model.getRecorded()));
        // The stub drops connections to this path, so the deletion fails and the sync reports an
        // error.
        StubServer.dropped = "/delete-recorded-program";
        DI.i().getConf().setNextChangesSyncTimestamp(0L);
        assertTrue(sync().hasError());
        assertEquals(0, model.getVisibleRecordedCount());
        StubServer.dropped = null;
        assertFalse(sync().hasError());
        assertEquals(0, JoogarRecord.count(Recorded.class));
    }

    @Test
    public void syncOfUnpairedDeviceLogsOutToAuthScreenAndTheNextUserStartsEmpty() throws Exception {
        pair();
        sync();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(200);
        // Clears earlier starts so the assertion below sees only the start caused by the logout.
        shadowOf(app).clearNextStartedActivities();
        record(1, 34);

        StubServer.start(18080); // a new server knows no tokens
        assertFalse(sync().hasError());
        assertEquals("", DI.i().getConf().getSecurePairingCode());
        // The sum is 0 only if channels, EPG and recordings are all emptied.
        assertEquals(0, JoogarRecord.count(Channel.class) + JoogarRecord.count(Epg.class) + JoogarRecord.count(Recorded.class));
        assertTrue(events.contains(34));
        // the sync ended: nothing keeps waiting for it
        assertTrue(events.contains(1));
        assertFalse(model.isSyncInProgress());
        assertEquals(AuthActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // another user pairs: the Channels tab waits for that user's first sync
        model.tryToLogIn("viewer", "viewer99");
        waitFor(() -> !DI.i().getConf().getSecurePairingCode().isEmpty());
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(200);
        // Before the new user's first sync the loading panel shows and the list is hidden.
        assertEquals(View.VISIBLE, next.findViewById(R.id.rl_loading).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.list).getVisibility());
        sync();
        idle(500);
        assertEquals(View.VISIBLE, next.findViewById(R.id.list).getVisibility());
    }
}
