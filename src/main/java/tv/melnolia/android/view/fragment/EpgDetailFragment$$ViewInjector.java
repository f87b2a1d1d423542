/*
 * Binds the programme detail fragment's name, duration and text views by id and sends clicks on
 * the detail area to onRlClicked. The click goes through ButterKnife's debouncing listener, which
 * ignores a second click that comes right after the first. reset clears the three text fields but
 * leaves the click listener in place.
 */
package tv.melnolia.android.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.melnolia.android.R;

public class EpgDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EpgDetailFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.duration, "field 'duration'");
    target.duration = (TextView) view;
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = (TextView) view;
    // The detail area is looked up only to attach the click listener; no field keeps it.
    view = finder.findRequiredView(source, R.id.rl_epg_detail, "method 'onRlClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onRlClicked();
        }
      });
  }

  public static void reset(EpgDetailFragment target) {
    target.name = null;
    target.duration = null;
    target.text = null;
  }
}
