/*
 * Binds the channel list fragment's views from a view root. It looks up the list and the loading
 * and error layouts by id, stores them in the fragment's fields, and routes list item clicks to
 * listItemClick; reset clears the three fields.
 */
package tv.melnolia.android.view.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import tv.melnolia.android.R;

public class ChannelsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChannelsFragment target, Object source) {
    View view;
    // The text names the field and method bound here, so a missing view can be reported by what it
    // was meant for.
    view = finder.findRequiredView(source, R.id.list, "field 'list' and method 'listItemClick'");
    target.list = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the clicked position is forwarded; the parent view, the row view and the row id
          // are dropped.
          target.listItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_loading, "field 'rlLoading'");
    target.rlLoading = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_error, "field 'rlError'");
    target.rlError = (RelativeLayout) view;
  }

  /**
   * Only the view fields are nulled; the item click listener set in inject stays on the list.
   */
  public static void reset(ChannelsFragment target) {
    target.list = null;
    target.rlLoading = null;
    target.rlError = null;
  }
}
