/*
 * Binds the eight child views of one similar-list row to a row holder's fields by id, so the
 * adapter can fill a recycled row without searching for its views again. Reset drops those
 * references.
 */
package tv.melnolia.android.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.melnolia.android.R;

public class SimilarDetailFragment$ChannelViewHolder$$ViewInjector {
  /**
   * Each lookup requires the view; a row layout missing any of these ids fails here instead of
   * leaving a null field.
   */
  public static void inject(ButterKnife.Finder finder, SimilarDetailFragment.ChannelViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.similar_name, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.similar_subtitle, "field 'tvSubtitle'");
    target.tvSubtitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.similar_subtitle_2, "field 'tvSubtitle2'");
    target.tvSubtitle2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.similar_image, "field 'ivImage'");
    target.ivImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rl_similar_texts, "field 'rlContent'");
    target.rlContent = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_total_count, "field 'rlTotalCount'");
    target.rlTotalCount = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_total_count, "field 'tvTotalCount'");
    target.tvTotalCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_live, "field 'tvLive'");
    target.tvLive = (TextView) view;
  }

  /**
   * Nulls the same fields that inject fills.
   */
  public static void reset(SimilarDetailFragment.ChannelViewHolder target) {
    target.tvTitle = null;
    target.tvSubtitle = null;
    target.tvSubtitle2 = null;
    target.ivImage = null;
    target.rlContent = null;
    target.rlTotalCount = null;
    target.tvTotalCount = null;
    target.tvLive = null;
  }
}
