/*
 * Value holder pairing old and new ids and types with play settings and a channel id, all set in
 * one constructor call.
 */
package tv.melnolia.android.model.entity;

public class NewDetail {
    public long oldId;
    public long newId;
    public int oldType;
    public int newType;
    public long playId;
    public String playType;
    public boolean dontPlay;
    public long channelId;

    /**
     * The parameter order differs from the field order: channelId comes first, before oldId.
     */
    public NewDetail(final long channelId, final long oldId, final long newId, final int oldType, final int newType, final long playId, final String playType, final boolean dontPlay) {
        this.oldId = oldId;
        this.newId = newId;
        this.oldType = oldType;
        this.newType = newType;
        this.playId = playId;
        this.playType = playType;
        this.dontPlay = dontPlay;
        this.channelId = channelId;
    }
}
