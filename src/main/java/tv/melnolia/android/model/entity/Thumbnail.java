/*
 * Holds a single thumbnail URL string.
 */
package tv.melnolia.android.model.entity;

public class Thumbnail {
    public String url;
}
