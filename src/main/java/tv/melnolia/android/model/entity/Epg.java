/*
 * Database row for one programme, stored in the table named epg, with indexes over epg_id,
 * startDay and the start and end timestamps. Fields below the divider are marked @Ignore and exist
 * only in memory. The copy constructor copies every stored field and leaves those in-memory fields
 * at their defaults. Thumbnail URLs are built by prefixing the configured image server.
 * calculateStartDay derives the packed day number that the first index combines with epg_id.
 */
package tv.melnolia.android.model.entity;

import android.text.TextUtils;

import java.util.Calendar;

import net.rallemex.joogar.shared.dsl.Ignore;
import net.rallemex.joogar.shared.dsl.Table;
import net.rallemex.joogar.shared.dsl.TableIndex;
import net.rallemex.joogar.shared.dsl.TableIndexes;

import tv.melnolia.android.DI;

@Table(name = "epg")
@TableIndexes(indexes = {
        @TableIndex(columns = {"epg_id", "startDay", "endTimestamp"}),
        @TableIndex(columns = {"program_id", "startTimestamp"}),
        @TableIndex(columns = {"startTimestamp"}),
        @TableIndex(columns = {"endTimestamp"})
})
public class Epg {

    public long id;

    public long epg_id;
    public long program_id;
    public int startDay;
    public long startTimestamp;
    public long endTimestamp;

    public String name;
    public String year;
    public String format;
    public String country;
    public String genre;
    public String description;
    public String thumbnailUrl300;

    public int length;
    public int csfd;

    public boolean live;
    public int periodical;
    public String episode_name;
    public String episode_description;


    //------------------------------------------------------------//
    // Not stored in the database
    //------------------------------------------------------------//
    @Ignore
    public boolean isRecorded = false;
    @Ignore
    public String channelName;
    @Ignore
    public long channelId;
    @Ignore
    public boolean canRecord;
    @Ignore
    public boolean isLocked;

    @Ignore
    public int broadcastsType;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_TO_PLAY = 1;
    public static final int TYPE_TO_RECORD = 2;
    public static final int TYPE_RECORDING = 3;
    public static final int TYPE_RECORDING_TO_PLAY = 4;
    public static final int TYPE_SENDING = 5;
    public static final int TYPE_SENDING_TO_PLAY = 6;
    public static final int TYPE_TO_RECORD_PLAY = 7;

    public Epg() {
    }

    // Copies all 19 stored fields. isRecorded, channel data, canRecord, isLocked and
    // broadcastsType stay false, null or 0.
    public Epg(Epg epg) {
        this.id = epg.id;
        this.genre = epg.genre;
        this.csfd = epg.csfd;
        this.epg_id = epg.epg_id;
        this.startDay = epg.startDay;
        this.startTimestamp = epg.startTimestamp;
        this.thumbnailUrl300 = epg.thumbnailUrl300;
        this.format = epg.format;
        this.country = epg.country;
        this.description = epg.description;
        this.name = epg.name;
        this.length = epg.length;
        this.year = epg.year;
        this.program_id = epg.program_id;
        this.endTimestamp = epg.endTimestamp;
        this.live = epg.live;
        this.periodical = epg.periodical;
        this.episode_description = epg.episode_description;
        this.episode_name = epg.episode_name;
    }

    public String getThumbnail300Url() {
        // A null or empty path yields an empty string rather than the bare server URL; otherwise
        // the path gets the configured image server prefix.
        return TextUtils.isEmpty(thumbnailUrl300) ? "" : DI.i().getConf().getImageServerUrl() + thumbnailUrl300;
    }

    // Packs the local date of a seconds timestamp into year*10000 + month*100 + day. Calendar
    // months start at zero, so March gives a month part of 02. Both parts stay below 100, so the
    // results sort in calendar order. The default time zone is used, so one timestamp can give a
    // different day on another device.
    public static int calculateStartDay(long startTimestamp) {
        final Calendar timeToCheck = Calendar.getInstance();
        // Converts seconds to milliseconds for Calendar.
        timeToCheck.setTimeInMillis(startTimestamp * 1000);

        return timeToCheck.get(Calendar.YEAR) * 10000 + timeToCheck.get(Calendar.MONTH) * 100 + timeToCheck.get(Calendar.DAY_OF_MONTH);
    }

}
