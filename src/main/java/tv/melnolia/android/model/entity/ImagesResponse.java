/*
 * Holds the poster and photo images that Detail reads; Detail treats either as optional.
 */
package tv.melnolia.android.model.entity;

public class ImagesResponse {
    public ImageResponse poster;
    public ImageResponse photo;
}
