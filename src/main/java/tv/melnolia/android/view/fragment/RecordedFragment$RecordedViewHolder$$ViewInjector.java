/*
 * Binds the twelve views of one recorded-list row into a RecordedViewHolder, looking each up by id
 * in the row layout passed as source. Each lookup uses findRequiredView, so a row layout lacking
 * any of these ids fails at bind time rather than later with a null field. The description strings
 * name the holder field for that failure message. reset nulls exactly the fields inject assigns.
 * Each lookup casts to the holder field's declared widget type, so the layout must use matching
 * widget classes for these ids.
 */
package tv.melnolia.android.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.melnolia.android.R;

public class RecordedFragment$RecordedViewHolder$$ViewInjector {
  /**
   * The holder constructor calls this once per inflated row, and the adapter then reuses the
   * filled holder through the row view's tag.
   */
  public static void inject(final ButterKnife.Finder finder, final RecordedFragment.RecordedViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_rating_icon, "field 'ivRatingIcon'");
    target.ivRatingIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.recorded_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.recorded_subtitle, "field 'subtitle'");
    target.subtitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.recorded_subtitle_2, "field 'subtitle2'");
    target.subtitle2 = (TextView) view;
    // The rlBtn field is bound from the rl_recorded_item_land id, not from an id containing its
    // own name.
    view = finder.findRequiredView(source, R.id.rl_recorded_item_land, "field 'rlBtn'");
    target.rlBtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_csfd, "field 'rlCsfd'");
    target.rlCsfd = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_csfd_score, "field 'tvCsfdScore'");
    target.tvCsfdScore = (TextView) view;
    view = finder.findRequiredView(source, R.id.recorded_image, "field 'image'");
    target.image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rl_recorded_content, "field 'rlContent'");
    target.rlContent = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_recorded_delete, "field 'tvDelete'");
    target.tvDelete = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_recorded_detail, "field 'tvDetail'");
    target.tvDetail = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_recorded_subtitle_state, "field 'tvState'");
    target.tvState = (TextView) view;
  }

  /**
   * Clears each of the twelve fields assigned in inject, in the same order.
   */
  public static void reset(RecordedFragment.RecordedViewHolder target) {
    target.ivRatingIcon = null;
    target.title = null;
    target.subtitle = null;
    target.subtitle2 = null;
    target.rlBtn = null;
    target.rlCsfd = null;
    target.tvCsfdScore = null;
    target.image = null;
    target.rlContent = null;
    target.tvDelete = null;
    target.tvDetail = null;
    target.tvState = null;
  }
}
