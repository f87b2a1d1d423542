/*
 * Binds the six DetailFragment view fields by id and clears them again. inject looks up each view
 * as required, so a layout missing any of these ids fails at injection. reset sets every bound
 * field to null, so the fragment drops its view references.
 */
package tv.melnolia.android.view.fragment;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.melnolia.android.R;
import tv.melnolia.android.view.view.ScrollViewWithMotionEvent;
import tv.melnolia.android.view.view.WrapContentHeightViewPager;

public class DetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DetailFragment target, Object source) {
    View view;
    // Each cast assumes the view under that id is of that type; a different widget under the same
    // id fails with a ClassCastException.
    view = finder.findRequiredView(source, R.id.fl_detail_video, "field 'flVideo'");
    target.flVideo = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.scroll_detail, "field 'scrollView'");
    target.scrollView = (ScrollViewWithMotionEvent) view;
    view = finder.findRequiredView(source, R.id.tv_detail_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_detail_subtitle, "field 'tvSubtitle'");
    target.tvSubtitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tl_detail, "field 'tabs'");
    target.tabs = (TabLayout) view;
    view = finder.findRequiredView(source, R.id.pager_detail, "field 'pager'");
    target.pager = (WrapContentHeightViewPager) view;
  }

  public static void reset(DetailFragment target) {
    target.flVideo = null;
    target.scrollView = null;
    target.tvTitle = null;
    target.tvSubtitle = null;
    target.tabs = null;
    target.pager = null;
  }
}
