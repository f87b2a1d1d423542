/*
 * Binds view references from an inflated layout into the fields of an InfoDetailFragment, and
 * clears them again. inject looks up each id through the finder on the source, casts the view to
 * the field's widget type and assigns it. It then attaches a click handler on the retry view that
 * calls the fragment's onTryAgainClick. reset nulls the same view fields that inject filled. Both
 * methods must stay in step with the fragment's annotated fields and the layout's widget types.
 */
package tv.melnolia.android.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.melnolia.android.R;

public class InfoDetailFragment$$ViewInjector {
  /**
   * findRequiredView fails with an error that quotes the given text when the id is absent from the
   * source, so a layout lacking any of these ids stops injection at that lookup.
   */
  public static void inject(ButterKnife.Finder finder, final InfoDetailFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_detail_director, "field 'rlDirector'");
    target.rlDirector = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_detail_director, "field 'tvDirector'");
    target.tvDirector = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_detail_actors, "field 'rlActors'");
    target.rlActors = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_detail_actors, "field 'tvActors'");
    target.tvActors = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_detail_desription, "field 'tvDescription'");
    target.tvDescription = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_detail_trailer, "field 'rlImage'");
    target.rlImage = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_detail_trailer, "field 'ivImage'");
    target.ivImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rl_play_trailer, "field 'rlTrailerBtn'");
    target.rlTrailerBtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_detail_trailer_title, "field 'tvTrailerTitle'");
    target.tvTrailerTitle = (TextView) view;
    // The rlContent field is declared as a LinearLayout, so the cast here must match that type and
    // the layout's actual widget, whatever the prefix suggests.
    view = finder.findRequiredView(source, R.id.rl_detail_info_content, "field 'rlContent'");
    target.rlContent = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_detail_info, "field 'llMain'");
    target.llMain = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_loading, "field 'llLoading'");
    target.llLoading = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_error, "field 'llError'");
    target.llError = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.rl_main, "field 'rlMain'");
    target.rlMain = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.scroll_info_detail, "field 'scrollView'");
    target.scrollView = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.ll_source, "field 'llSource'");
    target.llSource = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_source, "field 'tvSource'");
    target.tvSource = (TextView) view;
    // The retry view is looked up only to attach its listener; no field keeps it, so reset has
    // nothing to clear for it and the listener stays on the view.
    view = finder.findRequiredView(source, R.id.error_try_again, "method 'onTryAgainClick'");
    // The debouncing listener drops further clicks that arrive before the previous one has been
    // handled, so a quick double tap triggers one reload.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onTryAgainClick();
        }
      });
  }

  /**
   * Only the fields are cleared; listeners set on the views during inject are left in place.
   */
  public static void reset(InfoDetailFragment target) {
    target.rlDirector = null;
    target.tvDirector = null;
    target.rlActors = null;
    target.tvActors = null;
    target.tvDescription = null;
    target.rlImage = null;
    target.ivImage = null;
    target.rlTrailerBtn = null;
    target.tvTrailerTitle = null;
    target.rlContent = null;
    target.llMain = null;
    target.llLoading = null;
    target.llError = null;
    target.rlMain = null;
    target.scrollView = null;
    target.llSource = null;
    target.tvSource = null;
  }
}
