/*
 * Database row for one channel, stored in the table named channel. It is built either empty or
 * from a ChannelFromAPI reply. The @Ignore fields, the EPG cursor and the current Epg, are kept
 * out of the table and start as null.
 */
package tv.melnolia.android.model.entity;

import android.text.TextUtils;

import net.rallemex.joogar.shared.cursor.JoogarCursor;
import net.rallemex.joogar.shared.dsl.Ignore;
import net.rallemex.joogar.shared.dsl.Table;

@Table(name = "channel")
public class Channel {

    public long id;

    public String name;
    @Ignore
    public JoogarCursor<Epg> epgs;
    @Ignore
    public Epg currentEpg;

    public int epgId;
    public boolean recording;

    public String logo;
    public int archiveBack;
    public int channelOrder;

    public boolean locked;

    /**
     * Leaves every field at its Java default.
     */
    public Channel() {
    }

    /**
     * Copies each ChannelFromAPI field and turns only epgId from text into an int.
     */
    public Channel(ChannelFromAPI channel) {
        this.id = channel.id;
        this.name = channel.name;
        // A null or empty epgId becomes 0; any other text is parsed, so a value such as "12a"
        // throws NumberFormatException.
        this.epgId = TextUtils.isEmpty(channel.epgId) ? 0 : Integer.parseInt(channel.epgId);
        this.recording = channel.recording;

        this.archiveBack = channel.archiveBack;
        this.logo = channel.logo;
        this.channelOrder = channel.channelOrder;

        this.locked = channel.locked;
    }

}
