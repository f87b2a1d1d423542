/*
 * Shows one programme or recording in a scrollable pane with a title, a subtitle and three tabbed
 * pages; on tablets the pane also hosts the video player. The ids given to newInstance or
 * newDetail live in the fragment arguments, which the presenter, the pages and getEpgId all read.
 * DetailViewPresenter loads the data and calls back through the listener methods to fill the
 * header, resize the pager and start playback. On a tablet, play and updateVideoParams depend on
 * the video child fragment, which onActivityCreated adds after the pages.
 */
package tv.melnolia.android.view.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import tv.melnolia.android.Config;
import tv.melnolia.android.DI;
import tv.melnolia.android.R;
import tv.melnolia.android.model.entity.Detail;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.presenter.AbstractPresenter;
import tv.melnolia.android.presenter.view.DetailViewPresenter;
import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.view.ScrollViewWithMotionEvent;
import tv.melnolia.android.view.view.WrapContentHeightViewPager;

/**
 * Detail of one programme or recording: a header, the info, other airings and similar pages, and
 * on tablets the embedded video. Its presenter is the parent of the pages' and the video's ones.
 */
public class DetailFragment extends BaseFragment implements DetailViewPresenter.DetailViewPresenterListener {
    /**
     * These argument keys are shared by putArgs, onCreatePresenters, getEpgId and the pager
     * adapter.
     */
    private static final String CHANNEL_ID = "channel_id";
    private static final String LONG_ID = "long_id";
    private static final String ID_TYPE = "id_type";
    private static final String ID_PLAY = "id_play";
    private static final String PLAY_TYPE = "play_type";
    private static final String DONT_PLAY = "dont_play";
    /**
     * One entry per page: its length is the page count and its order is the tab order, matching
     * the positions getItem handles.
     */
    private static final int[] TITLES = {R.string.program_detail_section_info, R.string.program_detail_section_scheduled,
            R.string.program_detail_section_similar};

    @InjectView(R.id.fl_detail_video) protected FrameLayout flVideo;
    @InjectView(R.id.scroll_detail) protected ScrollViewWithMotionEvent scrollView;
    @InjectView(R.id.tv_detail_title) protected TextView tvTitle;
    @InjectView(R.id.tv_detail_subtitle) protected TextView tvSubtitle;
    @InjectView(R.id.tl_detail) protected TabLayout tabs;
    @InjectView(R.id.pager_detail) protected WrapContentHeightViewPager pager;

    private DetailViewPresenter presenter;
    private VideoFragment videoFragment;
    private Epg epg;
    private boolean isTablet = DI.i().isTablet();

    public static DetailFragment newInstance(long channelId, long id, int type, long playId, String playType, boolean dontPlay) {
        DetailFragment fragment = new DetailFragment();
        fragment.setArguments(putArgs(new Bundle(), channelId, id, type, playId, playType, dontPlay));
        return fragment;
    }

    /**
     * Writes into the given bundle and returns it, so it serves both for a fresh bundle in
     * newInstance and for the existing arguments in newDetail.
     */
    private static Bundle putArgs(Bundle args, long channelId, long id, int type, long playId, String playType, boolean dontPlay) {
        args.putLong(CHANNEL_ID, channelId);
        args.putLong(LONG_ID, id);
        args.putInt(ID_TYPE, type);
        args.putLong(ID_PLAY, playId);
        args.putString(PLAY_TYPE, playType);
        args.putBoolean(DONT_PLAY, dontPlay);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail, container, false);
        ButterKnife.inject(this, rootView);
        // The pager reads its minimum height from the tag; setPagerHeight keeps it up to date.
        pager.setTag(0);
        pager.setAdapter(new DetailPagerAdapter());
        tabs.setupWithViewPager(pager);
        return rootView;
    }

    @Override
    public void onCreatePresenters(List<AbstractPresenter> gList) {
        Bundle args = getArguments();
        // The presenter takes only the programme id, its type and the channel; the play-related
        // arguments go to the scheduled page instead.
        gList.add(presenter = new DetailViewPresenter(this, args.getLong(LONG_ID), args.getInt(ID_TYPE), args.getLong(CHANNEL_ID)));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pages are added now, not at the pager's first layout: the info page must be listening
        // before the presenter asks for the detail in onResume.
        DetailPagerAdapter adapter = (DetailPagerAdapter) pager.getAdapter();
        // startUpdate and finishUpdate bracket the loop so that the child transactions opened by
        // instantiateItem are committed together. instantiateItem reuses a page the child manager
        // already holds, as it does after recreation.
        adapter.startUpdate(pager);
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.instantiateItem(pager, i);
        }
        adapter.finishUpdate(pager);
        presenter.onViewLoaded();
        // On tablets MainActivity has no video of its own; it plays inside this pane.
        if (isTablet) {
            // After recreation the child manager already holds the player, so a new one is added
            // only when this lookup finds none.
            videoFragment = (VideoFragment) getChildFragmentManager().findFragmentById(R.id.fl_detail_video);
            if (videoFragment == null) {
                videoFragment = VideoFragment.newInstance(1L);
                getChildFragmentManager().beginTransaction().add(R.id.fl_detail_video, videoFragment).commit();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.logProgramDetailScreen(getResources().getConfiguration().orientation);
    }

    /**
     * Before the presenter exists only the arguments change, and the presenter and the pages are
     * built from them.
     */
    public void newDetail(long channelId, long id, int type, long playId, String playType, boolean dontPlay) {
        // The arguments are updated in every case, so getEpgId and pages created later see the new
        // ids even while no presenter exists yet.
        putArgs(getArguments(), channelId, id, type, playId, playType, dontPlay);
        if (presenter != null) {
            presenter.newDetail(channelId, id, type, playId, playType, dontPlay);
        }
    }

    public long getEpgId() {
        // Returns -1 after newDetailWithoutEpg.
        return getArguments().getLong(LONG_ID);
    }

    /**
     * No programme is known, so the pane is emptied and the channel plays live.
     */
    public void newDetailWithoutEpg(long channelId) {
        newDetail(channelId, -1, VideoFragment.ID_BROADCAST, 0, "", false);
        // Needs the presenter, so this works only after onCreatePresenters has run.
        presenter.play(channelId, 0, 0, VideoFragment.STREAM_LIVE, null);
    }

    /**
     * The pane is half the screen wide in the normal tablet layout; the video takes 16:9 of it.
     */
    public void updateVideoParams() {
        // Integer division truncates at each step. A width of 2560 gives 1280, then 80, then a
        // height of 720; a width of 1000 gives 500, then 31, then 279. This needs videoFragment,
        // which exists only on tablets once onActivityCreated has run.
        setVideoHeight(getResources().getDisplayMetrics().widthPixels / 2 / 16 * 9);
        videoFragment.initNavigationAndStatusBar();
    }

    private void setVideoHeight(int height) {
        ViewGroup.LayoutParams lp = flVideo.getLayoutParams();
        lp.height = height;
        flVideo.setLayoutParams(lp);
    }

    @Override
    public void scrollBy(int px) {
        scrollView.smoothScrollBy(0, px);
    }

    @Override
    public void showData(Epg item) {
        epg = item;
        scrollView.setVisibility(View.VISIBLE);
        // A locked channel hides both the name and the schedule until the presenter reports it
        // unlocked; a null item blanks both texts.
        boolean locked = presenter.isChannelLocked() && !presenter.isUnlocked();
        tvTitle.setText(item == null ? "" : locked ? getString(R.string.locked) : item.name);
        tvSubtitle.setText(item == null || locked ? "" : Utils.getScheduledSubtitle(item));
    }

    @Override
    public void clear() {
        epg = null;
        // INVISIBLE rather than GONE keeps the pane's space in the layout while it is empty.
        scrollView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideVideo() {
        flVideo.setVisibility(View.GONE);
    }

    @Override
    public void stateChanged(int state) {
    }

    @Override
    public void datasetChanged() {
        // Re-renders from the stored programme, for example to swap in the real title once the
        // channel is unlocked.
        refresh();
    }

    @Override
    public void onConfigurationChange(Configuration config) {
        Utils.logProgramDetailScreen(config.orientation);
        // In tablet full screen the video keeps its MATCH_PARENT height, so only the normal layout
        // is recomputed for the new width.
        if (isTablet && presenter.getState() != Config.STATE_PLAYING_TABLET_FULLSCREEN) {
            updateVideoParams();
        }
    }

    @Override
    public void setPagerHeight(int height) {
        // requestLayout is needed because changing the tag alone does not trigger a new measure.
        pager.setTag(height);
        pager.requestLayout();
    }

    @Override
    public void goToFullscreenTablet() {
        setVideoHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void goToNormalTablet() {
        updateVideoParams();
    }

    /**
     * Only the title is touched. When showData has stored a programme, the header it set,
     * including the locked text, is kept.
     */
    @Override
    public void showDetail(Detail detail) {
        // Without a local programme the header takes the server's name.
        if (epg == null) {
            tvTitle.setText(detail.name);
        }
    }

    @Override
    public void refresh() {
        if (epg != null) {
            showData(epg);
        }
    }

    @Override
    public void play(long channelId, long broadcastId, long recordedId, String playType, Epg epg) {
        // Makes the pane visible again in case hideVideo collapsed it, then sizes it unless the
        // tablet is in full screen.
        flVideo.setVisibility(View.VISIBLE);
        if (presenter.getState() != Config.STATE_PLAYING_TABLET_FULLSCREEN) {
            updateVideoParams();
        }
        videoFragment.play(channelId, broadcastId, recordedId, playType, epg);
    }

    /**
     * Pages in the order WrapContentHeightViewPager measures them: info, other airings, similar.
     */
    private class DetailPagerAdapter extends FragmentPagerAdapter {

        DetailPagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Arguments are read when a page is created. FragmentPagerAdapter calls getItem only
            // for positions the child manager does not hold yet, so later newDetail changes do not
            // rebuild existing pages.
            Bundle args = getArguments();
            long id = args.getLong(LONG_ID);
            int type = args.getInt(ID_TYPE);
            if (position == 0) {
                return InfoDetailFragment.newInstance(id, type);
            } else if (position == 1) {
                return ScheduledDetailFragment.newInstance(args.getLong(CHANNEL_ID), id, type, args.getLong(ID_PLAY),
                        args.getString(PLAY_TYPE), args.getBoolean(DONT_PLAY));
            }
            // Every position from 2 up to getCount gives the similar page.
            return SimilarDetailFragment.newInstance(id, type);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TITLES[position]);
        }
    }
}
