/*
 * Database row for one recording in the table named recorded, with times, channel, programme and
 * playback fields. Only isLocked is kept out of the table by @Ignore, while locked is stored.
 */
package tv.melnolia.android.model.entity;

import android.text.TextUtils;

import net.rallemex.joogar.shared.dsl.Ignore;
import net.rallemex.joogar.shared.dsl.Table;

import tv.melnolia.android.DI;

@Table(name = "recorded")
public class Recorded {
    public long id;

    public String name;
    public String image;

    public String describ;
    public int year;
    public String county;
    public int csfdRating;
    public String genre;

    public long fromUtc;
    public long toUtc;
    public long channelId;
    public String channelName;

    public boolean locked;

    public long programId;
    public long episodeId;

    public boolean enabled;
    public boolean detailAdded;

    public int watchedTime;
    public int toDelete;

    @Ignore
    public boolean isLocked;


    /**
     * Returns null for a missing image, unlike Epg.getThumbnail300Url, which returns an empty
     * string; otherwise it prefixes the configured image server.
     */
    public String getThumbnailUrl() {
        return TextUtils.isEmpty(image) ? null : DI.i().getConf().getImageServerUrl() + image;
    }

}
