/*
 * A single callback fired when a scroll has ended.
 */
package tv.melnolia.android.view.view.epg;

public interface ScrollEndListener {
    void onScrollEnd();
}
