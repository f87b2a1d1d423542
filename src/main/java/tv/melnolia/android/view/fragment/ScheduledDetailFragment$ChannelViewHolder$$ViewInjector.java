/*
 * Fills the thirteen view fields of a ScheduledDetailFragment.ChannelViewHolder from one list row,
 * and clears them again.
 */
package tv.melnolia.android.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.melnolia.android.R;

public class ScheduledDetailFragment$ChannelViewHolder$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, so a row layout missing any of these ids fails here
   * with the quoted field name instead of leaving a null field for getView to hit later. The cast
   * after each lookup fails if the id names a view of another type. Two button groups follow the
   * same pattern: a container, an icon, a label and a progress bar, with the second set suffixed
   * with 2.
   */
  public static void inject(ButterKnife.Finder finder, final ScheduledDetailFragment.ChannelViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_scheduled_title, "field 'tvScheduledTitle'");
    target.tvScheduledTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_scheduled_subtitle, "field 'tvScheduledSubtitle'");
    target.tvScheduledSubtitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_scheduled_subtitle_2, "field 'tvScheduledSubtitle2'");
    target.tvScheduledSubtitle2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_scheduled_btn, "field 'rlScheduledBtn'");
    target.rlScheduledBtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_scheduled, "field 'ivScheduled'");
    target.ivScheduled = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_scheduled_btn, "field 'tvBtnText'");
    target.tvBtnText = (TextView) view;
    view = finder.findRequiredView(source, R.id.progress_scheduled, "field 'progress'");
    target.progress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.rl_scheduled_content, "field 'rlContent'");
    target.rlContent = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_scheduled_btn_2, "field 'rlScheduledBtn2'");
    target.rlScheduledBtn2 = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_scheduled_2, "field 'ivScheduled2'");
    target.ivScheduled2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_scheduled_btn_2, "field 'tvBtnText2'");
    target.tvBtnText2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.progress_scheduled_2, "field 'progress2'");
    target.progress2 = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.tv_live, "field 'tvLive'");
    target.tvLive = (TextView) view;
  }

  /**
   * Sets every field that inject filled back to null, in the same order. A holder reset this way
   * must be injected again before its row can be bound.
   */
  public static void reset(ScheduledDetailFragment.ChannelViewHolder target) {
    target.tvScheduledTitle = null;
    target.tvScheduledSubtitle = null;
    target.tvScheduledSubtitle2 = null;
    target.rlScheduledBtn = null;
    target.ivScheduled = null;
    target.tvBtnText = null;
    target.progress = null;
    target.rlContent = null;
    target.rlScheduledBtn2 = null;
    target.ivScheduled2 = null;
    target.tvBtnText2 = null;
    target.progress2 = null;
    target.tvLive = null;
  }
}
