/*
 * Binds the three views of the scheduled-list layout to fields of ScheduledDetailFragment and
 * clears them again. inject looks each view up by id through the ButterKnife finder and casts it
 * to the field's type. reset sets the same three fields to null, so no view reference outlives the
 * layout once it is called.
 */
package tv.melnolia.android.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import tv.melnolia.android.R;

public class ScheduledDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ScheduledDetailFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_scheduled, "field 'lvScheduled'");
    target.lvScheduled = (ListView) view;
    view = finder.findRequiredView(source, R.id.ll_loading, "field 'llLoading'");
    target.llLoading = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.rl_main, "field 'rlMain'");
    target.rlMain = (RelativeLayout) view;
  }

  public static void reset(ScheduledDetailFragment target) {
    target.lvScheduled = null;
    target.llLoading = null;
    target.rlMain = null;
  }
}
