/*
 * Hosts the main screen: a four-tab bar that swaps list fragments into one container, plus, on
 * tablets, a detail pane whose width and position are animated between split, full-screen and
 * list-only layouts. Tab clicks and the resume callback funnel into moveToTab1 through moveToTab4,
 * which close playing video, replace the container fragment by tag, adjust the tablet layout and
 * recolour the tab bar. Shared screen state lives in the presenter; its state constants choose
 * each method's branch, and the animations change that state or report back to it when they end.
 * On phones, details open in DetailActivity instead of a side pane.
 */
package tv.melnolia.android.view.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.melnolia.android.Config;
import tv.melnolia.android.DI;
import tv.melnolia.android.R;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.model.entity.RegisterSession;
import tv.melnolia.android.presenter.AbstractScreenPresenter;
import tv.melnolia.android.presenter.screen.MainScreenPresenter;
import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.utils.apprater.AppRater;
import tv.melnolia.android.view.fragment.BaseFragment;
import tv.melnolia.android.view.fragment.ChannelsFragment;
import tv.melnolia.android.view.fragment.DetailFragment;
import tv.melnolia.android.view.fragment.EpgFragment;
import tv.melnolia.android.view.fragment.RecordedFragment;
import tv.melnolia.android.view.fragment.SearchFragment;

public class MainActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.inject in onCreate. The tab icons, labels and containers are numbered
     * 1 to 4 and are recoloured together by each moveToTab method.
     */
    @InjectView(R.id.iv_tab1)
    ImageView ivTab1;
    @InjectView(R.id.iv_tab2)
    ImageView ivTab2;
    @InjectView(R.id.iv_tab3)
    ImageView ivTab3;
    @InjectView(R.id.iv_tab4)
    ImageView ivTab4;
    @InjectView(R.id.tab1)
    LinearLayout rlTab1;
    @InjectView(R.id.tab2)
    LinearLayout rlTab2;
    @InjectView(R.id.tab3)
    LinearLayout rlTab3;
    @InjectView(R.id.tab4)
    LinearLayout rlTab4;
    @InjectView(R.id.tv_tab1)
    TextView tvTab1;
    @InjectView(R.id.tv_tab2)
    TextView tvTab2;
    @InjectView(R.id.tv_tab3)
    TextView tvTab3;
    @InjectView(R.id.tv_tab4)
    TextView tvTab4;
    @InjectView(R.id.rl_toolbar)
    RelativeLayout rlToolbar;
    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.ll_about)
    LinearLayout llAbout;
    @InjectView(R.id.container_divider)
    View containerDivider;

    /**
     * Assigned only in createPresenter. Every method that reads the state depends on that call
     * having already run.
     */
    MainScreenPresenter presenter;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before respondToPvrLimit and moveToTab1, which read the tab views.
        ButterKnife.inject(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        showTabBar();
        respondToPvrLimit();
        // Runs only on a fresh launch. After recreation the fragment manager restores the previous
        // container fragment, and the rating prompt does not count the recreation as another
        // launch. The prompt is configured with a 7-day wait and 5 launches.
        if (savedInstanceState == null) {
            moveToTab1();
            new AppRater.DefaultBuilder(this, "tv.melnolia.android.unet")
                    .timeToWait(TimeUnit.DAYS, 7L)
                    .timesToLaunch(5)
                    .title(getString(R.string.alert_rating_title))
                    .message(getString(R.string.alert_rating_subtitle))
                    .notNowButton(getString(R.string.alert_rating_button_later_short))
                    .rateButton(getString(R.string.alert_rating_button_rate))
                    .neverButton(getString(R.string.alert_rating_button_cancel))
                    .appLaunched();
        }
    }

    /**
     * A PVR limit below 1 hides the third tab and splits the remaining three at 33/34/33 percent
     * so the widths still total 100. The rlTab1 null check skips the work when the views are not
     * bound yet.
     */
    public void respondToPvrLimit() {
        if (rlTab1 != null) {
            if (DI.i().getConf().getPvrLimit() < 1) {
                rlTab3.setVisibility(View.GONE);
                setTabWidthPercentage(rlTab1, 0.33f);
                setTabWidthPercentage(rlTab2, 0.34f);
                setTabWidthPercentage(rlTab4, 0.33f);
            }
        }
    }

    /**
     * Changes the PercentLayoutInfo in place and throws if the params are not
     * PercentRelativeLayout params. requestLayout is needed because changing widthPercent alone
     * does not start a new measure pass.
     */
    private void setTabWidthPercentage(LinearLayout view, float width) {
        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
        info.widthPercent = width;
        view.requestLayout();
    }

    /**
     * The fragment swap is skipped when ChannelsFragment already fills the container. The tablet
     * layout check and the recolouring still run every time. A fragment already registered under
     * the tag is reused instead of being rebuilt.
     */
    private void moveToTab1() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.container);
        if (f == null || !(f instanceof ChannelsFragment)) {
            // Playing video is closed before the container content changes.
            if (presenter.getState() == Config.STATE_PLAYING) {
                videoFragment.clickClose();
            }
            presenter.hideActionBar();
            ChannelsFragment channelsFragment = (ChannelsFragment) fm.findFragmentByTag("ChannelsFragment");
            if (channelsFragment == null) {
                channelsFragment = ChannelsFragment.newInstance();
            }
            fm.beginTransaction().replace(R.id.container, channelsFragment, "ChannelsFragment").commit();
        }
        // On tablets, portrait full-screen playback or the list-only EPG layout returns to the
        // split view, and the presenter is told to update its own state.
        if (isTablet) {
            if ((presenter.getState() == Config.STATE_PLAYING_TABLET_FULLSCREEN && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) || presenter.getState() == Config.STATE_TABLET_EPG) {
                goToNormalTablet();
                presenter.goToNormalTabletFromMainActivity();
            }
        }
        // MULTIPLY tints each icon with the colour. Exactly one tab gets tab_icon_selected, and
        // the other three are reset to tab_icon_normal.
        ivTab1.setColorFilter(ContextCompat.getColor(this, R.color.tab_icon_selected), PorterDuff.Mode.MULTIPLY);
        ivTab2.setColorFilter(ContextCompat.getColor(this, R.color.tab_icon_normal), PorterDuff.Mode.MULTIPLY);
        ivTab3.setColorFilter(ContextCompat.getColor(this, R.color.tab_icon_normal), PorterDuff.Mode.MULTIPLY);
        ivTab4.setColorFilter(ContextCompat.getColor(this, R.color.tab_icon_normal), PorterDuff.Mode.MULTIPLY);
        tvTab1.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_selected));
        tvTab2.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_normal));
        tvTab3.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_normal));
        tvTab4.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_normal));
    }

    private void moveToTab2() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.container);
        if (f == null || !(f instanceof EpgFragment)) {
            if (presenter.getState() == Config.STATE_PLAYING) {
                videoFragment.clickClose();
            }
            presenter.hideActionBar();
            EpgFragment epgFragment = (EpgFragment) fm.findFragmentByTag("EpgFragment");
            if (epgFragment == null) {
                epgFragment = EpgFragment.newInstance();
            }
            // Unlike the other tabs, this commit tolerates running after the activity has saved
            // its state. The transaction can then be lost if the activity is recreated.
            fm.beginTransaction().replace(R.id.container, epgFragment, "EpgFragment").commitAllowingStateLoss();
        }

        // An id of -1 means the pane holds no DetailFragment, or that the fragment reports -1. In
        // that case the EPG is expanded to full width unless it already is. Portrait full-screen
        // playback takes precedence and goes back to the split view instead.
        if (isTablet) {
            DetailFragment detailFragment = (DetailFragment) fm.findFragmentById(R.id.container_detail);
            long id = -1;
            if (detailFragment != null) {
                id = detailFragment.getEpgId();
            }
            if ((presenter.getState() == Config.STATE_PLAYING_TABLET_FULLSCREEN) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                goToNormalTablet();
                presenter.goToNormalTabletFromMainActivity();
            } else if (id == -1 && presenter.getState() != Config.STATE_TABLET_EPG) {
                goToTabletEpgState();
            }
        }
        ivTab2.setColorFilter(ContextCompat.getColor(this, R.color.tab_icon_selected), PorterDuff.Mode.MULTIPLY);
        ivTab1.setColorFilter(ContextCompat.getColor(this, R.color.tab_icon_normal), PorterDuff.Mode.MULTIPLY);
        ivTab3.setColorFilter(ContextCompat.getColor(this, R.color.tab_icon_normal), PorterDuff.Mode.MULTIPLY);
        ivTab4.setColorFilter(ContextCompat.getColor(this, R.color.tab_icon_normal), PorterDuff.Mode.MULTIPLY);
        tvTab2.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_selected));
        tvTab1.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_normal));
        tvTab3.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_normal));
        tvTab4.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_normal));
    }

    /**
     * Same flow as moveToTab1, with RecordedFragment in the container and the third tab
     * highlighted.
     */
    private void moveToTab3() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.container);
        if (f == null || !(f instanceof RecordedFragment)) {
            if (presenter.getState() == Config.STATE_PLAYING) {
                videoFragment.clickClose();
            }
            presenter.hideActionBar();
            RecordedFragment recordedFragment = (RecordedFragment) fm.findFragmentByTag("RecordedFragment");
            if (recordedFragment == null) {
                recordedFragment = RecordedFragment.newInstance();
            }
            fm.beginTransaction().replace(R.id.container, recordedFragment, "RecordedFragment").commit();
        }
        if (isTablet) {
            if ((presenter.getState() == Config.STATE_PLAYING_TABLET_FULLSCREEN && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) || presenter.getState() == Config.STATE_TABLET_EPG) {
                goToNormalTablet();
                presenter.goToNormalTabletFromMainActivity();
            }
        }
        ivTab3.setColorFilter(ContextCompat.getColor(this, R.color.tab_icon_selected), PorterDuff.Mode.MULTIPLY);
        ivTab2.setColorFilter(ContextCompat.getColor(this, R.color.tab_icon_normal), PorterDuff.Mode.MULTIPLY);
        ivTab1.setColorFilter(ContextCompat.getColor(this, R.color.tab_icon_normal), PorterDuff.Mode.MULTIPLY);
        ivTab4.setColorFilter(ContextCompat.getColor(this, R.color.tab_icon_normal), PorterDuff.Mode.MULTIPLY);
        tvTab3.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_selected));
        tvTab2.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_normal));
        tvTab1.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_normal));
        tvTab4.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_normal));
    }

    /**
     * Same flow as moveToTab1, with SearchFragment in the container and the fourth tab
     * highlighted.
     */
    private void moveToTab4() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.container);
        if (f == null || !(f instanceof SearchFragment)) {
            if (presenter.getState() == Config.STATE_PLAYING) {
                videoFragment.clickClose();
            }
            presenter.hideActionBar();
            SearchFragment searchFragment = (SearchFragment) fm.findFragmentByTag("SearchFragment");
            if (searchFragment == null) {
                searchFragment = SearchFragment.newInstance();
            }
            fm.beginTransaction().replace(R.id.container, searchFragment, "SearchFragment").commit();
        }
        if (isTablet) {
            if ((presenter.getState() == Config.STATE_PLAYING_TABLET_FULLSCREEN && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) || presenter.getState() == Config.STATE_TABLET_EPG) {
                goToNormalTablet();
                presenter.goToNormalTabletFromMainActivity();
            }
        }
        ivTab4.setColorFilter(ContextCompat.getColor(this, R.color.tab_icon_selected), PorterDuff.Mode.MULTIPLY);
        ivTab2.setColorFilter(ContextCompat.getColor(this, R.color.tab_icon_normal), PorterDuff.Mode.MULTIPLY);
        ivTab3.setColorFilter(ContextCompat.getColor(this, R.color.tab_icon_normal), PorterDuff.Mode.MULTIPLY);
        ivTab1.setColorFilter(ContextCompat.getColor(this, R.color.tab_icon_normal), PorterDuff.Mode.MULTIPLY);
        tvTab4.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_selected));
        tvTab2.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_normal));
        tvTab3.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_normal));
        tvTab1.setTextColor(ContextCompat.getColor(this, R.color.tab_icon_normal));
    }

    /**
     * Adds the presenter's bar setup after the base setup. It also runs at the end of the
     * goToFullscreenTablet animation.
     */
    @Override
    public void initVideoFragment() {
        super.initVideoFragment();
        presenter.initVideoFragmentBars();
    }

    @OnClick(R.id.tab1)
    public void clickTab1() {
        moveToTab1();
    }

    @OnClick(R.id.tab2)
    public void clickTab2() {
        moveToTab2();
    }

    @OnClick(R.id.tab3)
    public void clickTab3() {
        moveToTab3();
    }

    @OnClick(R.id.tab4)
    public void clickTab4() {
        moveToTab4();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Toggles playback: closes the video while playing, otherwise shows it.
     */
    public void btnActionClick() {
        if (presenter.getState() == Config.STATE_PLAYING) {
            videoFragment.clickClose();
        } else {
            showVideo();
        }
    }

    /**
     * Keeps a typed reference to the same presenter it returns, so the methods here can call
     * MainScreenPresenter-specific methods.
     */
    @Override
    public AbstractScreenPresenter createPresenter() {
        presenter = new MainScreenPresenter(this);
        return presenter;
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        long backTime = DI.i().getConf().getAppBackgroundTimestamp();
        // The timestamp is in seconds, and -1 means none was recorded. The reset only applies when
        // the app reports a stay in the background.
        if (DI.i().getApp().wasInBackground && backTime != -1) {
            // back to the first tab after more than a day in the background
            if (backTime + 24 * 60 * 60 < System.currentTimeMillis() / 1000L) {
                moveToTab1();
                DI.i().getApp().stopActivityTransitionTimer();
                return;
            }
        }

        // Stops the transition timer that onPause started. The early return above stops it on its
        // own path.
        DI.i().getApp().stopActivityTransitionTimer();
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.container);
        // Re-applies the current tab so the colours and the tablet layout match the restored
        // fragment. Any container fragment other than channels, EPG or recordings is treated as
        // the fourth tab, and an empty container goes to tab 1.
        if (f != null && !(f instanceof ChannelsFragment)) {
            if (f instanceof EpgFragment) {
                moveToTab2();
            } else if (f instanceof RecordedFragment) {
                moveToTab3();
            } else {
                moveToTab4();
            }
        } else {
            moveToTab1();
        }
        // Tablets always get a DetailFragment in the side pane. A missing one is created, or reset
        // with -1 ids when found by tag. moveToTab2 above runs before this, so on the first resume
        // it sees no pane fragment and uses -1.
        if (isTablet) {
            Fragment detailPaneFragment = fm.findFragmentById(R.id.container_detail);
            if (detailPaneFragment == null || !(detailPaneFragment instanceof DetailFragment)) {
                DetailFragment detailFragment = (DetailFragment) fm.findFragmentByTag("DetailFragment");
                if (detailFragment == null) {
                    detailFragment = DetailFragment.newInstance(-1, -1, DetailActivity.TYPE_BROADCASTS_ID, 0, "", false);
                } else {
                    detailFragment.newDetail(-1, -1, DetailActivity.TYPE_BROADCASTS_ID, 0, "", false);
                }
                fm.beginTransaction().replace(R.id.container_detail, detailFragment, "DetailFragment").commit();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The presenter sees every key press, but only super's result is returned, so the
        // presenter cannot consume a key.
        presenter.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // While playing, back only stops playback. Otherwise each BaseFragment, in
        // fragment-manager order, may consume the press. The loop stops at the first one that
        // returns true. Null or other fragments fail the instanceof test and are skipped.
        if (presenter.getState() != Config.STATE_PLAYING) {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            boolean handled = false;
            for (Fragment f : fragmentList) {
                if (!(f instanceof BaseFragment)) continue;
                handled = ((BaseFragment) f).onBackPressed();
                if (handled)
                    break;
            }
            if (!handled)
                super.onBackPressed();
        } else {
            presenter.stopPlaying();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with stopActivityTransitionTimer in onResumeFragments.
        DI.i().getApp().startActivityTransitionTimer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflater is fetched but nothing is inflated. Returning true still lets the menu be
        // shown.
        getMenuInflater();
        return true;
    }

    @Override
    public void startAuthActivity() {
        AuthActivity.start(this);
    }

    @OnClick(R.id.ll_about)
    public void aboutClick() {
        presenter.aboutClick();
    }

    @Override
    public void videoClosed() {
        hideVideo();
    }

    public int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * A playId below 0 means there is nothing to play. gId is then used as the play id and
     * dontPlay is true. For example, gId 42 with playId -1 gives play id 42 and dontPlay true,
     * while playId 7 gives 7 and false. Phones close any playing video and open DetailActivity
     * with a slide-in animation.
     */
    public void openDetail(long gChannelId, long gId, long playId, String type) {
        if (!isTablet) {
            if (presenter.getState() == Config.STATE_PLAYING) {
                videoFragment.clickClose();
            }
            DetailActivity.start(this, gId, DetailActivity.TYPE_BROADCASTS_ID, gChannelId,
                    playId < 0 ? gId : playId, playId<0);
            overridePendingTransition(R.anim.comming_in, R.anim.nothing);
        } else {
            openDetailTablet(gChannelId, gId, playId < 0 ? gId : playId,
                    type, DetailActivity.TYPE_BROADCASTS_ID, playId<0);
        }
    }

    /**
     * Setting PLAYING_TABLET before goToNormalTablet makes that animation take its from-zero
     * branch and slide the pane back in from the right. A DetailFragment already in the pane is
     * updated in place. Otherwise a tagged fragment is reused as-is, or a new one is built with
     * these arguments.
     */
    private void openDetailTablet(long gChannelId, long gId, long playId, String type, int typeId, boolean dontPlay) {
        FragmentManager fm = getSupportFragmentManager();
        if (presenter.getState() == Config.STATE_TABLET_EPG) {
            presenter.setState(Config.STATE_PLAYING_TABLET);
            goToNormalTablet();
        }
        Fragment f = fm.findFragmentById(R.id.container_detail);
        if (f != null && f instanceof DetailFragment) {
            DetailFragment detailFragment = (DetailFragment) f;
            detailFragment.newDetail(gChannelId, gId, typeId, playId, type, dontPlay);
        } else {
            DetailFragment detailFragment = (DetailFragment) fm.findFragmentByTag("DetailFragment");
            if (detailFragment == null) {
                detailFragment = DetailFragment.newInstance(gChannelId, gId, typeId, playId, type, dontPlay);
            }
            fm.beginTransaction().replace(R.id.container_detail, detailFragment, "DetailFragment").commit();
        }
    }

    /**
     * Phones pass -1 for the channel and play ids with dontPlay false. Tablets pass the given
     * playId to the pane.
     */
    public void openDetailForRecorded(long gId, long playId) {
        if (!isTablet) {
            if (presenter.getState() == Config.STATE_PLAYING) {
                videoFragment.clickClose();
            }
            DetailActivity.start(this, gId, DetailActivity.TYPE_RECORDED_ID, -1, -1, false);
            overridePendingTransition(R.anim.comming_in, R.anim.nothing);
        } else {
            openDetailTablet(-1, gId, playId, "t", DetailActivity.TYPE_RECORDED_ID, false);

        }

    }

    /**
     * The about row is shown only for a non-empty title. A null title counts as empty.
     */
    public void showToolbar(String title) {
        rlToolbar.setVisibility(View.VISIBLE);
        tvToolbarTitle.setText(title);
        if (TextUtils.isEmpty(title)) {
            llAbout.setVisibility(View.GONE);
        } else {
            llAbout.setVisibility(View.VISIBLE);
        }
    }


    public void hideVideoToolbar() {
        rlToolbar.setVisibility(View.GONE);
    }


    /**
     * Reads the detail container's current size, which is 0 until it has been laid out.
     */
    public int getDetailFragmentWidth() {
        return flContainerDetail.getWidth();
    }

    public int getDetailFragmentHeight() {
        return flContainerDetail.getHeight();
    }

    /**
     * With an Epg entry, its id serves as both the broadcast id and the play id. Without one, only
     * the channel reaches the detail pane.
     */
    public void playTablet(long gChannelId, long start, long end, String type, Epg epg) {
        if (epg != null) {
            openDetail(gChannelId, epg.id, epg.id, type);
        } else {
            openDetailWithoutEpg(gChannelId);
        }
    }

    /**
     * Unlike openDetailTablet, this does nothing if the pane holds no DetailFragment.
     */
    private void openDetailWithoutEpg(long gChannelId) {
        FragmentManager fm = getSupportFragmentManager();
        if (presenter.getState() == Config.STATE_TABLET_EPG) {
            presenter.setState(Config.STATE_PLAYING_TABLET);
            goToNormalTablet();
        }
        Fragment f = fm.findFragmentById(R.id.container_detail);
        if (f != null && f instanceof DetailFragment) {
            DetailFragment detailFragment = (DetailFragment) f;
            detailFragment.newDetailWithoutEpg(gChannelId);
        }
    }

    /**
     * Over 500 ms the pane grows from half to full width while the list slides left. Its x is
     * fullWidth / 2 - value, which runs from 0 down to -fullWidth / 2. For example, with width
     * 1600 the value goes from 800 to 1600 and x from 0 to -800. Landscape uses
     * getFullscreenWidth. The tab bar hides at once, but only in landscape. The divider and video
     * setup wait for the animation to end.
     */
    public void goToFullscreenTablet() {
        int width;
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            width = getFullscreenWidth();
        } else {
            width = getScreenWidth();
        }

        ValueAnimator animOpen = ValueAnimator.ofInt(width / 2, width);
        animOpen.setDuration(500);
        final int fullWidth = width;
        animOpen.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        flContainer.setX(fullWidth / 2 - value);
                        Utils.setWidthForRlChild(rlContainerDetail, value);
                    }
                }
        );
        animOpen.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                containerDivider.setVisibility(View.GONE);
                initVideoFragment();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animOpen.start();
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            rlTab.setVisibility(View.GONE);
        }
    }

    /**
     * From full screen, the pane shrinks from width to width / 2 while the list x returns from
     * -width / 2 to 0. From any other state, the pane is assumed to be off-screen. With width
     * 1600, the list width goes from 1600 to 800 and the pane x goes from 1600 to 800. This method
     * changes no presenter state, so callers set it. The tab bar reappears immediately.
     */
    public void goToNormalTablet() {
        final int width = getScreenWidth();
        final boolean fromZero;
        ValueAnimator animOpen;
        if (presenter.getState() == Config.STATE_PLAYING_TABLET_FULLSCREEN) {
            fromZero = false;
            animOpen = ValueAnimator.ofInt(width, width / 2);
        } else {
            animOpen = ValueAnimator.ofInt(0, width / 2);
            fromZero = true;
        }
        animOpen.setDuration(500);

        animOpen.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        if (fromZero) {
                            Utils.setWidthForRlChild(flContainer, width - value);
                            rlContainerDetail.setX(width - value);
                        } else {
                            Utils.setWidthForRlChild(rlContainerDetail, value);
                            flContainer.setX(width / 2 - value);
                        }
                    }
                }
        );
        animOpen.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                containerDivider.setVisibility(View.VISIBLE);
                if (fromZero) {
                    FragmentManager fm = getSupportFragmentManager();
                    Fragment f = fm.findFragmentByTag("DetailFragment");
                    if (f != null && f instanceof DetailFragment) {
                        DetailFragment df = (DetailFragment) f;
                        df.updateVideoParams();
                    }
                }
                presenter.fireEpgInvalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animOpen.start();
        rlTab.setVisibility(View.VISIBLE);
    }

    /**
     * Closing the detail expands the list to full width only when the EPG tab is showing.
     */
    public void detailClosed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.container);
        if (f instanceof EpgFragment) {
            goToTabletEpgState();
        }
    }

    /**
     * The state is set before the animation starts. The pane x then moves from width / 2 to width,
     * off-screen to the right, while the list grows from half to full width. This is the reverse
     * of goToNormalTablet's from-zero branch.
     */
    public void goToTabletEpgState() {
        presenter.setState(Config.STATE_TABLET_EPG);
        int width = getScreenWidth();
        ValueAnimator animOpen = ValueAnimator.ofInt(width / 2, width);
        animOpen.setDuration(500);
        animOpen.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        rlContainerDetail.setX(value);
                        Utils.setWidthForRlChild(flContainer, value);
                    }
                }
        );
        animOpen.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                presenter.fireEpgInvalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animOpen.start();
    }

    /**
     * Only the session's url is passed to the player, so data must be non-null.
     */
    public void tryPlayWithExo(RegisterSession data) {
        PlayerActivity.start(this, data.url);
    }
}
