/*
 * Groups type, channel, URL, start, end, time, before and after values, an Epg and a thumbnail.
 */
package tv.melnolia.android.model.entity;

public class RegisterSession {

    public String type;
    public long channelId;
    public String url;
    public long start;
    public int time;

    public Epg epg;
    public long end;
    public long before;
    public long after;
    public String thumbnail;
}
