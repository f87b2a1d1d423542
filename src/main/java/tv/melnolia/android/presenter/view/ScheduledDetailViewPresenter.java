/*
 * Shows the broadcasts related to one broadcast or recording and lets each be played, scheduled
 * for recording or removed from recordings. reload builds that list when none is held: with a
 * program id it asks the model for the program's broadcasts and waits for SCHEDULED_LIST,
 * otherwise it gets the list at once and places the view near the current time. Events that change
 * recordings or the page's id clear the held list so reload fetches again. Scrolling and pager
 * height are passed to the parent, the height only while the visibility flag is set.
 */
package tv.melnolia.android.presenter.view;

import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

import tv.melnolia.android.DI;
import tv.melnolia.android.model.ModelEvent;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.model.entity.NewDetail;
import tv.melnolia.android.presenter.AbstractViewPresenter;
import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.activity.DetailActivity;

public class ScheduledDetailViewPresenter extends AbstractViewPresenter<ScheduledDetailViewPresenter.ScheduledDetailViewPresenterParentListener>
{
    public interface ScheduledDetailViewPresenterParentListener
    {
        void setPagerHeight(int gHeight, int scroll);
        void play(long gChannelId, long gStartTimestamp, long gEndTimestamp, String gStreamType, Epg epgToPlay);
        void scrollBy(int px);
    }
    
    public interface ScheduledDetailViewPresenterListener
    {
        void showLoading();
        void showData(List<Epg> datas, int position);
        void refreshData(List<Epg> datas);
        void refreshOrientation(int orientation);
        void setNewPlayIdAndType(long channelId, long playId, String playType, boolean dontPlay);
        
        void videoClosed();
        
        void uncheck();
        
        void showCantAddToRecorded();
    }
    
    private ScheduledDetailViewPresenterListener    view;
    private long                                    id;
    private int                                     type;
    /**
     * Null or empty makes reload fetch; every event that must force a refetch sets it to null
     * before calling reload.
     */
    private List<Epg>                               epgs;
    
    private boolean                                 visibility                  = false;
    
    public ScheduledDetailViewPresenter(ScheduledDetailViewPresenterListener gView, long gId, int gType)
    {
        view = gView;
        id = gId;
        type = gType;
        
        registerModelEvent(ModelEvent.SYNC_RECORDED_FINISHED);
        registerModelEvent(ModelEvent.ADD_RECORDED_FAILED);
        registerModelEvent(ModelEvent.NEW_CONFIG);
        registerModelEvent(ModelEvent.SCHEDULED_LIST);
        registerModelEvent(ModelEvent.VIDEO_CLOSED);
        
        registerModelEvent(ModelEvent.NEW_DETAIL_ID);
        
        registerModelEventForResumedState(ModelEvent.UNCHECK);
    }
    
    @Override
    public void handleModelEvent(ModelEvent gEvent)
    {
        switch(gEvent.id)
        {
            case ModelEvent.ADD_RECORDED_FAILED:    // adding to recorded failed
                // Cleared first because reload only fetches when no non-empty list is held; the
                // alert is shown after the reload call.
                epgs = null;
                reload();
                view.showCantAddToRecorded();
                break;
                
            case ModelEvent.SYNC_RECORDED_FINISHED:    // recorded changed
                epgs = null;
                reload();
                break;
                
            case ModelEvent.NEW_CONFIG:     // configuration changed
                Configuration config = (Configuration)gEvent.data;
                view.refreshOrientation(config.orientation);
                break;
                
            case ModelEvent.SCHEDULED_LIST:    // broadcasts received
                // A null payload leaves the held list and the view as they are. Position -1 is
                // passed here, whereas the synchronous path in reload computes one.
                if (gEvent.data != null)
                {
                    epgs = (List<Epg>)gEvent.data;
                    
                    view.showData(epgs, -1);
                }
                break;
                
            case ModelEvent.VIDEO_CLOSED:    // video closed
                view.videoClosed();
                break;
                
            case ModelEvent.UNCHECK:    // uncheck items in list
                view.uncheck();
                break;
                
            case ModelEvent.NEW_DETAIL_ID:    // id changed for detail
                NewDetail gNewDetail = (NewDetail)gEvent.data;
                
                // Only the page showing the old id and type follows, as on the other detail pages.
                if (id == gNewDetail.oldId && type == gNewDetail.oldType)
                {
                    // id and type are replaced before reload so the lookup uses the new pair; the
                    // view learns the new play target before the list is rebuilt.
                    id = gNewDetail.newId;
                    type = gNewDetail.newType;
                    epgs = null;
                    
                    view.setNewPlayIdAndType(gNewDetail.channelId, gNewDetail.playId, gNewDetail.playType, gNewDetail.dontPlay);
                    
                    reload();
                }
                break;
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        reload();
    }
    
    private void reload()
    {
        // Nothing happens for an id of 0 or less or while a non-empty list is held, so repeated
        // onResume calls do not refetch.
        if ((epgs == null || epgs.size() == 0) && id > 0)
        {
            Epg epg = null;
            
            if (type == DetailActivity.TYPE_BROADCASTS_ID)
            {
                epg = DI.i().getModel().getEpg(id);
            }
            else
            {
                epg = DI.i().getModel().getEpgFromRecordedById(id);
            }
            
            // With a program id, the result arrives asynchronously as SCHEDULED_LIST. Otherwise the
            // list is built from the epg alone, which may be null at this point.
            if (epg != null && epg.program_id > 0)
            {
                view.showLoading();
                
                DI.i().getModel().getBroadcastsForProgram(epg.program_id);
            }
            else
            {
                epgs = new ArrayList<>();
                
                epgs = DI.i().getModel().getBroadcastsForEpg(epg);
                view.showData(epgs, getCurrentPosition(epgs));
            }
        }
    }
    
    /**
     * Returns the index of the first entry starting after now whose predecessor started before
     * now, minus 2 when that index is above 2, or 0 when no such pair exists, which includes empty
     * and one-entry lists. With starts 100, 200, 300, 400, 500 and now 350, index 3 is found and 1
     * is returned. Only neighbouring entries are compared, so the list is expected in start order.
     */
    private int getCurrentPosition(List<Epg> gEpgs)
    {
        long time = System.currentTimeMillis() / 1000L;
        
        int size = gEpgs.size();
        
        int prevIndex = 0;
        
        int position = 0;
        
        long timestamp = -1;
        
        // prevIndex is assigned after i increments, so inside the body it always equals i.
        for (int i = 0; i < size; i++, prevIndex = i)
        {
            if (i == size) break;
            
            Epg epg = gEpgs.get(i);
            
            if (timestamp == -1)
            {
                timestamp = epg.startTimestamp;
            }
            else
            {
                if (timestamp < time && epg.startTimestamp > time)
                {
                    // Indices 3 and above step back by 2, e.g. 3 becomes 1; indices 1 and 2 are
                    // returned unchanged.
                    if (prevIndex > 2)
                    {
                        prevIndex -= 2;
                    }
                    
                    return prevIndex;
                }
                else
                {
                    timestamp = epg.startTimestamp;
                }
            }
        }
        
        return position;
    }
    
    public void setId(long gId)
    {
        id = gId;
    }
    
    public int getState()
    {
        return DI.i().getModel().getState();
    }
    
    public void onViewLoaded()
    {
    }
    
    public void onEpgClicked(Epg gEpg, int which)
    {
        // Types other than the three listed do nothing. When both actions are offered, which == 1
        // plays and any other value schedules a recording.
        switch (gEpg.broadcastsType)
        {
            case Epg.TYPE_TO_PLAY:
                getParent().play(
                    gEpg.channelId,
                    gEpg.startTimestamp,
                    gEpg.endTimestamp,
                    "t", gEpg);
                break;
                
            case Epg.TYPE_TO_RECORD:
                DI.i().getModel().addToRecorded(gEpg);
                break;
                
            case Epg.TYPE_TO_RECORD_PLAY:
                if (which == 1)
                {
                    getParent().play(
                        gEpg.channelId,
                        gEpg.startTimestamp,
                        gEpg.endTimestamp,
                        "t", gEpg);
                }
                else
                {
                    DI.i().getModel().addToRecorded(gEpg);
                }
                break;
        }
    }
    
    public void play(long gChannelId, long gStartTimestamp, long gEndTimestamp, String gStreamType, Epg epgToPlay)
    {
        getParent().play(gChannelId, gStartTimestamp, gEndTimestamp, gStreamType, epgToPlay);
    }
    
    public void scrollToPosition(int gPosition)
    {
        // Scrolls one step fewer than the position, each step Utils.toPx(86): position 3 scrolls 2
        // steps, positions 0 and 1 scroll none, and a negative position scrolls backwards.
        if (gPosition > 0)
        {
            gPosition -= 1;
        }
        
        getParent().scrollBy(gPosition * Utils.toPx(86));
    }
    
    public int getPositionFromId(long gChannelId, long gEpgId)
    {
        int position = -1;
        
        if (epgs != null && epgs.size() > 0)
        {
            for (int i = 0; i < epgs.size(); i ++)
            {
                // A positive channel id must also match the entry's channel, a negative one
                // matches any channel, and a channel id of 0 matches no entry, giving -1.
                if (epgs.get(i).id == gEpgId &&
                    ((gChannelId > 0 && gChannelId == epgs.get(i).channelId) || gChannelId < 0))
                {
                    return i;
                }
            }
        }
        
        return position;
    }
    
    public void setHeight(int gHeight, int scroll)
    {
        // Forwarded only while the page is marked visible and attached to a parent.
        if(visibility && getParent() != null) {
            getParent().setPagerHeight(gHeight, scroll);
        }
    }
    
    public void setVisibility(boolean gVisibility)
    {
        visibility = gVisibility;
    }
    
    public void deleteRecorded(int position)
    {
        // After the model is asked to delete, the held entry's type is switched locally from its
        // recording state to the matching schedulable one, so the refreshed view shows it as
        // schedulable at once; other types are left as they are.
        Epg epg = epgs.get(position);
        
        if (epg != null)
        {
            DI.i().getModel().deleteRecordedByNormalEpg(epg);
            
            if (epg.broadcastsType == Epg.TYPE_RECORDING)
            {
                epg.broadcastsType = Epg.TYPE_TO_RECORD;
            }
            else if (epg.broadcastsType == Epg.TYPE_RECORDING_TO_PLAY)
            {
                epg.broadcastsType = Epg.TYPE_TO_RECORD_PLAY;
            }
            
            epgs.set(position, epg);
            
            view.refreshData(epgs);
        }
    }
}
