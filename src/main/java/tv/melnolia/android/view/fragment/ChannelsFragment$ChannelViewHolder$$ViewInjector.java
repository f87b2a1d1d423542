/*
 * Binds the ten subviews of one channel row layout into a ChannelViewHolder. Each view is looked
 * up by id as a required view, cast to its widget type and stored in the matching holder field.
 * reset nulls the same ten fields. The holder constructor calls this binding once per inflated
 * row, and the adapter then reuses the filled holder through the row's tag.
 */
package tv.melnolia.android.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.melnolia.android.R;

public class ChannelsFragment$ChannelViewHolder$$ViewInjector {
  /**
   * Casts assume each id resolves to the widget type declared for its field, so changing a view's
   * type in the row layout breaks the cast here.
   */
  public static void inject(ButterKnife.Finder finder, final ChannelsFragment.ChannelViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_rating_icon, "field 'ivRatingIcon'");
    target.ivRatingIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.channel_logo, "field 'logo'");
    target.logo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.channel_name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.channel_progress, "field 'progress'");
    target.progress = (ProgressBar) view;
    // The channel_duration view ends up in the field called detail, which the adapter fills with
    // the programme subtitle.
    view = finder.findRequiredView(source, R.id.channel_duration, "field 'detail'");
    target.detail = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_list_item_land, "field 'rlLand'");
    target.rlLand = (RelativeLayout) view;
    // This rating text and the rating icon bound first are shown together only for landscape rows
    // with a positive score.
    view = finder.findRequiredView(source, R.id.tv_csfd_score, "field 'tvCsfdScore'");
    target.tvCsfdScore = (TextView) view;
    view = finder.findRequiredView(source, R.id.channel_image, "field 'ivPoster'");
    target.ivPoster = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rl_main_content, "field 'rlContent'");
    target.rlContent = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_live, "field 'tvLive'");
    target.tvLive = (TextView) view;
  }

  /**
   * Nulls every holder field bound in inject, in the same order.
   */
  public static void reset(ChannelsFragment.ChannelViewHolder target) {
    target.ivRatingIcon = null;
    target.logo = null;
    target.name = null;
    target.progress = null;
    target.detail = null;
    target.rlLand = null;
    target.tvCsfdScore = null;
    target.ivPoster = null;
    target.rlContent = null;
    target.tvLive = null;
  }
}
