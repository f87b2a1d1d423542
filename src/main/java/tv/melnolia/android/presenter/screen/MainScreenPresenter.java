/*
 * Main-screen presenter that routes requests from the channel, EPG, search, recorded and detail
 * view presenters to MainActivity. It chooses between the tablet and phone playback paths. It
 * remembers the id and type of the item shown in the video toolbar so that aboutClick can open the
 * matching detail. It decides whether a recording's detail gets a playable programme id by
 * checking the channel's archive window. On construction it registers its model events and sends
 * the user to authentication when no secure pairing code is stored.
 */
package tv.melnolia.android.presenter.screen;

import android.text.TextUtils;

import java.util.List;

import tv.melnolia.android.Config;
import tv.melnolia.android.DI;
import tv.melnolia.android.R;
import tv.melnolia.android.model.ModelEvent;
import tv.melnolia.android.model.entity.Channel;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.presenter.AbstractScreenPresenter;
import tv.melnolia.android.presenter.view.ChannelsViewPresenter;
import tv.melnolia.android.presenter.view.DetailViewPresenter;
import tv.melnolia.android.presenter.view.EpgViewPresenter;
import tv.melnolia.android.presenter.view.RecordedViewPresenter;
import tv.melnolia.android.presenter.view.SearchViewPresenter;
import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.activity.MainActivity;
import tv.melnolia.android.view.fragment.VideoFragment;

public class MainScreenPresenter extends AbstractScreenPresenter implements
        SearchViewPresenter.SearchViewPresenterParentListener, ChannelsViewPresenter.ChannelsViewPresenterParentListener,
        RecordedViewPresenter.RecordedViewPresenterParentListener,
        EpgViewPresenter.EpgViewPresenterParentListener, DetailViewPresenter.DetailViewPresenterParentListener {
    MainActivity view;
    /**
     * Set by a view presenter and read back through getPosition; this class does not use it
     * otherwise.
     */
    private int position = 0;
    /**
     * Together with idType, describes the toolbar item; -1 means no item, and aboutClick acts only
     * when both values are above 0.
     */
    private long id = -1;
    private int idType = -1;

    /**
     * Read from resources, separately from the base class's DI tablet flag.
     */
    private boolean isTablet = DI.i().getApp().getResources().getBoolean(R.bool.is_tablet);

    public MainScreenPresenter(MainActivity gView) {
        super(gView);
        view = gView;
        registerModelEvent(ModelEvent.SYNC_FINISHED);
        registerModelEvent(ModelEvent.STATE_CHANGED);
        registerModelEvent(ModelEvent.PVR_LIMIT_CHANGED);
        registerModelEvent(ModelEvent.TRY_THIS_SHIT);
        registerModelEvent(ModelEvent.LOGOUT);
        // TextUtils.isEmpty covers both null and an empty code; the events are already registered
        // when the auth activity is started.
        if (TextUtils.isEmpty(DI.i().getConf().getSecurePairingCode()))
            view.startAuthActivity();
    }


    @Override
    public void handleModelEvent(ModelEvent gEvent) {
        // Base handling comes first so state and auth events keep working; only PVR_LIMIT_CHANGED
        // is added here.
        super.handleModelEvent(gEvent);
        switch (gEvent.id) {
            // recording limit reached
            case ModelEvent.PVR_LIMIT_CHANGED:
                view.respondToPvrLimit();
                break;

        }
    }


    @Override
    public void setPosition(int position) {
        this.position = position;
    }


    @Override
    public void showActionBar() {
        view.showActionBar();
    }

    @Override
    public void hideActionBar() {
        view.hideActionBar();
    }


    @Override
    public void playLive(long channelId) {
        // Live playback uses type "l" with start and end 0; a tablet also gets the channel's
        // current programme, while a phone gets null.
        if (isTablet) {
            Epg epg = DI.i().getModel().getCurrentEpgForChannelByChannelId(channelId);
            view.playTablet(channelId, 0, 0, "l", epg);
        } else {
            view.play(channelId, 0, 0, "l", null);
        }


    }

    @Override
    public void openDetail(long gChannelId, long gId, long playId, String type) {
        view.openDetail(gChannelId, gId, playId, type);
    }

    @Override
    public void openDetail(long gId) {
        // Fills the unknown channel and play ids with -1 and the type with "", the same values
        // aboutClick uses.
        view.openDetail(-1, gId, -1, "");
    }

    @Override
    public int getOrientation() {
        return view.getOrientation();
    }

    @Override
    public void play(long gChannelId, long start, long end, String type, Epg epg) {
        // Picks the activity's tablet or phone playback path, with the arguments passed unchanged.
        if (isTablet) {
            view.playTablet(gChannelId, start, end, type, epg);
        } else {
            view.play(gChannelId, start, end, type, epg);
        }
    }

    @Override
    public void goToNormalState() {
        // The activity switches layout first, then the model records the matching tablet state.
        view.goToNormalTablet();
        DI.i().getModel().setState(Config.STATE_PLAYING_TABLET);
    }

    @Override
    public void goToEpgState() {
        view.goToTabletEpgState();
        DI.i().getModel().setState(Config.STATE_TABLET_EPG);
    }

    @Override
    public int getStatusBarHeight() {
        // Tablets have no OSD manager; the height is then measured on the window.
        return osdManager != null ? osdManager.getSystemBarConfig().getStatusBarHeight() : Utils.getStatusBarHeight(view);
    }

    @Override
    public int getVideoHeight() {
        // Always 0 on this screen.
        return 0;
    }

    @Override
    public int getFragmentHeight() {
        return view.getDetailFragmentHeight();
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getState() {
        return DI.i().getModel().getState();
    }

    public List<Epg> getEpgs() {
        return DI.i().getModel().getEpgs();
    }

    @Override
    public void setState(int state) {
        DI.i().getModel().setState(state);
        // Reads the state back from the model, so the OSD shows what the model stored rather than
        // the raw argument.
        if (osdManager != null) osdManager.setState(DI.i().getModel().getState());
    }

    @Override
    public void fireVideoClosed() {
        DI.i().getModel().fireVideoClosed();
    }

    public void aboutClick() {
        // Example: with id 42 and idType ID_BROADCAST the call is openDetail(-1, 42, -1, ""), and
        // ID_RECORDED opens the recorded detail; any other type, or a value of -1, does nothing.
        if (id > 0 && idType > 0) {
            if (idType == VideoFragment.ID_BROADCAST) {
                view.openDetail(-1, id, -1, "");
            } else if (idType == VideoFragment.ID_RECORDED) {
                view.openDetailForRecorded(id, -1);
            }
        }
    }


    @Override
    public void openDetailForRecorded(long id) {
        Epg epg = DI.i().getModel().getEpgFromRecordedById(id);
        // A recording no longer stored has no entry; its detail opens with nothing to play.
        Channel channel = epg == null ? null : DI.i().getModel().getChannel(epg.channelId);
        // Converted to seconds so it can be compared with the programme's startTimestamp.
        long currentTime = System.currentTimeMillis() / 1000;
        Epg realEpg = DI.i().getModel().getRealEpgFromRecordedById(id);
        // the programme must still lie inside the channel's archive window
        if (realEpg != null && epg.startTimestamp > currentTime - (channel.archiveBack * 60 * 60) && epg.startTimestamp < currentTime) {
            // Passes the playable programme id, while the else branch passes -1 so the detail
            // opens without playback.
            view.openDetailForRecorded(id, realEpg.id);
        } else {
            view.openDetailForRecorded(id, -1);
        }
    }

    @Override
    public void showToolbar(String title, long id, int idType) {
        // Remembered for aboutClick until hideVideoToolbar resets both values.
        this.id = id;
        this.idType = idType;
        view.showToolbar(title);
    }

    @Override
    public void hideVideoToolbar() {
        // Reset to -1 so a later aboutClick does nothing.
        id = -1;
        idType = -1;
        view.hideVideoToolbar();
    }

    @Override
    public void goToFullscreenTablet() {
        view.goToFullscreenTablet();
    }

    @Override
    public void goToNormalTablet() {
        view.goToNormalTablet();
    }

    @Override
    public void refreshDetail(long id) {
    }

    @Override
    public void detailClosed() {
        view.detailClosed();
    }

    public void goToNormalTabletFromMainActivity() {
        // Handled by the model rather than directly by the activity.
        DI.i().getModel().goToNormalTabletFromMainActivity();
    }

    public void fireEpgInvalidate() {
        DI.i().getModel().fireEpgInvalidate();
    }

    public void initVideoFragmentBars() {
        // Fired through the model so that whatever listens there can set up the video fragment's
        // bars.
        DI.i().getModel().fireInitVideoBars();
    }
}
