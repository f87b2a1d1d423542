/*
 * Binds PlayerActivity's playerView to the view with id player_view and sets it back to null in
 * reset; findRequiredView fails the injection if the layout lacks that id.
 */
package tv.melnolia.android.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import tv.melnolia.android.R;

public class PlayerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final tv.melnolia.android.view.activity.PlayerActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.player_view, "field 'playerView'");
    target.playerView = (SimpleExoPlayerView) view;
  }

  public static void reset(tv.melnolia.android.view.activity.PlayerActivity target) {
    target.playerView = null;
  }
}
