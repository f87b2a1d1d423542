/*
 * Binds the single channel_logo ImageView of a channel list item to ChannelViewHolder.logo; reset
 * clears it again. A missing view fails the required lookup.
 */
package tv.melnolia.android.view.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import tv.melnolia.android.R;

public class EpgFragment$ChannelViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EpgFragment.ChannelViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.channel_logo, "field 'logo'");
    target.logo = (ImageView) view;
  }

  public static void reset(EpgFragment.ChannelViewHolder target) {
    target.logo = null;
  }
}
