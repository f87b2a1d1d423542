/*
 * Looks up the fragment's list, limit text and empty-state text by id in the given source and
 * assigns them to its fields. It also wires list row clicks to listItemClick. findRequiredView
 * takes a description string that names the field, so an error for a missing view says which field
 * it was. reset undoes every assignment that inject makes.
 */
package tv.melnolia.android.view.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

import tv.melnolia.android.R;

public class RecordedFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final RecordedFragment target, Object source) {
    View view;
    // The list view gets both the field assignment and the item-click listener, which is why the
    // description names the field and the method.
    view = finder.findRequiredView(source, R.id.lv_recorded, "field 'list' and method 'listItemClick'");
    target.list = (ObservableListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          // Only the row position is forwarded. The parent, the clicked view and the row id are
          // dropped.
          target.listItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_limit_recorded, "field 'tvLimit'");
    target.tvLimit = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_empty_recorded, "field 'tvEmptyRecorded'");
    target.tvEmptyRecorded = (TextView) view;
  }

  /**
   * Must null the same three fields inject sets, so the fragment keeps no view references after
   * its view is gone.
   */
  public static void reset(RecordedFragment target) {
    target.list = null;
    target.tvLimit = null;
    target.tvEmptyRecorded = null;
  }
}
