/*
 * Broadcast entry carried by search and similar-item replies, holding programme data plus its
 * channel id and name. There is no no-argument constructor, only the copying one.
 */
package tv.melnolia.android.model.entity;

public class SearchSimilarEpg {
    public long id;

    public String genre;
    public int csfd;
    public int epg_id;
    public long startTimestamp;
    public long endTimestamp;
    public String thumbnailUrl300;
    public String thumbnailUrl;
    public String name;
    public String year;
    public String format;
    public String country;
    public String description;
    public long channelId;
    public int total_count;
    public int length;

    public boolean live;
    public int periodical;
    public String episode_name;
    public String episode_description;

    public String channelName;

    /**
     * Copies only part of the source: live, periodical, episode_name, episode_description and
     * channelName stay false, 0 or null. Code that needs those fields on a copy must set them
     * itself.
     */
    public SearchSimilarEpg(SearchSimilarEpg epg) {
        this.id = epg.id;
        this.genre = epg.genre;
        this.csfd = epg.csfd;
        this.epg_id = epg.epg_id;
        this.startTimestamp = epg.startTimestamp;
        this.thumbnailUrl300 = epg.thumbnailUrl300;
        this.thumbnailUrl = epg.thumbnailUrl;
        this.format = epg.format;
        this.country = epg.country;
        this.description = epg.description;
        this.name = epg.name;
        this.length = epg.length;
        this.year = epg.year;
        this.endTimestamp = epg.endTimestamp;
        this.channelId = epg.channelId;
        this.total_count = epg.total_count;
    }
}
