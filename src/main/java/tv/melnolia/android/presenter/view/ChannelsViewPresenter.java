/*
 * Presents the channel list: it reads channels with their current programme from the model
 * obtained through DI, hands them to the view, and reacts to model events by reloading,
 * refreshing, re-orienting or unchecking the list. Sync and EPG events rerun loadData without the
 * cache check, so a freshly read list replaces the held one. Clicks, detail requests, action bar
 * and unlock requests go to the parent listener, while scroll and first-item positions are stored
 * in the model. The parent field is read in the constructor and again in onViewLoaded, and methods
 * that use the field get whichever value was read last.
 */
package tv.melnolia.android.presenter.view;

import android.content.res.Configuration;

import java.util.List;

import tv.melnolia.android.DI;
import tv.melnolia.android.model.ModelEvent;
import tv.melnolia.android.model.entity.Channel;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.presenter.AbstractViewPresenter;
import tv.melnolia.android.utils.Utils;

public class ChannelsViewPresenter extends AbstractViewPresenter<ChannelsViewPresenter.ChannelsViewPresenterParentListener> {

    private ChannelsViewPresenterListener view;
    private ChannelsViewPresenterParentListener parent;
    /**
     * The list last read by loadData; itemClick indexes it by position, so positions from the view
     * must match the list last passed to showData.
     */
    List<Channel> channels;

    public ChannelsViewPresenter(ChannelsViewPresenterListener listener) {
        this.view = listener;
        this.parent = getParent();
        registerModelEvent(ModelEvent.VIDEO_CLOSED);
        registerModelEvent(ModelEvent.SYNC_CHANNELS_FINISHED);
        registerModelEvent(ModelEvent.SYNC_CHANNELS_FAILED);
        registerModelEvent(ModelEvent.REFRESH_BABY);
        registerModelEvent(ModelEvent.NEW_CONFIG);
        registerModelEvent(ModelEvent.NEW_EPGS);
        // DATASET_CHANGED and UNCHECK are registered for the resumed state only, unlike the others
        // above.
        registerModelEventForResumedState(ModelEvent.DATASET_CHANGED);
        registerModelEventForResumedState(ModelEvent.UNCHECK);
    }

    @Override
    public void handleModelEvent(ModelEvent ev) {
        // SYNC_CHANNELS_FINISHED and NEW_EPGS fall through to a single reload that skips the
        // cached list.
        switch (ev.id) {
            case ModelEvent.VIDEO_CLOSED:
                view.videoClosed();
                break;
            case ModelEvent.DATASET_CHANGED:
                view.datasetChanged();
                break;
            case ModelEvent.SYNC_CHANNELS_FINISHED:
            case ModelEvent.NEW_EPGS:
                loadData(false);
                break;
            case ModelEvent.SYNC_CHANNELS_FAILED:
                view.showError();
                break;
            case ModelEvent.REFRESH_BABY:
                view.refresh();
                break;
            case ModelEvent.NEW_CONFIG:
                // NEW_CONFIG must carry an android Configuration in data.
                Configuration conf = (Configuration) ev.data;
                view.refreshOrientation(conf.orientation);
                break;
            case ModelEvent.UNCHECK:
                view.uncheckList();
                break;
        }
    }

    /**
     * The view is put into its loading state first; if loadData finds nothing and asks for a sync,
     * that loading state stays until a sync event reloads the list.
     */
    public void onViewLoaded() {
        parent = getParent();
        view.showLoading();
        loadData(true);
    }

    /**
     * With shouldCheck true a cached non-empty list is reused; an empty result then asks the model
     * for new data, and the list is expected to arrive later through SYNC_CHANNELS_FINISHED or
     * NEW_EPGS.
     */
    private void loadData(boolean shouldCheck) {
        // Example: on the first onViewLoaded, channels is null, so the list is read from the
        // model; a later loadData(false) from a sync event always reads it again, even when the
        // held list has items.
        if (channels == null || channels.size() == 0 || !shouldCheck) {
            channels = DI.i().getModel().getChannelsWithCurrentEpg();
		}

        if (channels == null || channels.size() == 0) {
            // The first load with no data asks the model to sync instead of failing. A reload
            // after a sync that still finds nothing shows the error, so an empty sync result
            // cannot trigger another sync.
            if (shouldCheck) {
                DI.i().getModel().checkForNewData();
            } else {
                view.showError();
            }
            return;
        }

        view.showList();

        view.showData(channels);
    }

    private void refreshData() {
        view.refresh();
    }

    public void showActionBar() {
        parent.showActionBar();
    }

    public void hideActionBar() {
        parent.hideActionBar();
    }

    public List<Epg> getEpgs() {
        return DI.i().getModel().getEpgs();
    }

    public void setPosition(int position) {
        // Guards against a parent that has not been obtained yet, unlike the other parent calls
        // here.
        if (parent != null) {
            parent.setPosition(position);
        }
    }

    public String getTimeFromTimestamp(long timestamp) {
        return Utils.getTimeFromTimestamp(timestamp);
    }

    public String getDayFromTimestamp(long timestamp) {
        return Utils.getDayFromTimestamp(timestamp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming only refreshes the view; it does not read the channel list from the model
        // again.
        refreshData();
    }

	public int getState() {
		return DI.i().getModel().getState();
	}

	public void itemClick(int position) {
        // A null list or an out-of-range position throws here. On a tablet, a channel with a
        // current programme plays that programme with type "l" and its start and end timestamps.
        // Otherwise, including every phone, playLive gets only the channel id. The tablet path
        // reads the parent through getParent(), while the live path uses the stored field.
        Channel channel = channels.get(position);
        if (DI.i().isTablet() && channel.currentEpg != null) {
            getParent().play(channel.id, channel.currentEpg.startTimestamp, channel.currentEpg.endTimestamp, "l", channel.currentEpg);
        } else {
            parent.playLive(channel.id);
        }
	}

    public int getOrientation() {
        return parent.getOrientation();
    }

    public Epg getCurrentEpgForChannel(long channelId) {
        return DI.i().getModel().getCurrentEpgForChannel(channelId);
    }

	public void showDetail(long id) {
		parent.openDetail(id);
	}

    public void setChannelsFirstItemPosition(int position) {
        DI.i().getModel().setChannelsFirstItemPosition(position);
    }

    public boolean isUnlocked() {
        return DI.i().getModel().isUnlocked();
    }

    public void showUnlockScreen() {
        getParent().showUnlockScreen();
    }

    public void setLastChannelScroll(int scroll) {
        DI.i().getModel().setLastChannelScroll(scroll);
    }

    public int getLastChannelScroll() {
        return DI.i().getModel().getLastChannelScroll();
    }

    public interface ChannelsViewPresenterParentListener {

        void playLive(long id);

        void setPosition(int position);

        void showActionBar();

        void hideActionBar();

        void openDetail(long id);

        int getOrientation();

        void play(long channelId, long start, long end, String type, Epg epg);

        void showUnlockScreen();
    }

    public interface ChannelsViewPresenterListener {

        void refresh();

        void showLoading();

        void showError();

        void showList();

        void showData(List<Channel> channels);

        void videoClosed();

        void datasetChanged();

        void refreshOrientation(int orientation);

        void uncheckList();

        void syncFail();
    }
}
