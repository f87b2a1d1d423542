/*
 * Binds the views of the similar-items layout to the fragment's fields by id, and connects list
 * row taps and the retry button to the fragment's handlers. Inject must run on the inflated view
 * before the fragment touches those fields, and reset clears the same fields afterwards.
 */
package tv.melnolia.android.view.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

import tv.melnolia.android.R;

public class SimilarDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SimilarDetailFragment target, Object source) {
    View view;
    // The description string names the field and method bound to this id, for the error
    // ButterKnife raises when the view is missing.
    view = finder.findRequiredView(source, R.id.lv_similar, "field 'list' and method 'onSimilarItemClick'");
    target.list = (ObservableListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the tapped row's position is forwarded; the view, parent and row id are dropped.
          target.onSimilarItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_loading, "field 'llLoading'");
    target.llLoading = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_error, "field 'llError'");
    target.llError = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_no_data, "field 'llNoData'");
    target.llNoData = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.rl_main, "field 'rlMain'");
    target.rlMain = (RelativeLayout) view;
    // The retry button is not stored in any field, so reset has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.error_try_again, "method 'onTryAgainClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onTryAgainClick();
        }
      });
  }

  /**
   * Only the field references are cleared; listeners set in inject stay on their views.
   */
  public static void reset(SimilarDetailFragment target) {
    target.list = null;
    target.llLoading = null;
    target.llError = null;
    target.llNoData = null;
    target.rlMain = null;
  }
}
