/*
 * Binds SearchFragment's views and click handlers from its inflated layout. inject looks up each
 * id through the Butter Knife finder, casts the view to its field's type, and attaches listeners
 * that forward to fragment methods; reset nulls the fields again. ButterKnife.inject(this,
 * rootView) in SearchFragment.onCreateView reaches inject, so that layout must contain every id
 * used here.
 */
package tv.melnolia.android.view.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import tv.melnolia.android.R;

public class SearchFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final tv.melnolia.android.view.fragment.SearchFragment target, Object source) {
    View view;
    // Every lookup is required: if the layout lacks the id, it fails with the quoted description
    // rather than leaving the field null, and a view of another class fails at the cast.
    view = finder.findRequiredView(source, R.id.search1, "field 'list' and method 'listItemClick'");
    target.list = (com.github.ksoichiro.android.observablescrollview.ObservableListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the tapped row's position reaches the fragment; the parent, row view and row id
          // are dropped.
          target.listItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.rl_search_top, "field 'rlSearchTop'");
    target.rlSearchTop = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.search_tab1, "field 'rlTab1' and method 'tab1Click'");
    target.rlTab1 = (android.widget.RelativeLayout) view;
    // Tab and retry clicks go through Butter Knife's debouncing listener, which ignores further
    // clicks until the main thread has finished with the current one.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.tab1Click();
        }
      });
    view = finder.findRequiredView(source, R.id.search_tab2, "field 'rlTab2' and method 'tab2Click'");
    target.rlTab2 = (android.widget.RelativeLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.tab2Click();
        }
      });
    view = finder.findRequiredView(source, R.id.tab_underline_1, "field 'underline1'");
    target.underline1 = view;
    view = finder.findRequiredView(source, R.id.tab_underline_2, "field 'underline2'");
    target.underline2 = view;
    view = finder.findRequiredView(source, R.id.ll_loading, "field 'llLoading'");
    target.llLoading = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_error, "field 'llError'");
    target.llError = (android.widget.LinearLayout) view;
    // The retry button is bound to a method only, with no field, so reset has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.error_try_again, "method 'onTryAgainClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTryAgainClick();
        }
      });
  }

  /**
   * Only the view fields are nulled; the listeners set in inject stay on their views.
   */
  public static void reset(tv.melnolia.android.view.fragment.SearchFragment target) {
    target.list = null;
    target.etSearch = null;
    target.rlSearchTop = null;
    target.rlTab1 = null;
    target.rlTab2 = null;
    target.underline1 = null;
    target.underline2 = null;
    target.llLoading = null;
    target.llError = null;
  }
}
