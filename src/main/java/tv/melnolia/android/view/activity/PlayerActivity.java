/*
 * Plays the single URL passed to start in a full-screen window, with an ExoVideoManager bound to
 * the injected player view. Lifecycle calls are passed on to the manager, and its callbacks close
 * the activity when the stream ends, on an error, and when a pause runs out.
 */
package tv.melnolia.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import tv.melnolia.android.R;
import tv.melnolia.android.utils.ExoVideoManager;

/**
 * Full-screen player for one stream URL; Back, the end of the stream or an error closes it.
 */
public class PlayerActivity extends Activity implements ExoVideoManager.VideoListener {

    private static final String EXTRA_URL = "url";

    @InjectView(R.id.player_view)
    SimpleExoPlayerView playerView;

    private ExoVideoManager videoManager;

    /**
     * The URL travels as the only extra, under EXTRA_URL, and onCreate reads it back.
     */
    public static void start(Activity context, String url) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake during playback and hides the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_player);
        // Injection must run before the manager is built, or playerView would still be null.
        ButterKnife.inject(this);

        videoManager = new ExoVideoManager(playerView);
        videoManager.setVideoListener(this);
        videoManager.setVideoUri(getIntent().getStringExtra(EXTRA_URL));
        videoManager.startVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoManager.onDestroyView();
    }

    @Override
    public void onVideoError(String errorMessage) {
        // The message passed in is not shown; every error gets the same generic text before the
        // activity closes.
        Toast.makeText(this, R.string.video_unknown_error, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onVideoPositionChanged(int position, int duration) {
    }

    @Override
    public void onVideoBuffering(int percent) {
    }

    @Override
    public void onVideoReady() {
    }

    @Override
    public void onVideoStreamEnd() {
        finish();
    }

    @Override
    public void onVideoStartedStateChanged(int state) {
    }

    @Override
    public void onPauseExpired() {
        finish();
    }
}
