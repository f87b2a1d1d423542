/*
 * Binds and unbinds the two text views of an EpgCalendarItem for ButterKnife: inject looks up each
 * required view by id in source and assigns it to the target's field, and reset clears both
 * fields.
 */
package tv.melnolia.android.view.view.epg;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.melnolia.android.R;

public class EpgCalendarItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final tv.melnolia.android.view.view.epg.EpgCalendarItem target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so both
    // views must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.day_week, "field 'dayWeekView'");
    target.dayWeekView = (TextView) view;
    view = finder.findRequiredView(source, R.id.day_month, "field 'dayMonthView'");
    target.dayMonthView = (TextView) view;
  }

  public static void reset(tv.melnolia.android.view.view.epg.EpgCalendarItem target) {
    target.dayWeekView = null;
    target.dayMonthView = null;
  }
}
