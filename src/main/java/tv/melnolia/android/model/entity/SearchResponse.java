/*
 * Search reply with an error flag, matching broadcasts and an image server string.
 */
package tv.melnolia.android.model.entity;

public class SearchResponse {

    public boolean error;
    public SearchSimilarEpg[] broadcasts;

    public String image_server;

}
