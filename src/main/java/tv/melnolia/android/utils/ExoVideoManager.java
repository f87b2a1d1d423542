package tv.melnolia.android.utils;

import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

/**
 * Функции плеера на ExoPlayer: the counterpart of VideoManager, with the same methods and callbacks
 */

public class ExoVideoManager {

    private static final int PAUSE_EXPIRATION = 60*60*1000; // 1 час в милисекундах
    private static final int NOT_PAUSED = -1;

    private long pausedTime = NOT_PAUSED;
    private boolean isStarted = false;
    private boolean videoBuffering = false;

    public static final int STARTED = 1;
    public static final int PAUSED = 2;
    public static final int STOPPED = 3;

    ExoPlayer player;

    Handler handler;

    private VideoListener videoListener;

    private final Player.Listener playerListener = new MyPlayerListener();

    /**
     * Polls the player every 500 ms: while it buffers this reports 0 on each tick (as VideoManager does for a stall),
     * while it is ready it reports the position and, once after buffering, 100.
     */
    private Runnable perSecondLoop = new Runnable() {
        @Override
        public void run() {
            if (videoListener != null) {
                int state = player.getPlaybackState();
                if (state == Player.STATE_BUFFERING) {
                    videoListener.onVideoBuffering(0);
                    videoBuffering = true;
                } else if (state == Player.STATE_READY) {
                    int position = getVideoPosition();
                    // Position 0 is not reported, as in VideoManager.
                    if (position != 0) {
                        long duration = player.getDuration();
                        videoListener.onVideoPositionChanged(position, duration == C.TIME_UNSET ? -1 : (int) duration);
                    }
                    if (videoBuffering) {
                        videoBuffering = false;
                        videoListener.onVideoBuffering(100);
                    }
                }
            }

            handler.removeCallbacks(this);
            handler.postDelayed(this, 500);
        }
    };

    public ExoVideoManager(SimpleExoPlayerView videoView) {
        player = new ExoPlayer.Builder(videoView.getContext()).build();
        player.addListener(playerListener);
        videoView.setPlayer(player);
        handler = new Handler();
    }

    public void setVideoUri(String videoUri) {
        player.setMediaItem(MediaItem.fromUri(videoUri));
        player.prepare();

        if (isStarted) {
            player.play();
        }
    }

    private class MyPlayerListener implements Player.Listener {

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (videoListener == null)
                return;
            if (playbackState == Player.STATE_READY)
                videoListener.onVideoReady();
            else if (playbackState == Player.STATE_ENDED)
                videoListener.onVideoStreamEnd();
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            if (videoListener != null)
                videoListener.onVideoError(error.getMessage());
        }
    }

    public void startVideo() {
        // After more than an hour of pause the stream is stopped rather than resumed. With no
        // listener set, the call does nothing.
        if (isPauseExpired()) {
            if (videoListener != null) {
                stopVideo();
                videoListener.onPauseExpired();
            }
        } else {
            pausedTime = NOT_PAUSED;
            isStarted = true;

            // After stopVideo() or an error the player is idle; it keeps its item and position (a seek given before
            // this call included) and prepares again.
            if (player.getPlaybackState() == Player.STATE_IDLE)
                player.prepare();
            player.play();

            perSecondLoop.run();

            if (videoListener != null)
                videoListener.onVideoStartedStateChanged(STARTED);
        }
    }

    public int getVideoPosition() {
        return (int) player.getCurrentPosition();
    }

    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    public void pauseVideo() {
        isStarted = false;
        pausedTime = System.currentTimeMillis();

        player.pause();
        handler.removeCallbacks(perSecondLoop);

        if (videoListener != null)
            videoListener.onVideoStartedStateChanged(PAUSED);
    }

    public void stopVideo() {
        isStarted = false;
        pausedTime = NOT_PAUSED;

        player.stop();

        handler.removeCallbacks(perSecondLoop);

        if (videoListener != null)
            videoListener.onVideoStartedStateChanged(STOPPED);
    }

    public boolean isStarted() {
        return isStarted;
    }

    /**
     * Called when the view holding the player is destroyed: stops the loop and releases the player
     */
    public void onDestroyView() {
        handler.removeCallbacks(perSecondLoop);
        player.removeListener(playerListener);
        player.release();
    }

    /**
     * Method to resume the video
     */
    public void onResume() {
        if (isStarted)
            startVideo();
    }

    /**
     * Method to pause a playing video when the ui is not focused on it
     */
    public void onPause() {
        if (isStarted) {
            pauseVideo();
            // pauseVideo() clears isStarted. Setting it back lets onResume() restart playback that
            // was running when the UI lost focus.
            isStarted = true; // to keep pause
        }
    }

    public long getPausedTime() {
        return pausedTime;
    }

    public boolean isPauseExpired() {
        return pausedTime!=NOT_PAUSED && (System.currentTimeMillis()-pausedTime)>PAUSE_EXPIRATION;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Callbacks for video progress: the same as VideoManager's
     */
    public interface VideoListener extends VideoManager.VideoListener {
    }
}
