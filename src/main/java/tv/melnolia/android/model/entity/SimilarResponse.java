/*
 * Similar-items reply with an error flag, an id, matching broadcasts and an image server string.
 */
package tv.melnolia.android.model.entity;

public class SimilarResponse {

    public boolean error;
    public long id;
    public SearchSimilarEpg[] broadcasts;

    public String image_server;

}
