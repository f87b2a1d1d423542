/*
 * Shows one item's detail screen. start() packs the item id, type, channel, play id and a
 * no-autoplay flag into an Intent, and onCreate reads them back and places a DetailFragment into
 * R.id.container. A Back press first stops running playback, then is offered to each BaseFragment,
 * and only then closes the screen with an exit animation. onPause starts the app's activity
 * transition timer, and onResumeFragments either stops that timer or closes the screen after a
 * long background stay.
 */
package tv.melnolia.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;

import java.util.List;

import tv.melnolia.android.Config;
import tv.melnolia.android.DI;
import tv.melnolia.android.R;
import tv.melnolia.android.presenter.AbstractScreenPresenter;
import tv.melnolia.android.presenter.screen.DetailScreenPresenter;
import tv.melnolia.android.view.fragment.BaseFragment;
import tv.melnolia.android.view.fragment.DetailFragment;

public class DetailActivity extends BaseActivity  {

    /**
     * Values for the type argument of start(); openDetail always uses TYPE_BROADCASTS_ID.
     */
    public static final int TYPE_BROADCASTS_ID = 1;
    public static final int TYPE_RECORDED_ID = 2;

    /**
     * Intent extra keys shared by start() and onCreate; both sides must use the same constant for
     * a value to arrive.
     */
    private static final String ID_TYPE = "detail_id_type";
    private static final String EXTRA_ID = "detail_extra_id";
    private static final String CHANNEL_ID = "channel_id";
    private static final String DONT_PLAY = "detail_dont_play";
    private static final String PLAY_ID = "detail_epg_id";

    /**
     * playId comes back in onCreate as the fragment's play id, and dontPlay is passed straight to
     * DetailFragment.newInstance.
     */
    public static void start(Activity context, long id, int type, long channelId, long playId, boolean dontPlay) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra( ID_TYPE, type);
        intent.putExtra( PLAY_ID, playId);
        intent.putExtra( DONT_PLAY, dontPlay);
        intent.putExtra( CHANNEL_ID, channelId);

        context.startActivity(intent);
    }

    DetailScreenPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideTabBar();

        // Missing extras read as -1 (false for dontPlay). Only a missing id closes the screen;
        // channelId, type and a play id of -1 are passed on unchanged.
        long id = getIntent().getLongExtra(EXTRA_ID, -1);
        int type = getIntent().getIntExtra(ID_TYPE, -1);
        boolean dontPlay = getIntent().getBooleanExtra(DONT_PLAY, false);
        long channelId = getIntent().getLongExtra(CHANNEL_ID, -1);

        if( id == -1){
            finish();
        }else{
            FragmentManager fm = getSupportFragmentManager();

                // The empty string fills a newInstance argument that this screen never supplies.
                DetailFragment detailFragment = DetailFragment.newInstance(channelId, id, type, getIntent().getLongExtra(PLAY_ID, -1), "", dontPlay);
                fm.beginTransaction().replace(R.id.container, detailFragment, "DetailFragment").commit();
            }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public AbstractScreenPresenter createPresenter() {
        presenter = new DetailScreenPresenter(this);

        return presenter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // The stored timestamp is compared with the clock divided by 1000, so it is in seconds,
        // and -1 means none is recorded. Example: backTime 1000 and now 87401 s gives 87400 <
        // 87401, so the screen closes.
        long backTime = DI.i().getConf().getAppBackgroundTimestamp();
        // close the detail when the app was in background for more than a day
        if (DI.i().getApp().wasInBackground && backTime != -1 && backTime + 86400 < System.currentTimeMillis() / 1000) {
            finish();
        } else {
            DI.i().getApp().stopActivityTransitionTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DI.i().getApp().startActivityTransitionTimer();
    }

    @Override
    public void onBackPressed() {
        // state 3: video is playing
        if (presenter.getState() == Config.STATE_PLAYING) {
           // While video plays, Back only stops it and leaves the screen and its fragments
           // untouched.
           presenter.stopPlaying();
        }else{
            boolean handled = false;
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            // The first fragment whose onBackPressed returns true consumes the press, and later
            // fragments are not asked; entries that are not BaseFragment are skipped.
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof BaseFragment) {
                    handled = ((BaseFragment) fragment).onBackPressed();
                    if (handled) {
                        break;
                    }
                }
            }

            if (!handled) {
                super.onBackPressed();
                // Replaces the default close transition with the exit animation, so it must follow
                // super.onBackPressed.
                overridePendingTransition(R.anim.nothing, R.anim.comming_out);
            }
        }
    }

    public void openDetail(long id) {
        // Closes playing video before the screen is replaced.
        if (presenter.getState() == Config.STATE_PLAYING) {
            videoFragment.clickClose();
        }
        // Relaunches this activity for the new id with no channel, the id reused as play id and
        // autoplay suppressed. It then finishes the current instance so only one detail screen
        // stays on the stack.
        DetailActivity.start(this, id, TYPE_BROADCASTS_ID, -1, id, true);
        overridePendingTransition(R.anim.comming_in, R.anim.nothing);
        finish();
    }

    /**
     * These sizes are read from laid-out views, so they are 0 until layout has run.
     */
    public int getVideoHeight() {
        return flVideo.getHeight();
    }
    public int getFragmentDetailWidth(){
        return flContainerDetail.getWidth();
    }

    public int getFragmentDetailHeight() {
        return flContainerDetail.getHeight();
    }
}
