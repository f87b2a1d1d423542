/*
 * One image's URL pattern, file extension and source, which Detail combines into URLs and credits.
 */
package tv.melnolia.android.model.entity;

public class ImageResponse {
    public String urlPattern;
    public String extension;
    public String source;
}
