package tv.melnolia.android.model;

import android.content.SyncResult;

import net.rallemex.joogar.shared.JoogarRecord;

import org.junit.Test;

import tv.melnolia.android.AppTestBase;
import tv.melnolia.android.DI;
import tv.melnolia.android.model.entity.Channel;
import tv.melnolia.android.model.entity.Epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SyncTest extends AppTestBase {

    @Test
    public void firstSyncFillsChannelsEpgAndBase() throws Exception {
        pair();
        SyncResult result = sync();
        assertFalse(result.hasError());
        assertEquals(6, JoogarRecord.count(Channel.class));
        assertTrue(JoogarRecord.count(Epg.class) > 100);
        assertEquals("1234", DI.i().getConf().getPin());
        assertNotNull(model.getCurrentEpgForChannel(101));
    }
}
