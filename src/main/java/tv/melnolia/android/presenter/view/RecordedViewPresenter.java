/*
 * Drives the list of recordings: the list is read from the model on resume, on view load and after
 * each SYNC_RECORDED_FINISHED, then handed to the view. The same list is kept so itemClick can
 * turn a position into a Recorded and choose between the unlock screen, a not-started alert,
 * opening detail on tablets or playing on phones. The remaining events are passed to the view
 * unchanged, while deletion, the recording limit and the first-item position go straight to the
 * model or configuration.
 */
package tv.melnolia.android.presenter.view;

import android.content.res.Configuration;

import java.util.List;
import java.util.Set;

import tv.melnolia.android.DI;
import tv.melnolia.android.model.ModelEvent;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.model.entity.Recorded;
import tv.melnolia.android.presenter.AbstractViewPresenter;

public class RecordedViewPresenter extends AbstractViewPresenter<RecordedViewPresenter.RecordedViewPresenterParentListener>
{
    public interface RecordedViewPresenterParentListener
    {
        public void openDetailForRecorded(long gId);
        public void play(long gChannelId, long gStartTimestamp, long gEndTimestamp, String gStreamType, Epg epg);
        public void showUnlockScreen();
    }
    
    public interface RecordedViewPresenterListener
    {
        public void showData(List<Recorded> recordeds);
        public void datasetChanged();
        public void showCantPlayYetAlert();
        public void refreshOrientation(int orientation);
        public void videoClosed();
        public void uncheckList();
    }
    
    private RecordedViewPresenterListener   view;
    /**
     * Last list from refreshData; itemClick indexes into it, so positions must refer to the list
     * last passed to showData.
     */
    private List<Recorded>                  recorded;
    /**
     * Set from getParent in the constructor and again in onViewLoaded; openDetailForRecorded,
     * showDetailWithId and phone playback call through this field, while tablet detail and the
     * unlock screen call getParent directly.
     */
    private RecordedViewPresenterParentListener parent;
    
    
    private boolean isTablet = false;
    
    public RecordedViewPresenter(RecordedViewPresenterListener gView)
    {
        // Read once here; itemClick uses this cached value.
        isTablet = DI.i().isTablet();
        
        view = gView;
        parent = getParent();
        registerModelEvent(ModelEvent.SYNC_RECORDED_FINISHED);
        registerModelEvent(ModelEvent.NEW_CONFIG);
        registerModelEvent(ModelEvent.VIDEO_CLOSED);
        
        registerModelEventForResumedState(ModelEvent.UNCHECK);
        registerModelEventForResumedState(ModelEvent.DATASET_CHANGED);
    }
    
    @Override
    public void handleModelEvent(ModelEvent gEvent)
    {
        switch(gEvent.id)
        {
            case ModelEvent.SYNC_RECORDED_FINISHED:    // recorded changed
                refreshData();
                break;
                
            case ModelEvent.NEW_CONFIG:     // configuration changed
                Configuration config = (Configuration)gEvent.data;
                view.refreshOrientation(config.orientation);
                break;
                
            case ModelEvent.VIDEO_CLOSED:    // video closed
                view.videoClosed();
                break;
                
            case ModelEvent.UNCHECK:    // uncheck items in list
                view.uncheckList();
                break;
                
            case ModelEvent.DATASET_CHANGED:    // dataset changed
                view.datasetChanged();
                break;
        }
    }
    
    
    @Override
    public void onResume()
    {
        super.onResume();
        refreshData();
    }
    
    public void onViewLoaded()
    {
        parent = getParent();
        refreshData();
    }
    
    private void refreshData()
    {
        // The whole list is replaced each time and the view receives the same instance this
        // presenter indexes into.
        recorded = DI.i().getModel().getRecorded();
        
        view.showData(recorded);
    }
    
    public int getState()
    {
        return DI.i().getModel().getState();
    }
    
    public void deleteRecorded(Set<Recorded> gRecordedToDelete)
    {
        DI.i().getModel().deleteRecorded(gRecordedToDelete);
    }
    
    public void openDetailForRecorded(long gId)
    {
        parent.openDetailForRecorded(gId);
    }
    
    /**
     * Same call as openDetailForRecorded.
     */
    public void showDetailWithId(long gId)
    {
        parent.openDetailForRecorded(gId);
    }
    
    /**
     * if (phone) start player
     * else show info for recorded
     * 
     * @param gPosition
     */
    public boolean itemClick(int gPosition)
    {
        boolean opened = false;
        
        Recorded recordedItem = recorded.get(gPosition);
        
        // The condition reduces to isLocked && !isUnlocked(): a locked item opens the unlock
        // screen only while the model reports locked, and once unlocked it takes the normal path
        // below.
        if (recordedItem.isLocked && !(recordedItem.isLocked && isUnlocked()))
        {
            showUnlockScreen();
        }
        else if (isTablet)
        {
            // fromUtc is compared with the current time in seconds; a recording with fromUtc 1000
            // opens at second 1001 but gets the alert at exactly 1000.
            if (recordedItem.fromUtc < System.currentTimeMillis() / 1000L)
            {
                getParent().openDetailForRecorded(
                    recordedItem.id);
                
                opened = true;
            }
            else
            {
                view.showCantPlayYetAlert();
            }
        }
        else 
        {
            if (recordedItem.fromUtc < System.currentTimeMillis() / 1000L)
            {
                
                // Playback needs the matching Epg; when none is found nothing is shown and false
                // is returned.
                Epg epg = DI.i().getModel().getEpgFromRecorded(recordedItem);
                
                if (epg != null)
                {
                    parent.play(epg.channelId, epg.startTimestamp, epg.endTimestamp, "t", epg);
                    opened = true;
                }
            }
            else
            {
                view.showCantPlayYetAlert();
                
            }
        }
        
        // True only when detail was opened or playback started; the unlock screen and the alert
        // both return false.
        return opened;
    }
    
    public int getMaxLimit()
    {
        return DI.i().getConf().getPvrLimit();
    }
    
    public void setChannelsFirstItemPosition(int gChannelsFirstItemPosition)
    {
        DI.i().getModel().setChannelsFirstItemPosition(gChannelsFirstItemPosition);
    }
    
    public boolean isUnlocked() { return DI.i().getModel().isUnlocked(); }
    public void showUnlockScreen() { getParent().showUnlockScreen(); }
}
