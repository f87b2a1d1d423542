/*
 * Binds the five layout views that BaseActivity declares with @InjectView. inject looks up each
 * view by id in the given source, casts it and stores it in the matching field; reset sets the
 * same fields back to null.
 */
package tv.melnolia.android.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import tv.melnolia.android.R;

// Generated code from Butter Knife. Do not modify!
public class BaseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final tv.melnolia.android.view.activity.BaseActivity target, Object source) {
    View view;
    // The quoted text names the target field in Butter Knife's error report when a required view
    // is absent.
    view = finder.findRequiredView(source, R.id.container, "field 'flContainer'");
    target.flContainer = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.container_detail, "field 'flContainerDetail'");
    target.flContainerDetail = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.rl_container_detail, "field 'rlContainerDetail'");
    target.rlContainerDetail = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.fl_video, "field 'flVideo'");
    target.flVideo = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.rl_tab, "field 'rlTab'");
    target.rlTab = (RelativeLayout) view;
  }

  public static void reset(tv.melnolia.android.view.activity.BaseActivity target) {
    target.flContainer = null;
    target.flContainerDetail = null;
    target.rlContainerDetail = null;
    target.flVideo = null;
    target.rlTab = null;
  }
}
