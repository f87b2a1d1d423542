/*
 * Callback contract for reading a parent height and a vertical scroll offset.
 */
package tv.melnolia.android.view.view;

public interface ScrollAndParentHeightFragmentListener {

    int getParentHeight();
    float getScrollY();
}
