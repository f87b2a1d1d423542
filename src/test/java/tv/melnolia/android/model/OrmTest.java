package tv.melnolia.android.model;

import net.rallemex.joogar.shared.JoogarRecord;
import net.rallemex.joogar.shared.cursor.JoogarCursor;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import tv.melnolia.android.AppTestBase;
import tv.melnolia.android.model.entity.Channel;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.model.entity.EpgFrom;
import tv.melnolia.android.model.entity.Recorded;
import tv.melnolia.android.utils.DateUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Joogar ORM as the app uses it: the database DI opens (database.db, version 25), read through
 * FacadeImpl after a sync, and the record rules the model and the sync rest on.
 */
public class OrmTest extends AppTestBase {

    /** Column names from camelCase fields, numeric comparison of string arguments, aliases, partial columns. */
    @Test
    public void facadeQueriesReadSyncedRows() throws Exception {
        pair();
        sync();
        long now = System.currentTimeMillis() / 1000;

        List<Channel> channels = model.getChannelsWithCurrentEpg();
        assertEquals(6, channels.size());
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            assertTrue("ordered by channel_order", i == 0 || channels.get(i - 1).channelOrder <= channel.channelOrder);
            if (channel.epgId > 0) {
                assertEquals(channel.epgId, channel.currentEpg.epg_id);
                assertTrue(channel.currentEpg.startTimestamp < now && channel.currentEpg.endTimestamp > now);
            } else {
                assertNull(channel.currentEpg);
            }
        }

        // One cursor per channel from one reused argument array: each holds its own channel's rows.
        long today = DateUtils.dayStart(Calendar.getInstance()).getTimeInMillis() / 1000;
        List<Channel> day = model.getListEpgsForDay(today);
        assertEquals(5, day.size());
        for (Channel channel : day) {
            JoogarCursor<Epg> epgs = channel.epgs;
            assertTrue(epgs.size() > 3);
            assertTrue(epgs.hasNext());
            Epg first = epgs.next();
            epgs.setPosition(epgs.size() - 1);
            assertFalse(epgs.hasNext());
            assertNull(epgs.next());
            epgs.setPosition(0);
            assertEquals(first.id, epgs.current().id);
            long lastEnd = 0;
            for (Epg epg : epgs.toListAndClose()) {
                assertEquals(channel.epgId, epg.epg_id);
                assertTrue(epg.endTimestamp > today && epg.endTimestamp >= lastEnd);
                lastEnd = epg.endTimestamp;
            }
            assertTrue(epgs.isClosed());
        }

        // COUNT(id) as length; a day without rows gives a count of 0.
        assertTrue(model.hasEpgsForDay(today));
        assertFalse(model.hasEpgsForDay(today + 30 * 24 * 3600));
        // MIN(end_timestamp) as start_timestamp, MAX(start_timestamp) as end_timestamp.
        Epg minMax = model.getMinMaxStartTimestamp();
        assertTrue(minMax.startTimestamp > 0 && minMax.endTimestamp > minMax.startTimestamp);
        // SELECT DISTINCT epg_id fills only epgId.
        assertEquals(new HashSet<>(Arrays.asList("0", "101", "102", "103", "104", "105")),
                new HashSet<>(Arrays.asList(model.getChannelsString().split(","))));
        // ch1.archive_back is read back as archiveBack; locked = "0" leaves out locked channel 105.
        EpgFrom from = model.getChannelsForQuery();
        assertEquals("101", from.channelFrom);
        assertEquals(now - 168 * 3600, from.epgFrom, 5);
        assertTrue(from.otherEpgsFromMap.containsValue("102"));
        assertTrue(from.otherEpgsFromMap.containsValue("103"));
    }

    /** saveRecorded saves a new row (id 0), then saves the same object again with its detail. */
    @Test
    public void newRecordingIsInsertedOnceAndUpdatedInPlace() throws Exception {
        pair();
        sync();
        int before = model.getRecorded().size();
        long count = JoogarRecord.count(Recorded.class);
        Epg epg = model.pairEpgsWithChannels(new ArrayList<>(Collections.singletonList(
                model.getCurrentEpgForChannel(101)))).get(0);

        model.addToRecorded(epg);
        waitFor(() -> recorded(epg) != null && recorded(epg).detailAdded);
        idle(500);
        assertEquals(count + 1, JoogarRecord.count(Recorded.class));
        assertEquals(before + 1, model.getRecorded().size());
        Recorded recorded = recorded(epg);
        assertTrue(recorded.id > 0);
        assertEquals(epg.name, recorded.name);

        // to_delete = 1 replaces the row and hides it.
        model.deleteRecorded(new HashSet<>(Collections.singletonList(recorded)));
        assertNull(recorded(epg));
        assertEquals(count + 1, JoogarRecord.count(Recorded.class));
    }

    /** Insert-or-replace by id, empty results, deletes, and thread-bound transactions. */
    @Test
    public void recordsAndTransactions() throws Exception {
        JoogarRecord.deleteAll(Epg.class);
        assertTrue(JoogarRecord.find(Epg.class, "epg_id = ?", "101").toListAndClose().isEmpty());
        assertNull(JoogarRecord.findById(Epg.class, 7));
        Epg empty = model.getMinMaxStartTimestamp(); // aggregate over no rows: one row of NULLs
        assertEquals(0, empty.startTimestamp);

        Epg epg = epg(7, "first");
        JoogarRecord.save(epg);
        epg.name = "second";
        JoogarRecord.save(epg);
        assertEquals(1, JoogarRecord.count(Epg.class));
        assertEquals("second", JoogarRecord.findById(Epg.class, 7).name);
        assertEquals(1, JoogarRecord.find(Epg.class, "end_timestamp > ?", "999").size()); // 9000000000 > 999
        Epg partial = JoogarRecord.findWithQuery(Epg.class, "SELECT start_day FROM epg").toListAndClose().get(0);
        assertEquals(20240005, partial.startDay);
        assertEquals(0, partial.id);
        assertNull(partial.name);

        // commit and rollback without a transaction do nothing
        JoogarRecord.commitTransaction();
        JoogarRecord.rollbackTransaction();

        JoogarRecord.openTransaction();
        JoogarRecord.save(new Epg[]{epg(8, "a"), epg(9, "b")});
        // Another thread has no transaction of its own, and still reads the committed rows.
        long seen = Executors.newSingleThreadExecutor().submit(new Callable<Long>() {
            @Override
            public Long call() {
                JoogarRecord.commitTransaction();
                JoogarRecord.rollbackTransaction();
                return JoogarRecord.count(Epg.class);
            }
        }).get(10, TimeUnit.SECONDS);
        assertEquals(1, seen);
        assertEquals(3, JoogarRecord.count(Epg.class));
        JoogarRecord.rollbackTransaction();
        assertEquals(1, JoogarRecord.count(Epg.class));
        JoogarRecord.rollbackTransaction();

        JoogarRecord.save(Arrays.asList(epg(8, "a"), epg(9, "b")));
        JoogarRecord.deleteById(Epg.class, 1234); // missing row
        JoogarRecord.delete(epg);
        JoogarRecord.deleteAll(Epg.class, "id = ?", "8");
        assertEquals(Collections.singletonList(9L), ids(JoogarRecord.find(Epg.class, null).toListAndClose()));
    }

    private Recorded recorded(Epg epg) {
        for (Recorded recorded : model.getRecorded()) {
            if (recorded.channelId == epg.channelId && recorded.fromUtc == epg.startTimestamp) {
                return recorded;
            }
        }
        return null;
    }

    private static Epg epg(long id, String name) {
        Epg epg = new Epg();
        epg.id = id;
        epg.epg_id = 101;
        epg.startDay = 20240005;
        epg.endTimestamp = 9000000000L;
        epg.name = name;
        epg.thumbnailUrl300 = "p/" + id + ".jpg";
        return epg;
    }

    private static List<Long> ids(List<Epg> epgs) {
        List<Long> ids = new ArrayList<>();
        for (Epg epg : epgs) {
            ids.add(epg.id);
        }
        return ids;
    }
}
