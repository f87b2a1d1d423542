/*
 * Drives a programme detail screen for either a broadcast or a recording, keyed by the pair of
 * type and id. refreshData loads the Epg at once for showData and asks the model for the detail
 * text. That text comes back later as a NEW_DETAIL event and is shown only if it matches the
 * current type and id. The class also acts as parent listener for the info, scheduled, similar and
 * video presenters, and passes key presses, pause, resume, sleep and orientation changes to an
 * OSDManager built for the view's activity. On tablets, playback and the fullscreen or normal
 * layout stay in this screen and are recorded in the model's state; on phones, play goes to the
 * parent.
 */
package tv.melnolia.android.presenter.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.KeyEvent;

import tv.melnolia.android.Config;
import tv.melnolia.android.DI;
import tv.melnolia.android.R;
import tv.melnolia.android.model.ModelEvent;
import tv.melnolia.android.model.entity.Detail;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.model.entity.NewDetail;
import tv.melnolia.android.presenter.AbstractViewPresenter;
import tv.melnolia.android.utils.OSDManager;
import tv.melnolia.android.utils.SystemBarConfig;
import tv.melnolia.android.view.activity.DetailActivity;

public class DetailViewPresenter extends AbstractViewPresenter<DetailViewPresenter.DetailViewPresenterParentListener> implements InfoDetailViewPresenter.InfoDetailViewPresenterParentListener, ScheduledDetailViewPresenter.ScheduledDetailViewPresenterParentListener, SimilarDetailViewPresenter.SimilarDetailViewPresenterParentListener, VideoViewPresenter.VideoViewPresenterParentListener, OSDManager.OSDListener {
    private DetailViewPresenterParentListener parent;
    private DetailViewPresenterListener view;
    /**
     * A broadcast id or a recorded id depending on type; a value of 0 or less makes refreshData
     * clear the view instead of loading.
     */
    private long id;
    private long channelId;
    private int type;
    private int scrollOffset = -1;
    /**
     * Read once, at construction, from the app's is_tablet boolean resource obtained through DI.
     */
    private boolean isTablet = DI.i().getApp().getResources().getBoolean(R.bool.is_tablet);
    /**
     * The Epg last loaded by refreshData; isChannelLocked reads its lock flag.
     */
    private Epg epg;
    private final OSDManager osdManager;

    public DetailViewPresenter(DetailViewPresenterListener view, long id, int type, long channelId) {
        this.view = view;
        this.id = id;
        this.type = type;
        this.channelId = channelId;
        // Built in the constructor, so the view must already return its activity when this
        // presenter is created.
        osdManager = new OSDManager(this.view.getActivity(), this);
        registerModelEvent(ModelEvent.STATE_CHANGED);
        registerModelEvent(ModelEvent.NEW_CONFIG);
        registerModelEvent(ModelEvent.NEW_DETAIL);

        // STATE_CHANGED is registered a second time here.
        registerModelEvent(ModelEvent.STATE_CHANGED);
        registerModelEvent(ModelEvent.NEW_DETAIL_BY_PROGRAM_ID);
        registerModelEvent(ModelEvent.GO_TO_NORMAL_TABLET);
        // DATASET_CHANGED is handled only while resumed; the events above arrive in any state.
        registerModelEventForResumedState(ModelEvent.DATASET_CHANGED);
    }

    @Override
    public void handleModelEvent(ModelEvent ev) {
        switch (ev.id) {
            case ModelEvent.NEW_CONFIG:
                // Only tablets forward the new orientation to the OSD; the view always receives
                // the configuration, which must be an android Configuration in data.
                if (osdManager != null && isTablet) {
                    osdManager.onConfigurationChanged(((Configuration) ev.data).orientation);
                }
                view.onConfigurationChange((Configuration) ev.data);
                break;
            case ModelEvent.NEW_DETAIL:
                Detail detail = (Detail) ev.data;
                // && binds tighter than ||, so a detail is shown when it is a broadcast detail
                // matching a broadcast id, or a recorded detail matching a recorded id. Example:
                // with type TYPE_RECORDED_ID and id 42, a detail whose recordedId is 42 is shown
                // whatever its broadcastId is.
                if (type == DetailActivity.TYPE_BROADCASTS_ID && detail.broadcastId == id || type == DetailActivity.TYPE_RECORDED_ID && detail.recordedId == id) {
                    view.showDetail(detail);
                }
                break;
            case ModelEvent.STATE_CHANGED:
                // The state is read from the model for both the view and the OSD, so the two stay
                // in step with each other.
                view.stateChanged(getState());
                if (osdManager != null) {
                    osdManager.setState(getState());
                }
                break;
            case ModelEvent.DATASET_CHANGED:
                view.datasetChanged();
                break;
            case ModelEvent.GO_TO_NORMAL_TABLET:
                view.goToNormalTablet();
                break;
        }
    }

    public void onViewLoaded() {
        parent = getParent();
    }

    public void newDetail(long channelId, long id, int type, long playId, String playType, boolean dontPlay) {
        // NewDetail is built before the fields are overwritten, so it carries the old id and type
        // next to the new ones, along with the new channelId. The event is fired first, and then
        // refreshData loads the new pair.
        NewDetail newDetail = new NewDetail(channelId, this.id, id, this.type, type, playId, playType, dontPlay);
        this.id = id;
        this.type = type;
        this.channelId = channelId;
        DI.i().getModel().fireNewDetail(newDetail);
        refreshData();
    }

    private void refreshData() {
        if (id > 0) {
            // Any type other than TYPE_BROADCASTS_ID is treated as a recording.
            if (type == DetailActivity.TYPE_BROADCASTS_ID) {
                epg = DI.i().getModel().getEpg(id);
                view.showData(epg);
                // Detail text is requested here and arrives later as NEW_DETAIL.
                DI.i().getModel().getDetail(id);
            } else {
                epg = DI.i().getModel().getEpgFromRecordedById(id);
                view.showData(epg);
                // A recorded item with a program_id is looked up by programme; otherwise by the
                // recording itself, which finds nothing for one no longer stored.
                if (epg != null && epg.program_id > 0) {
                    DI.i().getModel().getDetailByProgramId(epg.program_id, id);
                } else {
                    DI.i().getModel().getDetailForRecorded(id);
                }
            }
        } else {
            view.clear();
        }
    }

    public Epg getRecorded(long id) {
        return DI.i().getModel().getEpgFromRecordedById(id);
    }

    @Override
    public void setId(long id) {
        // Changes only the id; nothing reloads until the next refreshData, for example on resume.
        this.id = id;
    }

    @Override
    public void videoClosed() {
        int state = getState();
        int orientation = view.getActivity().getResources().getConfiguration().orientation;
        // Closing video in tablet fullscreen first restores the normal layout, which also sets the
        // model state to STATE_PLAYING_TABLET. The video is then hidden and an uncheck event is
        // fired.
        if (state == Config.STATE_PLAYING_TABLET_FULLSCREEN) {
            goToNormalTablet();
        }
        view.hideVideo();
        DI.i().getModel().fireUnCheck();
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        if (osdManager != null) {
            osdManager.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (osdManager != null) {
            osdManager.activityOnPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (osdManager != null) {
            osdManager.activityOnResume();
        }
        // Reloading on every resume requests the detail again, so a NEW_DETAIL missed while paused
        // is asked for once more.
        refreshData();
    }

    public void showOSD() {
        DI.i().getModel().fireShowOSD();
    }

    public void hideOSD() {
        DI.i().getModel().fireHideOSD();
    }

    public int getState() {
        return DI.i().getModel().getState();
    }

    public void showToolbar() {

    }

    public void hideToolbar() {

    }

    public int getScreenHeight() {
        return getParent().getScreenHeight();
    }

    public int getScreenWidth() {
        return 0;
    }

    public void setAutohide(boolean autohide) {
        osdManager.setAutohide(autohide);
    }

    public SystemBarConfig getSystemConfig() {
        return osdManager.getSystemBarConfig();
    }

    public void onVideoPressed() {
        osdManager.onVideoPressed();
    }

    @Override
    public void showToolbar(String title, long id, int type) {

    }

    @Override
    public void hideVideoToolbar() {

    }

    /**
     * The parent layout changes first, then this view, and only then is the model state set.
     */
    public void goToFullscreenTablet() {
        getParent().goToFullscreenTablet();
        view.goToFullscreenTablet();
        DI.i().getModel().setState(Config.STATE_PLAYING_TABLET_FULLSCREEN);
    }

    public void goToNormalTablet() {
        getParent().goToNormalTablet();
        view.goToNormalTablet();
        DI.i().getModel().setState(Config.STATE_PLAYING_TABLET);
    }

    public void refreshDetail(long recordedId) {
        // Switches to another recording within the same type: the current id is passed as the old
        // id, recordedId as both the new id and the play id, with an empty play type and dontPlay
        // false. Type and channelId are unchanged.
        NewDetail newDetail = new NewDetail(channelId, id, recordedId, type, type, recordedId, "", false);
        id = recordedId;
        DI.i().getModel().fireNewDetail(newDetail);
        refreshData();
    }

    public void sleepShowed() {
        if (osdManager != null) {
            osdManager.sleepShowed();
        }
    }

    public void sleepHided() {
        if (osdManager != null) {
            osdManager.sleepHided();
        }
    }

    /**
     * The app size comes from the parent's screen width and height.
     */
    public int getAppWidth() {
        return getParent().getScreenWidth();
    }

    public int getAppHeight() {
        return getParent().getScreenHeight();
    }

    public void setPagerHeight(int height, int scroll) {
        view.setPagerHeight(height);
        view.scrollBy(scroll);
    }

    @Override
    public void play(long channelId, long start, long end, String playType, Epg epg) {
        // On a tablet the video plays inside this screen: a fullscreen state is kept, and any
        // other state becomes STATE_PLAYING_TABLET. Example: a play request while in
        // STATE_PLAYING_TABLET_FULLSCREEN leaves the layout fullscreen.
        if (isTablet) {
            view.play(channelId, start, end, playType, epg);
            if (getState() == Config.STATE_PLAYING_TABLET_FULLSCREEN) {
                DI.i().getModel().setState(Config.STATE_PLAYING_TABLET_FULLSCREEN);
            } else {
                DI.i().getModel().setState(Config.STATE_PLAYING_TABLET);
            }
        } else {
            getParent().play(channelId, start, end, playType, epg);
        }
    }

    @Override
    public void scrollBy(int px) {
        view.scrollBy(px);
    }

    @Override
    public void openDetailFromSimilar(Epg item, boolean playPressed) {
        DI.i().getModel().fireUnCheck();
        // The similar item opens as a broadcast detail through the view's newDetail. If play was
        // pressed, the item id is also the play id; otherwise the play id is -1. The play type is
        // "t".
        view.newDetail(item.channelId, item.id, DetailActivity.TYPE_BROADCASTS_ID, playPressed ? item.id : -1, "t", false);
    }

    public interface DetailViewPresenterParentListener {

        void play(long channelId, long start, long end, String playType, Epg epg);

        void goToFullscreenTablet();

        void goToNormalTablet();

        int getFragmentHeight();

        int getScreenHeight();

        int getScreenWidth();

        void openDetail(long programId);

        void openDetail(long channelId, long id, long playId, String playType);

        int getStatusBarHeight();

        void detailClosed();

        int getVideoHeight();
    }

    public interface DetailViewPresenterListener {


        void scrollBy(int px);

        void showData(Epg item);

        void clear();

        Activity getActivity();

        void hideVideo();

        void stateChanged(int state);

        void datasetChanged();

        void onConfigurationChange(Configuration config);

        void setPagerHeight(int height);

        void goToFullscreenTablet();

        void goToNormalTablet();

        void showDetail(Detail detail);

        void refresh();

        void newDetail(long channelId, long id, int type, long playId, String playType, boolean dontPlay);

        void play(long channelId, long start, long end, String playType, Epg epg);
    }

    @Override
    public void openDetail(long programId) {
        getParent().openDetail(programId);
    }

    public int getStatusBarHeight() {
        return getParent().getStatusBarHeight();
    }

    public int getVideoHeight() {
        return getParent().getVideoHeight();
    }

    public void fireUnCheck() {
        // Besides the uncheck event, the parent is told the detail was closed.
        DI.i().getModel().fireUnCheck();
        getParent().detailClosed();
    }

    public int getFragmentHeight() {
        return getParent().getFragmentHeight();
    }

    public boolean isUnlocked() {
        return DI.i().getModel().isUnlocked();
    }

    public boolean isChannelLocked() {
        // Reports false when no Epg has been loaded yet.
        return epg == null ? false : epg.isLocked;
    }
}
