/*
 * Holds a channel id together with fromUtc and toUtc times.
 */
package tv.melnolia.android.model.entity;

public class RecordedToDelete {
    public long channelId;
    public long fromUtc;
    public long toUtc;
}
