/*
 * Binds the fragment's layout views to its fields and wires its clickable areas to its handler
 * methods, then unbinds them. inject looks up each required view by id in source through the
 * ButterKnife Finder, casts it to the field's type and stores it on target. For each clickable
 * area it also installs a DebouncingOnClickListener that calls the matching method on target.
 * reset nulls every stored view field. inject has to run before the fragment reads any of these
 * fields, and reset only once the fragment no longer needs them, since each field is null
 * afterwards.
 */
package tv.melnolia.android.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import tv.melnolia.android.R;

public class VideoFragment$$ViewInjector {
  /**
   * The text passed with each id only names the field or method for the error findRequiredView
   * throws when the layout lacks that id. A view whose type differs from the field's makes the
   * cast throw ClassCastException. So the layout must supply every id below, each with a
   * compatible view type.
   */
  public static void inject(ButterKnife.Finder finder, final VideoFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_video, "field 'rlVideo'");
    target.rlVideo = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_video_close, "field 'ivClose'");
    target.ivClose = (ImageView) view;
    // This area is both stored in a field and made clickable, so one lookup serves both bindings.
    view = finder.findRequiredView(source, R.id.play_stop_button_area, "field 'flPlayStop' and method 'onPlayStopPressed'");
    target.flPlayStop = (RelativeLayout) view;
    // A DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap calls the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPlayStopPressed();
        }
      });
    view = finder.findRequiredView(source, R.id.thumbnail, "field 'ivThumbnail'");
    target.ivThumbnail = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rl_thumbnail, "field 'rlThumbnail'");
    target.rlThumbnail = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_thumbnail_arrow, "field 'ivThumbnailArrow'");
    target.ivThumbnailArrow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_thumbnail_time, "field 'tvThumbnailTime'");
    target.tvThumbnailTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.progress_secondary, "field 'progressSecondary'");
    target.progressSecondary = (SeekBar) view;
    view = finder.findRequiredView(source, R.id.surface_video, "field 'videoView'");
    target.videoView = (SimpleExoPlayerView) view;
    view = finder.findRequiredView(source, R.id.loading, "field 'loadingView'");
    target.loadingView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.loading_msg, "field 'loadingTextView'");
    target.loadingTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.error, "field 'errorView'");
    target.errorView = (TextView) view;
    view = finder.findRequiredView(source, R.id.panel_top, "field 'panelTop'");
    // The two panels are kept as plain View, so any view type in the layout is accepted here.
    target.panelTop = view;
    view = finder.findRequiredView(source, R.id.panel_bottom, "field 'panelBottom'");
    target.panelBottom = view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.time_to, "field 'tvTimeTo'");
    target.tvTimeTo = (TextView) view;
    view = finder.findRequiredView(source, R.id.time_from, "field 'tvTimeFrom'");
    target.tvTimeFrom = (TextView) view;
    view = finder.findRequiredView(source, R.id.progress_osd, "field 'progressView'");
    target.progressView = (SeekBar) view;
    view = finder.findRequiredView(source, R.id.play_stop_button, "field 'playStopImageView'");
    target.playStopImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.resize_button_area, "field 'rlResizeButtonArea' and method 'onResizePressed'");
    target.rlResizeButtonArea = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onResizePressed();
        }
      });
    view = finder.findRequiredView(source, R.id.resize_button, "field 'ivResizeButton'");
    target.ivResizeButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_sleep_list, "field 'llSleepList'");
    target.llSleepList = (LinearLayout) view;
    // Each sleep row forwards its click to a method on target that selects one sleep option. The
    // zz row instead toggles the list that holds those rows.
    view = finder.findRequiredView(source, R.id.rl_sleep_zz, "field 'rlSleep' and method 'sleepButtonClicked'");
    target.rlSleep = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.sleepButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_sleep_15, "field 'rlSleep15' and method 'onRlSleep15Click'");
    target.rlSleep15 = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRlSleep15Click();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_sleep_30, "field 'rlSleep30' and method 'onRlSleep30Click'");
    target.rlSleep30 = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRlSleep30Click();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_sleep_60, "field 'rlSleep60' and method 'onRlSleep60Click'");
    target.rlSleep60 = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRlSleep60Click();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_sleep_end, "field 'rlSleepEnd' and method 'onRlSleepEndClick'");
    target.rlSleepEnd = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRlSleepEndClick();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_sleep_never, "field 'rlSleepNever' and method 'onRlSleepNeverClick'");
    target.rlSleepNever = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRlSleepNeverClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_going_to_sleep, "field 'tvGoingToSleep'");
    target.tvGoingToSleep = (TextView) view;
    view = finder.findRequiredView(source, R.id.scroll_sleep, "field 'scrollSleep'");
    target.scrollSleep = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.iv_sleep_zz, "field 'ivSleep'");
    target.ivSleep = (ImageView) view;
    // The video overlay and the close area are bound only for clicks, with no field, so reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.video_overlay, "method 'onVideoPressed'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onVideoPressed();
        }
      });
    view = finder.findRequiredView(source, R.id.close_button_area, "method 'clickClose'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickClose();
        }
      });
  }

  /**
   * Only the view fields are nulled. The click listeners set by inject stay on their views, each
   * still holding target, until those views are discarded.
   */
  public static void reset(VideoFragment target) {
    target.rlVideo = null;
    target.ivClose = null;
    target.flPlayStop = null;
    target.ivThumbnail = null;
    target.rlThumbnail = null;
    target.ivThumbnailArrow = null;
    target.tvThumbnailTime = null;
    target.progressSecondary = null;
    target.videoView = null;
    target.loadingView = null;
    target.loadingTextView = null;
    target.errorView = null;
    target.panelTop = null;
    target.panelBottom = null;
    target.titleView = null;
    target.tvTimeTo = null;
    target.tvTimeFrom = null;
    target.progressView = null;
    target.playStopImageView = null;
    target.rlResizeButtonArea = null;
    target.ivResizeButton = null;
    target.llSleepList = null;
    target.rlSleep = null;
    target.rlSleep15 = null;
    target.rlSleep30 = null;
    target.rlSleep60 = null;
    target.rlSleepEnd = null;
    target.rlSleepNever = null;
    target.tvGoingToSleep = null;
    target.scrollSleep = null;
    target.ivSleep = null;
  }
}
