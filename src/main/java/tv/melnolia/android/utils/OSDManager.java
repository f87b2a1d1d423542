package tv.melnolia.android.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import tv.melnolia.android.Config;
import tv.melnolia.android.DI;

/**
 * Shows the OSD while video is visible (state 3 on phones, 4 and 5 on tablets) and hides it after a delay unless
 * auto-hide is off (paused, seeking) or the sleep list is open; a tap on the video or a key shows it again. In
 * landscape full screen (phone 3, tablet 5) the system bars are hidden together with the OSD.
 */
public class OSDManager {

    private static final int HIDE_DELAY = 5000; // мс

    private final Activity activity;
    private final OSDListener listener;
    private final Handler handler = new Handler();
    private final boolean isTablet = DI.i().isTablet();
    private int state;
    private int orientation;
    private SystemBarConfig systemBarConfig;
    private boolean osdVisible = false;
    /**
     * Off until the video view asks for it, so a second manager on the same screen never hides the OSD.
     */
    private boolean autohide = false;
    private boolean sleepShowed = false;
    private boolean activityPaused = false;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            osdVisible = false;
            listener.hideOSD();
            updateSystemUi();
        }
    };

    public OSDManager(Activity activity, OSDListener listener) {
        this.activity = activity;
        this.listener = listener;
        state = listener.getState();
        orientation = activity.getResources().getConfiguration().orientation;
        systemBarConfig = new SystemBarConfig(activity.getResources(), orientation);
    }

    private boolean isVideo() {
        return isTablet ? state == Config.STATE_PLAYING_TABLET || state == Config.STATE_PLAYING_TABLET_FULLSCREEN : state == Config.STATE_PLAYING;
    }

    private boolean isFullscreen() {
        return orientation == Configuration.ORIENTATION_LANDSCAPE && (isTablet ? state == Config.STATE_PLAYING_TABLET_FULLSCREEN : state == Config.STATE_PLAYING);
    }

    /**
     * Called again with the same state; only a change into or out of video does something.
     */
    public void setState(int state) {
        boolean wasVideo = isVideo();
        this.state = state;
        if (isVideo() && !wasVideo) {
            osdVisible = false;
            showOSD();
        } else if (!isVideo()) {
            handler.removeCallbacks(hideTask);
        }
        if (isVideo() || wasVideo) updateBars();
    }

    private void showOSD() {
        if (!osdVisible) {
            osdVisible = true;
            listener.showOSD();
        }
        updateSystemUi();
        restartHideTimer();
    }

    private void restartHideTimer() {
        handler.removeCallbacks(hideTask);
        if (isVideo() && osdVisible && autohide && !sleepShowed && !activityPaused) {
            handler.postDelayed(hideTask, HIDE_DELAY);
        }
    }

    /**
     * The toolbar shows during video in portrait only; the system bars go with the OSD in full screen.
     */
    private void updateBars() {
        if (isVideo() && !isFullscreen()) listener.showToolbar();
        else listener.hideToolbar();
        updateSystemUi();
    }

    private void updateSystemUi() {
        int flags = 0;
        if (isFullscreen()) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (!osdVisible) {
                flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
            }
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    private Point getScreenSize() {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public int getScreenHeight() {
        return getScreenSize().y;
    }

    public int getScreenWidth() {
        return getScreenSize().x;
    }

    public void setAutohide(boolean autohide) {
        this.autohide = autohide;
        restartHideTimer();
    }

    public SystemBarConfig getSystemBarConfig() {
        return systemBarConfig;
    }

    public void onVideoPressed() {
        if (isVideo()) showOSD();
    }

    public void sleepShowed() {
        sleepShowed = true;
        handler.removeCallbacks(hideTask);
    }

    public void sleepHided() {
        sleepShowed = false;
        restartHideTimer();
    }

    public void onConfigurationChanged(int orientation) {
        this.orientation = orientation;
        systemBarConfig = new SystemBarConfig(activity.getResources(), orientation);
        if (isVideo()) updateBars();
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        if (isVideo()) showOSD();
    }

    public void activityOnPause() {
        activityPaused = true;
        handler.removeCallbacks(hideTask);
    }

    public void activityOnResume() {
        activityPaused = false;
        if (isVideo()) showOSD();
    }

    public interface OSDListener {
        int getState();

        void showOSD();

        void hideOSD();

        void showToolbar();

        void hideToolbar();
    }
}
