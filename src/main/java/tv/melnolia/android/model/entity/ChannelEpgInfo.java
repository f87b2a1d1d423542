/*
 * Pairs a channel name with a second string field named sanitized.
 */
package tv.melnolia.android.model.entity;

public class ChannelEpgInfo {
    public String name;
    public String sanitized;
}
