/*
 * A single callback reporting a scroll of the given view.
 */
package tv.melnolia.android.view.view.epg;

import android.view.View;

public interface ScrollListener {
    void onScroll(View view);
}
