/*
 * Binds the views of an EpgFragment layout to the fragment's fields and click methods through
 * ButterKnife. inject looks up each required view by id in the source, casts it to the field's
 * declared type and assigns it. It also attaches click listeners that forward to
 * onPlayButtonClicked, onTvExpandCollapse and onReloadPressed. reset nulls the same fields when
 * the fragment's view goes away. The listeners stay on the old views.
 */
package tv.melnolia.android.view.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.melnolia.android.R;
import tv.melnolia.android.view.view.MyHorizontalScrollView;
import tv.melnolia.android.view.view.MyVerticalScrollView;
import tv.melnolia.android.view.view.epg.EpgGridView;
import tv.melnolia.android.view.view.epg.TimelineGridView;
import tv.melnolia.android.view.view.grid.GridView;

public class EpgFragment$$ViewInjector {
  /**
   * Every lookup is required, so a layout that lacks any of these ids makes inject fail rather
   * than leave a field null. The quoted text names the field or method in that failure message.
   * Each cast throws ClassCastException if the layout uses a different view class for that id.
   */
  public static void inject(ButterKnife.Finder finder, final EpgFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.epg, "field 'epgView'");
    target.epgView = view;
    view = finder.findRequiredView(source, R.id.loading, "field 'loadingView'");
    target.loadingView = view;
    view = finder.findRequiredView(source, R.id.error, "field 'errorView'");
    target.errorView = view;
    // The same lookup as the others, written as one expression; the result is cast straight to
    // MyVerticalScrollView.
    target.verticalGridScrollView = (MyVerticalScrollView) finder.findRequiredView(source,
        R.id.vertical_grid_scrollview, "field 'verticalGridScrollView'");
    view = finder.findRequiredView(source, R.id.channel_scrollview, "field 'channelScrollView'");
    target.channelScrollView = (MyVerticalScrollView) view;
    view = finder.findRequiredView(source, R.id.channel_grid, "field 'channelGrid'");
    target.channelGrid = (GridView) view;
    view = finder.findRequiredView(source, R.id.timeline_scrollview, "field 'timelineScrollView'");
    target.timelineScrollView = (MyHorizontalScrollView) view;
    view = finder.findRequiredView(source, R.id.timeline_grid, "field 'timelineGrid'");
    target.timelineGrid = (TimelineGridView) view;
    view = finder.findRequiredView(source, R.id.horizontal_grid_scrollview, "field 'horizontalGridScrollView'");
    target.horizontalGridScrollView = (MyHorizontalScrollView) view;
    view = finder.findRequiredView(source, R.id.grid, "field 'epgGrid'");
    target.epgGrid = (EpgGridView) view;
    view = finder.findRequiredView(source, R.id.detail_container, "field 'detailContainer'");
    target.detailContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.detail_pager, "field 'detailPager'");
    target.detailPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.detail_pager_glass, "field 'detailPagerGlass'");
    target.detailPagerGlass = view;
    view = finder.findRequiredView(source, R.id.play_button, "field 'playButton' and method 'onPlayButtonClicked'");
    target.playButton = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // reaches onPlayButtonClicked once. The target is captured as final for use inside the
    // listener.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPlayButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.play_button_arrow, "field 'playButtonArrow'");
    target.playButtonArrow = view;
    view = finder.findRequiredView(source, R.id.channel_logo, "field 'channelLogo'");
    target.channelLogo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.selected_day, "field 'selectedDay'");
    target.selectedDay = (TextView) view;
    view = finder.findRequiredView(source, R.id.calendar_layout, "field 'calendarLayout'");
    target.calendarLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.calendar_scrollview, "field 'calendarScrollView'");
    target.calendarScrollView = (HorizontalScrollView) view;
    view = finder.findRequiredView(source, R.id.expand_collapse_action, "field 'tvExpandCollapse' and method 'onTvExpandCollapse'");
    target.tvExpandCollapse = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTvExpandCollapse();
        }
      });
    // The retry button has no field; only its click handler is wired, and reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.error_try_again, "method 'onReloadPressed'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onReloadPressed();
        }
      });
  }

  /**
   * Clears only the view fields set by inject; the click listeners remain on the detached views.
   */
  public static void reset(EpgFragment target) {
    target.epgView = null;
    target.loadingView = null;
    target.errorView = null;
    target.verticalGridScrollView = null;
    target.channelScrollView = null;
    target.channelGrid = null;
    target.timelineScrollView = null;
    target.timelineGrid = null;
    target.horizontalGridScrollView = null;
    target.epgGrid = null;
    target.detailContainer = null;
    target.detailPager = null;
    target.detailPagerGlass = null;
    target.playButton = null;
    target.playButtonArrow = null;
    target.channelLogo = null;
    target.selectedDay = null;
    target.calendarLayout = null;
    target.calendarScrollView = null;
    target.tvExpandCollapse = null;
  }
}
