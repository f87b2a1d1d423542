/*
 * Base activity for the app's screens: it inflates a shared layout, binds its containers with
 * Butter Knife, sizes them and gets a presenter from the subclass at the end of onCreate. On a
 * tablet MainActivity the list and detail panes split the screen width. Elsewhere the detail pane
 * is collapsed and a VideoFragment is placed in the video container. Showing, sizing and closing
 * video, as well as back handling, follow the presenter's state. Lifecycle calls and orientation
 * changes are passed on to the presenter, and orientation changes also resize the panes or video
 * to match that state.
 */
package tv.melnolia.android.view.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import tv.melnolia.android.Config;
import tv.melnolia.android.R;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.presenter.AbstractPresenter;
import tv.melnolia.android.presenter.AbstractScreenPresenter;
import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.fragment.BaseFragment;
import tv.melnolia.android.view.fragment.VideoFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {

    @InjectView(R.id.container) protected FrameLayout flContainer;
    @InjectView(R.id.container_detail) protected FrameLayout flContainerDetail;
    @InjectView(R.id.fl_video) protected FrameLayout flVideo;
    @InjectView(R.id.rl_tab) protected RelativeLayout rlTab;
    @InjectView(R.id.rl_container_detail) protected RelativeLayout rlContainerDetail;

    private int orientation;
    protected boolean isTablet;

    protected VideoFragment videoFragment;

    private Toolbar toolbar;

    /**
     * Holds the last configuration change that left the orientation unchanged.
     */
    private Configuration newConfiguration = null;
    private AbstractScreenPresenter presenter = null;

    /**
     * Called once at the end of onCreate; the result receives state changes, lifecycle calls and
     * orientation changes.
     */
    public abstract AbstractScreenPresenter createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls the superclass directly, so any subclass override of setContentView is bypassed
        // for the shared layout.
        super.setContentView(R.layout.activity_main_base);
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, R.color.background_normal));
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.inject(this);

        isTablet = getResources().getBoolean(R.bool.is_tablet);

        orientation = getResources().getConfiguration().orientation;
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setNavigationIcon(null);
        setSupportActionBar(toolbar);
        // Не даём экрану гаснуть
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        int width = getScreenWidth();

        //Если это таблет
        if (isTablet && (this instanceof MainActivity)) {
            // Example: a 1280 px wide screen gives each pane 640 px.
            Utils.setWidthForRlChild(rlContainerDetail, width / 2);
            Utils.setWidthForRlChild(flContainer, width / 2);
        } else {
            Utils.setWidthForRlChild(rlContainerDetail, 0);
            Utils.setWidthForRlChild(flContainer, FrameLayout.LayoutParams.MATCH_PARENT);
            // A fresh start adds a new VideoFragment. After recreation the restored fragment is
            // taken from fl_video, and a new one is added only if none was restored, which avoids
            // a second copy.
            if (savedInstanceState == null) {
                videoFragment = VideoFragment.newInstance(1L);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_video, videoFragment).commit();
            } else {
                videoFragment = (VideoFragment) getSupportFragmentManager().findFragmentById(R.id.fl_video);
                if (videoFragment == null) {
                    videoFragment = VideoFragment.newInstance(1L);
                    getSupportFragmentManager().beginTransaction().add(R.id.fl_video, videoFragment).commit();
                }
            }
        }

        // Runs last, after the views and the video fragment exist; AuthActivity, for example,
        // assigns its own presenter field inside this call.
        presenter = createPresenter();
    }

    /**
     * Получить ширину экрана с учетом нави-бара
     */
    protected int getScreenWidth() {
        // Display.getSize gives the area available to the app, which can exclude system
        // decorations such as a navigation bar.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Получить ширину экрана без учёта нави-бара
     */
    protected int getFullscreenWidth() {
        // getRealSize gives the full physical display, including system decorations.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size.x;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its font settings apply to views
        // inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void injectViews() {
    }

    public void showVideo() {
        // Does nothing while already in STATE_PLAYING, so repeated calls do not resize the video
        // again.
        if (presenter.getState() != Config.STATE_PLAYING) {
            updateVideoParams(true);
            flVideo.setVisibility(View.VISIBLE);
            presenter.setState(Config.STATE_PLAYING);
        }
    }

    public void showTabBar() {
        // Looks the bar up directly when the bound field is null.
        if (rlTab == null) {
            rlTab = (RelativeLayout) findViewById(R.id.rl_tab);
        }
        rlTab.setVisibility(View.VISIBLE);
    }

    public void hideTabBar() {
        if (rlTab == null) {
            rlTab = (RelativeLayout) findViewById(R.id.rl_tab);
        }
        rlTab.setVisibility(View.GONE);
    }

    private void updateVideoParams(boolean shouldInitOSD) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Keeps a 16:9 box using integer division: a 1080 px width gives 1080 / 16 = 67, times
            // 9 = 603 px, slightly under the exact 607.5.
            int maxTop = getScreenWidth() / 16 * 9;
            setViewHeight(flVideo, maxTop);
            setViewWidth(flVideo, getScreenWidth());
            if (videoFragment != null && shouldInitOSD) {
                videoFragment.initNavigationAndStatusBar();
            }
        } else {
            // Landscape fills the whole physical display.
            setViewHeight(flVideo, getFullscreenHeight());
            setViewWidth(flVideo, getFullscreenWidth());
            if (videoFragment != null && shouldInitOSD) {
                videoFragment.initNavigationAndStatusBar();
            }
        }
    }

    private int getFullscreenHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size.y;
    }

    public void hideVideo() {
        presenter.setState(Config.STATE_NORMAL);
        flVideo.setVisibility(View.GONE);

        presenter.fireVideoClosed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only an orientation change triggers relayout; other changes are just stored.
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;

            presenter.newConfiguration(newConfig);

            if (isTablet && (this instanceof MainActivity)) {
                int width = getScreenWidth();
                int realWidth = getFullscreenWidth();
                // For full-screen tablet video, the detail pane widens to the whole width and the
                // list pane is shifted left by its own width, off screen. The tab bar is hidden
                // only in landscape.
                if (presenter.getState() == Config.STATE_PLAYING_TABLET_FULLSCREEN) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Utils.setWidthForRlChild(rlContainerDetail, realWidth);
                        Utils.setWidthForRlChild(flContainer, width / 2);
                        flContainer.setX(-(width / 2));
                        rlTab.setVisibility(View.GONE);
                        initVideoFragment();
                    } else {
                        Utils.setWidthForRlChild(rlContainerDetail, width);
                        Utils.setWidthForRlChild(flContainer, width / 2);
                        flContainer.setX(-(width / 2));
                        rlTab.setVisibility(View.VISIBLE);
                        initVideoFragment();
                    }
                } else if (presenter.getState() == Config.STATE_PLAYING_TABLET || presenter.getState() == Config.STATE_NORMAL) {
                    // Restores the even split between the list and detail panes.
                    Utils.setWidthForRlChild(rlContainerDetail, width / 2);
                    Utils.setWidthForRlChild(flContainer, width / 2);
                    initVideoFragment();
                } else {
                    // In any other state the list pane takes the full width and the detail pane is
                    // moved to x = 2 × width, beyond the right edge.
                    Log.d("width", String.valueOf(width));
                    Utils.setWidthForRlChild(rlContainerDetail, width / 2);
                    rlContainerDetail.setX(width * 2);
                    Log.d("width", "x " + rlContainerDetail.getX());
                    Utils.setWidthForRlChild(flContainer, width);
                    initVideoFragment();
                }
            } else {
                // On phones and non-main activities, only video that is playing is resized to the
                // new orientation.
                if (presenter.getState() == Config.STATE_PLAYING) {
                    updateVideoParams(true);
                }
            }

        } else {
            newConfiguration = newConfig;
        }
    }

    /**
     * Empty here; each tablet branch above calls it after changing pane sizes, so a subclass can
     * rebuild its video views at that point.
     */
    public void initVideoFragment() {
    }

    public void hideActionBar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    public void showActionBar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    private void setViewHeight(View fl, int height) {
        // Changes the existing layout params in place; requestLayout then applies the new size.
        ViewGroup.LayoutParams lp = fl.getLayoutParams();
        lp.height = height;
        fl.requestLayout();
    }

    public void setViewWidth(View fl, int width) {
        ViewGroup.LayoutParams lp = fl.getLayoutParams();
        lp.width = width;
        fl.requestLayout();
    }

    private int getFlVideoPortraitHeight() {
        return presenter.getScreenWidth() / 16 * 9 + Utils.toPx(50);
    }

    public AbstractPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against createPresenter having returned null.
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // While video is playing, back closes the video instead of navigating.
        if (presenter.getState() != Config.STATE_PLAYING) {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            boolean handled = false;
            // Offers the press to each BaseFragment in fragment-manager order until one reports it
            // handled. instanceof is false for null entries, so those are skipped too.
            for (Fragment f : fragmentList) {
                if (!(f instanceof BaseFragment)) {
                    continue;
                }

                handled = ((BaseFragment) f).onBackPressed();
                if (handled) {
                    break;
                }
            }

            // Falls back to default navigation only when no fragment handled the press.
            if (!handled) {
                super.onBackPressed();
            }
        } else {
            videoFragment.clickClose();
        }
    }

    public void videoClosed() {
        hideVideo();
    }

    /**
     * Enters the playing state and shows the container if needed; the request goes to the video
     * fragment even when video is already playing.
     */
    public void play(long channelId, long start, long end, String type, Epg epg) {
        if (presenter.getState() != Config.STATE_PLAYING) {
            presenter.setState(Config.STATE_PLAYING);
            updateVideoParams(true);
            flVideo.setVisibility(View.VISIBLE);
        }
        videoFragment.play(channelId, start, end, type, epg);

    }

    public void startAuthActivity() {
        AuthActivity.start(this);
    }

    public void showUnlockScreen()
    {
        UnlockActivity.start(this);
    }

}
