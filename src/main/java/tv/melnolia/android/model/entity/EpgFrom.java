/*
 * Holds a long epgFrom, a channelFrom string and a string-to-string map.
 */
package tv.melnolia.android.model.entity;

import java.util.Map;

public class EpgFrom {
    public long epgFrom;
    public String channelFrom;
    public Map<String, String> otherEpgsFromMap;
}
