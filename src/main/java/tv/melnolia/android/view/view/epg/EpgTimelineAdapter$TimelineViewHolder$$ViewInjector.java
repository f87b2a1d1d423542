/*
 * Binds the hour label and the divider view of an EpgTimelineAdapter.TimelineViewHolder for
 * ButterKnife; reset clears both fields.
 */
package tv.melnolia.android.view.view.epg;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.melnolia.android.R;

public class EpgTimelineAdapter$TimelineViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final tv.melnolia.android.view.view.epg.EpgTimelineAdapter.TimelineViewHolder target, Object source) {
    View view;
    // Both ids are required, and a missing one fails with the quoted field description.
    view = finder.findRequiredView(source, R.id.hour, "field 'hour'");
    target.hour = (TextView) view;
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
  }

  public static void reset(tv.melnolia.android.view.view.epg.EpgTimelineAdapter.TimelineViewHolder target) {
    target.hour = null;
    target.divider = null;
  }
}
