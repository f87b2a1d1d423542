/*
 * Presents the programme guide for one calendar day. It asks the model whether EPG data exists for
 * the day's start in seconds, then either shows the per-channel list or sets a loading or error
 * state, depending on whether a sync is running. Each channel in the list holds an epgs object
 * that is closed before a new list replaces it and on destroy. Sync and EPG events reload the
 * current day, while resumed-only events refresh, invalidate or uncheck the view. As parent of the
 * detail presenter, it turns play requests into openDetail calls on its own parent.
 */
package tv.melnolia.android.presenter.view;

import java.util.Calendar;
import java.util.List;

import tv.melnolia.android.DI;
import tv.melnolia.android.model.ModelEvent;
import tv.melnolia.android.model.entity.Channel;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.presenter.AbstractViewPresenter;
import tv.melnolia.android.utils.DateUtils;

public class EpgViewPresenter extends AbstractViewPresenter<EpgViewPresenter.EpgViewPresenterParentListener> implements EpgDetailViewPresenter.EpgDetailViewPresenterParentListener {
    private EpgViewPresenterListener view;
    /**
     * Set only by onCalendarDateChanged; every event-driven reload uses this day.
     */
    private Calendar currentDay;
    /**
     * The list last shown, kept so its epgs objects can be closed later.
     */
    private List<Channel> epgForDay;
    private EpgViewPresenterParentListener parent;

    public EpgViewPresenter(EpgViewPresenterListener view) {
        this.view = view;
        this.parent = getParent();

        //Global events
        registerModelEvent(ModelEvent.SYNC_FINISHED);
        registerModelEvent(ModelEvent.SYNC_FAILED);
        registerModelEvent(ModelEvent.REFRESH_BABY);
        registerModelEvent(ModelEvent.NEW_EPGS);
        registerModelEvent(ModelEvent.STATE_CHANGED);

        //Resumed only events
        registerModelEventForResumedState(ModelEvent.UNCHECK);
        registerModelEventForResumedState(ModelEvent.EPG_INVALIDATE);
        registerModelEventForResumedState(ModelEvent.NEW_CONFIG);
        registerModelEventForResumedState(ModelEvent.DATASET_CHANGED);
    }

    @Override
    public void handleModelEvent(ModelEvent ev) {
        switch (ev.id) {
            case ModelEvent.SYNC_FINISHED:
            case ModelEvent.SYNC_FAILED:
                // A sync that fails still reloads the day, so a sync that ends without data moves
                // the view to its error state.
                refreshData(currentDay, false);
                break;
            case ModelEvent.NEW_EPGS:
                // The cast requires a Long in data; a null would throw when unboxed.
                long date = (Long) ev.data;
                // NEW_EPGS carries a day start in milliseconds; only the day currently shown is
                // reloaded.
                if (date == DateUtils.dayStart(currentDay).getTimeInMillis()) {
                    // Scrolls to the default position only when the model holds a channel
                    // first-item position. Example: a stored -1 reloads without scrolling; 0 or
                    // more scrolls.
                    refreshData(currentDay, DI.i().getModel().getChannelFirstItemPosition() > -1);
                }
                break;
            case ModelEvent.STATE_CHANGED:
                view.stateChanged();
                break;
            case ModelEvent.DATASET_CHANGED:
                view.refresh();
                break;
            case ModelEvent.REFRESH_BABY:
                view.refresh();
                break;
            case ModelEvent.EPG_INVALIDATE:
                view.invalidateEpg();
                break;
            case ModelEvent.NEW_CONFIG:
                view.newConfiguration();
                break;
            case ModelEvent.UNCHECK:
                view.uncheckItem();
                break;
        }
    }

    public void onViewLoaded() {
        this.parent = getParent();
    }

    private void refreshData(Calendar day, boolean scrollToDefault) {
        if (isEpgForDay(day)) {
            // Closes the epgs of the list being replaced before the new day's list is read.
            closeOldCursors();
            epgForDay = getEpgForDay(day);
            view.showData(epgForDay, scrollToDefault);
            view.setState(EpgViewPresenterListener.EPG_STATE);
        } else {
            // With no data for the day, a running sync means the data may still arrive, so the
            // view shows loading; otherwise it shows the error state.
            boolean isInProgress = DI.i().getModel().isSyncInProgress();
            if (isInProgress) {
                view.setState(EpgViewPresenterListener.LOADING_STATE);
            } else {
                view.setState(EpgViewPresenterListener.ERROR_STATE);
            }
        }
        // The view is refreshed on every path, including the loading and error states.
        view.refresh();
    }

    public void setPosition(int position) {

    }

    private List<Channel> getEpgForDay(Calendar day) {
        // Day start in milliseconds is divided by 1000 because the model's day queries take
        // seconds, while NEW_EPGS above compares milliseconds. Example: 86,400,000 ms becomes
        // 86,400.
        long timestamp = DateUtils.dayStart(day).getTimeInMillis() / 1000;
        return  DI.i().getModel().getListEpgsForDay(timestamp);
    }

    private boolean isEpgForDay(Calendar day) {
        long timestamp = DateUtils.dayStart(day).getTimeInMillis() / 1000;
        return DI.i().getModel().hasEpgsForDay(timestamp);
    }

    public void onCalendarDateChanged(Calendar calendar) {
        // The new calendar is loaded before currentDay is replaced, so refreshData uses the
        // parameter and never reads the old day.
        refreshData(calendar, true);
        this.currentDay = calendar;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeOldCursors();
    }

    private void closeOldCursors() {
        // An absent or empty list closes nothing; within a list, only epgs that are present and
        // still open are closed.
        if (epgForDay != null && epgForDay.size() > 0) {
            for (Channel channel : epgForDay) {
                if (channel.epgs != null && !channel.epgs.isClosed()) {
                    channel.epgs.close();
                }
            }
        }
    }

    @Override
    public void openDetail(long programId) {
        getParent().openDetail(programId);
    }

    @Override
    public void play(long channelId, long start, long end, String type, Epg epg) {
        // The epg's id is passed as both the detail id and the play id, with play type "t".
        getParent().openDetail(channelId, epg.id, epg.id, "t");
    }

    public void onReloadPressed() {
        // The sync result comes back later as SYNC_FINISHED or SYNC_FAILED, which reload the
        // current day.
        DI.i().getModel().checkForNewData();
        view.setState(EpgViewPresenterListener.LOADING_STATE);
    }

    public int getState() {
        return DI.i().getModel().getState();
    }

    public void goToNormal() {
        getParent().goToNormalState();
    }

    public void goToEpg() {
        getParent().goToEpgState();
    }

    public int getChannelItemPosition() {
        return DI.i().getModel().getChannelFirstItemPosition();
    }

    public void setChannelFirstItemPosition(int channelFirstItemPosition) {
        DI.i().getModel().setChannelsFirstItemPosition(channelFirstItemPosition);
    }

    public int getPvrLimit() {
        return DI.i().getConf().getPvrLimit();
    }

    public boolean isUnlocked() {
        return DI.i().getModel().isUnlocked();
    }

    public void showUnlockScreen() {
        getParent().showUnlockScreen();
    }

    public interface EpgViewPresenterListener {

        /**
         * Values passed to setState: LOADING_STATE while a sync runs, ERROR_STATE when no data
         * exists, EPG_STATE when the list is shown.
         */
        int LOADING_STATE = 1;
        int ERROR_STATE = 2;
        int EPG_STATE = 3;

        void refresh();

        void showData(List<Channel> epgForDay, boolean scrollToDefault);

        void setState(int state);

        void uncheckItem();

        void invalidateEpg();

        void newConfiguration();

        void stateChanged();

        void datasetChanged();
    }

    public interface EpgViewPresenterParentListener {

        void play(long channelId, long start, long end, String type, Epg epg);
        void openDetail(long programId);

        void openDetail(long channelId, long id, long playId, String playType);

        void goToNormalState();

        void goToEpgState();

        void showUnlockScreen();
    }

}
