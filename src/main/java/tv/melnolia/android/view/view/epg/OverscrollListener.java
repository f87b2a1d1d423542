/*
 * Callbacks for overscrolling past either end, which CalendarManager uses to step between days.
 */
package tv.melnolia.android.view.view.epg;

public interface OverscrollListener {

    void onOverscrollRight();

    void onOverscrollLeft();

}
