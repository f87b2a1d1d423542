/*
 * Fills a SearchFragment.ChannelViewHolder from one inflated search_list_item row. inject looks up
 * thirteen required ids and casts each to its holder field's type, and reset nulls those same
 * thirteen fields. The holder constructor calls ButterKnife.inject(this, view), which reaches this
 * inject once per newly inflated row; recycled rows reuse the holder kept in the view tag and are
 * not injected again. No listeners are set here, because the adapter attaches rlBtn's click
 * handler each time it binds a row.
 */
package tv.melnolia.android.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import tv.melnolia.android.R;

public class SearchFragment$ChannelViewHolder$$ViewInjector {
  /**
   * A row layout that lacks any of these ids fails the lookup with the quoted description. ll_csfd
   * is cast to LinearLayout even though its field is named rlCsfd, so that element must be a
   * LinearLayout in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final tv.melnolia.android.view.fragment.SearchFragment.ChannelViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_rating_icon, "field 'ivRatingIcon'");
    target.ivRatingIcon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.search_image, "field 'poster'");
    target.poster = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.search_name, "field 'name'");
    target.name = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.search_subtitle, "field 'subtitle'");
    target.subtitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.search_channel, "field 'channel'");
    target.channel = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.search_time_date, "field 'timeDate'");
    target.timeDate = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_csfd_score, "field 'tvCsfdScore'");
    target.tvCsfdScore = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.rl_search_item_land, "field 'rlBtn'");
    target.rlBtn = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_search_info, "field 'rlSearchInfo'");
    target.rlSearchInfo = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ll_csfd, "field 'rlCsfd'");
    target.rlCsfd = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.rl_search_content, "field 'rlContent'");
    target.rlContent = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_total_count, "field 'tvTotalCount'");
    target.tvTotalCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_live, "field 'tvLive'");
    target.tvLive = (android.widget.TextView) view;
  }

  /**
   * Clears the thirteen references and nothing else; the views keep whatever visibility, text and
   * listeners the adapter last gave them.
   */
  public static void reset(tv.melnolia.android.view.fragment.SearchFragment.ChannelViewHolder target) {
    target.ivRatingIcon = null;
    target.poster = null;
    target.name = null;
    target.subtitle = null;
    target.channel = null;
    target.timeDate = null;
    target.tvCsfdScore = null;
    target.rlBtn = null;
    target.rlSearchInfo = null;
    target.rlCsfd = null;
    target.rlContent = null;
    target.tvTotalCount = null;
    target.tvLive = null;
  }
}
