/*
 * Binds the name, duration and live-badge text views of an EpgGridAdapter.EpgViewHolder from a
 * source view for ButterKnife; reset clears the three fields again.
 */
package tv.melnolia.android.view.view.epg;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.melnolia.android.R;

public class EpgGridAdapter$EpgViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final tv.melnolia.android.view.view.epg.EpgGridAdapter.EpgViewHolder target, Object source) {
    View view;
    // Each lookup fails with the quoted field description if the layout lacks that id.
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.duration, "field 'duration'");
    target.duration = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_live, "field 'tvLive'");
    target.tvLive = (TextView) view;
  }

  public static void reset(tv.melnolia.android.view.view.epg.EpgGridAdapter.EpgViewHolder target) {
    target.name = null;
    target.duration = null;
    target.tvLive = null;
  }
}
