/*
 * Holds the details of one programme and builds image URLs and a source credit line from them.
 * Each URL getter returns null unless images, the chosen image and image_server are all present.
 * Otherwise it joins the server, urlPattern, an underscore, a size of 800 or 300, a dot and the
 * extension. getSource joins the distinct non-empty sources of the detail, photo and poster, then
 * caches the text in finalSource.
 */
package tv.melnolia.android.model.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Detail {


    public Boolean error;
    public long id;
    public long recordedId;
    public long broadcastId;

    public String source;

    public String genre;

    public int year;
    public int length;
    public int csfdRating;
    public int status;
    public String name;
    public String nameOriginal;
    public String format;
    public String country;
    public String longDescription;
    public String shortDescription;

    public String director;
    public String actors;
    public String script;
    public String trailerUrl;
    public String image_server;

    public ImagesResponse images;
    public String urlCsfd;
    public String urlImdb;

    /**
     * Cache for getSource. It is rebuilt on every call while it is null or empty.
     */
    private String finalSource;

    public String getPosterUrl() {
        if (images != null && images.poster != null && !TextUtils.isEmpty(image_server)) {
            // Example: server "srv/", pattern "p/a" and extension "jpg" give "srv/p/a_800.jpg".
            return image_server + images.poster.urlPattern + "_" + "800" + "." + images.poster.extension;
        } else {
            return null;
        }
    }

    public String getPhotoUrl() {
        if (images != null && images.photo != null && !TextUtils.isEmpty(image_server)) {
            return image_server + images.photo.urlPattern + "_" + "800" + "." + images.photo.extension;
        } else {
            return null;
        }
    }

    /**
     * Returns only the relative 300 path, yet still returns null when image_server is empty, like
     * the full-URL getters.
     */
    public String getSmallPosterUrlWithoutServer() {
        if (images != null && images.poster != null && !TextUtils.isEmpty(image_server)) {
            return images.poster.urlPattern + "_" + "300" + "." + images.poster.extension;
        } else {
            return null;
        }
    }

    public String getSmallPosterUrl() {
        if (images != null && images.poster != null && !TextUtils.isEmpty(image_server)) {
            return image_server + images.poster.urlPattern + "_" + "300" + "." + images.poster.extension;
        } else {
            return null;
        }
    }

    public String getSource() {
        if (TextUtils.isEmpty(finalSource)) {
            List<String> sources = new ArrayList<>();
            // The main source is added when it is not empty.
            if (!TextUtils.isEmpty(source)) {
                sources.add(source);
            }

            // The photo and poster sources are added only if not already listed, so a repeated
            // name appears once.
            if (images != null && images.photo != null && !TextUtils.isEmpty(images.photo.source) && !sources.contains(images.photo.source)) {
                sources.add(images.photo.source);
            }
            if (images != null && images.poster != null && !TextUtils.isEmpty(images.poster.source) && !sources.contains(images.poster.source)) {
                sources.add(images.poster.source);
            }
            // Joins the sources with a comma and a space. For example, source "A", photo "B" and
            // poster "A" give "A, B".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < sources.size(); i++) {
                sb.append(sources.get(i));
                if (i < sources.size() - 1) {
                    sb.append(", ");
                }
            }
            // With no sources the result is empty, so the next call builds it again.
            finalSource = sb.toString();
        }
        return finalSource;
    }
}
