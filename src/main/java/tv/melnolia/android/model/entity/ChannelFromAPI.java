/*
 * Channel as the server sends it; epgId arrives as text, and Channel's constructor turns it into
 * an int.
 */
package tv.melnolia.android.model.entity;

public class ChannelFromAPI {
    public long id;
    public String name;

    public String epgId;
    public boolean recording;
    public int archiveBack;
    public String logo;
    public int channelOrder;

    public boolean locked;
}
