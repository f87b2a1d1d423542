/*
 * Reply with an error flag, Epg items, deleted broadcast ids and a server URL string.
 */
package tv.melnolia.android.model.entity;

public class EpgResponse {
    public boolean error;
    public Epg[] items;
    public long[] deleted_broadcast_ids;
    public String server_url;
}
