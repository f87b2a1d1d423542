/*
 * Wraps a VideoView with start, pause, stop and seek controls and reports playback events to a
 * single VideoListener. While playing, a Runnable reposts itself on a Handler every 500 ms. It
 * keeps recent positions in a small deque and treats an unchanged position as buffering. Paused or
 * stopped positions are estimated from the last recorded position plus the elapsed wall time, and
 * startVideo seeks back to a stored position when the view has reset to zero. A pause older than
 * one hour makes startVideo stop playback and report expiry instead of resuming, while onPause
 * keeps the started flag so onResume restarts playback.
 */
package tv.melnolia.android.utils;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.widget.VideoView;

import java.util.ArrayDeque;

/**
 * Функции плеера
 */

public class VideoManager {

    private static final String TAG = "VideoManager";
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, the longest gap after pauseVideo that startVideo still
     * resumes from.
     */
    private static final int PAUSE_EXPIRATION = 60*60*1000; // 1 час в милисекундах

    private static final int LAST_VIDEO_POSITION_BUFFER_SIZE = 3;
    /**
     * Sentinel for pausedTime meaning no pause is pending; isPauseExpired is false while it holds.
     */
    private static final int NOT_PAUSED = -1;


    private long pausedTime = NOT_PAUSED;
    private boolean isStarted = false;
    /**
     * The newest sample sits at the head (addFirst) and the oldest at the tail (removeLast,
     * getLast); the loop keeps at most three entries.
     */
    private ArrayDeque<Integer> lastVideoPosition = new ArrayDeque<>(LAST_VIDEO_POSITION_BUFFER_SIZE);
    private int lastKnowPosition = 0; //позиция последнего временного значения таймлайна
    /**
     * Zero until a position is first recorded; fixCurrentPosition ignores its estimate while this
     * is zero.
     */
    private long lastKnowPositionTime = 0; //время, когда читали позицию таймлайна
    private boolean videoBuffering = false;

    /**
     * State codes passed to VideoListener.onVideoStartedStateChanged.
     */
    public static final int STARTED = 1;
    public static final int PAUSED = 2;
    public static final int STOPPED = 3;

    /**
     * VideoView which displays the video
     */
    VideoView videoView;

    /**
     * Media controller for the video player
     */
    MediaController mc;

    Handler handler;

    private VideoListener videoListener;

    /**
     * Started by startVideo and halted through removeCallbacks in pauseVideo and stopVideo.
     */
    private Runnable perSecondLoop = new Runnable() {
        @Override
        public void run() {
            int currentVideoPosition = videoView.getCurrentPosition();

            // Until three samples exist the comparison value is 0, so a position still at 0 counts
            // as buffering. Once the deque is full, the oldest sample, about 1.5 s old at the 500
            // ms period, is removed and compared.
            int lastStoredPosition = 0;
            if (lastVideoPosition.size() == LAST_VIDEO_POSITION_BUFFER_SIZE) {
                lastStoredPosition = lastVideoPosition.removeLast();
            }

            // позиция не изменилась - считаем, что видео буферизуется
            if (lastStoredPosition == currentVideoPosition) {
                // The buffering flag is only set when a listener exists, so the 100 notification
                // below always follows an earlier 0 one.
                if (videoListener != null) {
                    videoListener.onVideoBuffering(0);
                    videoBuffering = true;
                }
            } else {
                if (videoListener != null) {
                    int position = videoView.getCurrentPosition();
                    // A zero position is not reported, and a reported position is capped by the
                    // wall-clock estimate.
                    if (position != 0) {
                        position = fixCurrentPosition(position);

                        videoListener.onVideoPositionChanged(position, videoView.getDuration());
                    }
                    if (videoBuffering) {
                        videoBuffering = false;
                        videoListener.onVideoBuffering(100);
                    }
                }
            }

            lastVideoPosition.addFirst(currentVideoPosition);

            // Removing before posting leaves one pending instance, even when startVideo runs the
            // loop while another run is already queued.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Estimates the position as the last recorded position plus the milliseconds elapsed since
     * then. It returns that estimate when it is smaller than the given position and a timestamp
     * exists. Example: 10,000 ms recorded at time T and a call at T+2,000 with 15,000 gives
     * 12,000; a call with 11,000 gives 11,000.
     */
    private int fixCurrentPosition(int position) {
        int newPosition = lastKnowPosition + ((int)(System.currentTimeMillis()-lastKnowPositionTime));

        if (newPosition < position && lastKnowPositionTime>0)
            return newPosition;
        else
            return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public VideoManager(VideoView videoView) {
        this.videoView = videoView;

        // The callbacks read videoListener when they fire, so setting the listener after
        // construction still takes effect.
        videoView.setOnPreparedListener(new MyOnPreparedListener());
        videoView.setOnErrorListener(new MyOnErrorListener());
        videoView.setOnCompletionListener(new MyOnCompletionListener());
        handler = new Handler();
    }

    public void setVideoUri(String videoUri) {
        videoView.setVideoURI(Uri.parse(videoUri));
        // A new source discards the position history, so startVideo does not seek the new stream
        // to an old offset.
        lastVideoPosition.clear();
        setLastKnowPosition(0);

        // Playback continues on the new source if it was started before the switch.
        if (isStarted) {
            videoView.start();
        }
    }

    private class MyOnPreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (videoListener != null)
                videoListener.onVideoReady();
        }
    }

    private class MyOnErrorListener implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (videoListener != null)
                videoListener.onVideoError(null);
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    }

    private class MyOnCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Detaches the surface, resets the player and reattaches the view's SurfaceHolder, so
            // the surface is ready for the next source.
            if (mp != null) {
                mp.setDisplay(null);
                mp.reset();
                mp.setDisplay(videoView.getHolder());
            }
            if (videoListener != null)
                videoListener.onVideoStreamEnd();
        }
    }

    public void startVideo() {
        // With a null listener an expired pause does nothing: playback neither stops nor resumes,
        // and pausedTime stays set.
        if (isPauseExpired()) {
            if (videoListener != null) {
                stopVideo();
                videoListener.onPauseExpired();
            }
        } else {
            pausedTime = NOT_PAUSED;
            isStarted = true;

            // After stopPlayback or a reset the view reports 0, so playback seeks to the oldest
            // sample (the tail), which becomes the new estimate base. Otherwise the same position
            // is stored again with the current time, so time spent paused is not added to the
            // estimate.
            if (lastVideoPosition.size() > 0 && videoView.getCurrentPosition()==0) {
                videoView.seekTo(lastVideoPosition.getLast());
                setLastKnowPosition(lastVideoPosition.getLast());
            } else
                setLastKnowPosition(lastKnowPosition);

            videoView.requestFocus();
            videoView.start();

            // Runs the loop once now; after that it reposts itself every 500 ms.
            perSecondLoop.run();

            if (videoListener != null)
                videoListener.onVideoStartedStateChanged(STARTED);
        }
    }

    public int getVideoPosition() {
        return videoView.getCurrentPosition();
    }

    public void seekTo(int msec) {
        videoView.seekTo(msec);
        // The history is reset to the target alone, so the jump is not compared against older
        // samples as movement or buffering.
        lastVideoPosition.clear();
        lastVideoPosition.addFirst(msec);

        setLastKnowPosition(msec);
    }

    private void setLastKnowPosition(int position) {
        lastKnowPosition = position;
        lastKnowPositionTime = System.currentTimeMillis();
    }

    public void pauseVideo() {
        isStarted = false;
        pausedTime = System.currentTimeMillis();
        // With Integer.MAX_VALUE as the cap, the stored position becomes the time-based estimate
        // at the moment of pausing, whenever a timestamp exists.
        lastKnowPosition = fixCurrentPosition(Integer.MAX_VALUE);

        videoView.pause();
        handler.removeCallbacks(perSecondLoop);

        if (videoListener != null)
            videoListener.onVideoStartedStateChanged(PAUSED);
    }

    public void stopVideo() {
        isStarted = false;
        pausedTime = NOT_PAUSED;
        lastKnowPosition = fixCurrentPosition(Integer.MAX_VALUE);

        videoView.stopPlayback();

        handler.removeCallbacks(perSecondLoop);

        if (videoListener != null)
            videoListener.onVideoStartedStateChanged(STOPPED);
    }

    public boolean isStarted() {
        return isStarted;
    }

    /**
     * Method which is called when the view that this video view is in gets destroyed
     * Removes the listeners from the video view
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onDestroyView() {
        // The info listener is cleared only when running on API 17 exactly.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1)
            videoView.setOnInfoListener(null);

        videoView.setOnPreparedListener(null);
        videoView.setOnErrorListener(null);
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
        // pauseVideo clears isStarted; restoring it makes onResume call startVideo, which can
        // still report an expired pause.
        if (isStarted) {
            pauseVideo();
            isStarted = true; // to keep pause
        }
    }

    public long getPausedTime() {
        return pausedTime;
    }

    public boolean isPauseExpired() {
        // True only after more than PAUSE_EXPIRATION ms have passed since pauseVideo recorded
        // pausedTime.
        return pausedTime!=NOT_PAUSED && (System.currentTimeMillis()-pausedTime)>PAUSE_EXPIRATION;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Callbacks for video progress
     */
    public interface VideoListener {
        void onVideoError(String errorMessage);
        void onVideoPositionChanged(int position, int duration);
        void onVideoBuffering(int percent);
        void onVideoReady();
        void onVideoStreamEnd();
        void onVideoStartedStateChanged(int state);
        void onPauseExpired();
    }
}
