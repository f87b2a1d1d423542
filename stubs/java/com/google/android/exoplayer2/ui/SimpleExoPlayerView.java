// Stand-in for com.google.android.exoplayer2.ui.SimpleExoPlayerView (ExoPlayer UI; exoplayer-ui 2.19.1, the only
// version served, no longer has it): a plain view that shows the player's video on its own SurfaceView.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class SimpleExoPlayerView extends FrameLayout {

    private final SurfaceView surfaceView;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(Player player) {
        player.setVideoSurfaceView(surfaceView);
    }
}
