/*
 * Builds and drives a horizontal strip of day tiles for the programme guide. showCalendar fills
 * the layout with one EpgCalendarItem per day inside the configured hours-back and hours-forward
 * window, and clicks or overscroll events move the selection from tile to tile. Every selection
 * change goes through setItemSelected, which records selectedDay and timeToScrollTo, calls the
 * listener's showDay and centers the chosen tile after the next layout pass. The listener reads
 * the result back through getSelectedDay and getTimeToScrollTo.
 */
package tv.melnolia.android.view.view.epg;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.Calendar;

import tv.melnolia.android.Config;
import tv.melnolia.android.DI;
import tv.melnolia.android.utils.DateUtils;

public class CalendarManager implements OverscrollListener {
    /**
     * Called through showDay whenever the shown day changes or the strip is hidden; it can be
     * replaced later with setCalendarManagerListener.
     */
    CalendarManagerListener calendarManagerListener;
    private LinearLayout calendarLayout;
    private HorizontalScrollView calendarScrollView;
    /**
     * Normalised current day from the last updateToday call, compared on resume to detect that the
     * date has changed.
     */
    private Calendar today;
    /**
     * Day whose tile is selected; after a selection it is the tile's own Calendar as returned by
     * getDate.
     */
    private Calendar selectedDay;
    /**
     * Time the listener should scroll to within the selected day; it is null after clicking a day
     * other than today.
     */
    private Calendar timeToScrollTo;


    public CalendarManager(LinearLayout gLayout, HorizontalScrollView gScrollView, CalendarManagerListener gListener) {
        calendarLayout = gLayout;
        calendarScrollView = gScrollView;
        calendarManagerListener = gListener;
        // today must be set first, because selectedDay starts out as that same day.
        updateToday();
        selectedDay = today;
        timeToScrollTo = Calendar.getInstance();
    }

    /**
     * Returns true when the normalised current day differs from the stored one, which includes the
     * first call while today is still null.
     */
    private boolean updateToday() {
        Calendar now = Calendar.getInstance();
        DateUtils.dayStart(now);
        if (today == null || !today.equals(now)) {
            today = now;
            return true;
        }
        return false;
    }

    public void setCalendarLayout(LinearLayout gCalendarLayout, HorizontalScrollView gCalendarScrollView) {
        this.calendarLayout = gCalendarLayout;
        this.calendarScrollView = gCalendarScrollView;
    }

    /**
     * Rebuilds the strip only when the date has changed since the last check, for example after
     * the fragment was paused across a day boundary.
     */
    public void onFragmentResume() {
        if (updateToday()){
            timeToScrollTo = Calendar.getInstance();
            showCalendar();
            calendarManagerListener.showDay();
        }
    }


    @Override
    public void onOverscrollRight() {
        // Stops one short of the last child because the last day has no following day, so
        // overscrolling right on the last tile does nothing.
        for (int i = 0; i < calendarLayout.getChildCount() - 1; i++) {
            EpgCalendarItem item = (EpgCalendarItem) calendarLayout.getChildAt(i);
            if (item.isSelected()) {
                EpgCalendarItem newItem = (EpgCalendarItem) calendarLayout.getChildAt(i + 1);
                // Moving forward sends the listener to the start of the new day.
                Calendar timeToScrollTo = DateUtils.dayStart(newItem.getDate());
                setItemSelected(newItem, timeToScrollTo, false);
                break;
            }
        }
    }

    @Override
    public void onOverscrollLeft() {
        // Starts at 1 because the first day has no earlier neighbour.
        for (int i = 1; i < calendarLayout.getChildCount(); i++) {
            EpgCalendarItem item = (EpgCalendarItem) calendarLayout.getChildAt(i);
            if (item.isSelected()) {
                EpgCalendarItem newItem = (EpgCalendarItem) calendarLayout.getChildAt(i - 1);
                // Works on a clone of the tile's date and targets the end of the previous day, so
                // moving backward continues from where that day finishes.
                Calendar timeToScrollTo = DateUtils.dayEnd((Calendar) newItem.getDate().clone());
                setItemSelected(newItem, timeToScrollTo, false);
                break;
            }
        }
    }

    /**
     * gSelectedDay is in epoch milliseconds; it replaces the previous selection before the strip
     * is rebuilt.
     */
    public void showCalendar(long gSelectedDay) {
        selectedDay = Calendar.getInstance();
        selectedDay.setTimeInMillis(gSelectedDay);
        showCalendar();
    }

    public void showCalendar() {
        Config conf = DI.i().getConf();
        int hoursBack = conf.getEpgHoursBack();
        int hoursForward = conf.getEpgHoursForward();
        // A zero or negative window on either side means no day strip. It is made invisible, still
        // keeping its space, and the listener shows the day directly.
        if (hoursBack <= 0 || hoursForward <= 0) {
            calendarLayout.setVisibility(View.INVISIBLE);
            calendarManagerListener.showDay();
            return;
        }

        // Example: hoursBack 48 and hoursForward 24 at Wednesday 10:00 give a window from Monday
        // 10:00 to Thursday 10:00.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, -hoursBack);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.HOUR_OF_DAY, +hoursForward);

        // Old tiles are removed so that repeated calls rebuild the strip instead of appending to
        // it.
        calendarLayout.removeAllViews();

        // A selection earlier than the window is clamped to the first day of the window.
        if (selectedDay.before(start)) {
            selectedDay.setTimeInMillis(start.getTimeInMillis());
            DateUtils.dayStart(selectedDay);
        }

        EpgCalendarItem selectedItem = null;
        Calendar day = (Calendar) start.clone();
        // Each pass normalises day with DateUtils.dayStart, adds a tile and advances one date,
        // until day is no longer before end. A tile becomes the selection only when its date
        // equals selectedDay.
        while (day.before(end)) {
            day = DateUtils.dayStart(day);
            EpgCalendarItem item = addCalendarItem(day);
            if (day.equals(selectedDay)) {
                selectedItem = item;
            }
            day.add(Calendar.DATE, 1);
        }

        calendarLayout.setVisibility(View.VISIBLE);
        // If no tile matched, selectedItem is null and setItemSelected returns without selecting
        // or notifying. Otherwise the strip jumps to the tile without animation.
        setItemSelected(selectedItem, Calendar.getInstance(), false);
    }

    private EpgCalendarItem addCalendarItem(Calendar gDay) {
        EpgCalendarItem item = new EpgCalendarItem(calendarLayout.getContext());
        item.setDate(gDay);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCalendarItemClicked(v);
            }
        });
        calendarLayout.addView(item);
        // The layout params are read after addView, because the LinearLayout supplies them only
        // once the tile is attached.
        ViewGroup.LayoutParams lp = item.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        item.setLayoutParams(lp);
        return item;
    }

    private void onCalendarItemClicked(View v) {
        EpgCalendarItem item = (EpgCalendarItem) v;
        // Clicking today scrolls to the current time and any other day passes null; both cases
        // animate the strip.
        if (DateUtils.isToday(item.getDate())) {
            setItemSelected(item, Calendar.getInstance(), true);
        } else {
            setItemSelected(item, null, true);
        }
    }

    private void setItemSelected(final EpgCalendarItem gItem, Calendar gTimeToScrollTo, final boolean gSmoothScrollToTime) {
        // Returns early for a null tile or one already selected, so choosing the current day again
        // neither notifies nor scrolls.
        if (gItem == null || gItem.isSelected())
            return;

        for (int i = 0; i < calendarLayout.getChildCount(); i++) {
            ((EpgCalendarItem) calendarLayout.getChildAt(i)).setSelected(false);
        }
        gItem.setSelected(true);
        // State is stored before showDay, because the listener reads it back through the getters.
        selectedDay = gItem.getDate();
        timeToScrollTo = gTimeToScrollTo;
        calendarManagerListener.showDay();
        // Centering waits for the next global layout because newly added tiles have no left and
        // right positions yet. Example: a tile spanning 300 to 400 in a 600-wide scroll view gives
        // a middle of 350 and a scrollX of 50.
        calendarScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int itemMiddle = (gItem.getLeft() + gItem.getRight()) / 2;
                final int scrollX = itemMiddle - calendarScrollView.getWidth() / 2;
                if (gSmoothScrollToTime) {
                    calendarScrollView.smoothScrollTo(scrollX, 0);
                } else {
                    calendarScrollView.scrollTo(scrollX, 0);
                }
                // The observer is removed after its first run, so later layouts do not pull the
                // strip back to this tile.
                calendarScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void setCalendarManagerListener(CalendarManagerListener gListener) {
        this.calendarManagerListener = gListener;
    }

    public Calendar getSelectedDay() {
        return selectedDay;
    }

    public Calendar getTimeToScrollTo() {
        return timeToScrollTo;
    }

    /**
     * showDay is called only after the selected day and the scroll time have been stored.
     */
    public interface CalendarManagerListener {
        public void showDay();
    }

}
