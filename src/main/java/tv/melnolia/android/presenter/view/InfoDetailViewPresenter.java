/*
 * Presents the detail page of one broadcast or one recording, with a type value choosing which of
 * the two the id refers to. The constructor registers for model events and calls newDetail, which
 * stores id and type, caches the matching Epg and starts the request at once only for recordings
 * without a program id; loadDetail shows loading and requests the detail for the other cases.
 * Results come back through handleModelEvent and reach the view only when their broadcast or
 * recorded id matches the stored id for the current type. A NEW_DETAIL_ID event naming the current
 * id and type moves the page to the new pair through newDetail.
 */
package tv.melnolia.android.presenter.view;

import android.content.res.Configuration;

import tv.melnolia.android.DI;
import tv.melnolia.android.model.ModelEvent;
import tv.melnolia.android.model.entity.Detail;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.model.entity.NewDetail;
import tv.melnolia.android.presenter.AbstractViewPresenter;
import tv.melnolia.android.view.activity.DetailActivity;

public class InfoDetailViewPresenter extends AbstractViewPresenter<InfoDetailViewPresenter.InfoDetailViewPresenterParentListener>
{
    public interface InfoDetailViewPresenterParentListener
    {
        void setPagerHeight(int gHeight, int scroll);
        int getAppWidth();
        int getAppHeight();
    }
    
    private InfoDetailViewPresenterListener         view;
    private long                                    id;
    private int                                     type;
    /**
     * Cached by newDetail and passed to the view with every matching detail; it keeps its last
     * value when newDetail gets an id of 0 or less.
     */
    private Epg                                     epg;
    
    /**
     * Gate for setHeight: false until setVisibility(true), so a page not marked visible never
     * changes the parent's pager height.
     */
    private boolean                                 visibility                  = false;
    
    public InfoDetailViewPresenter(InfoDetailViewPresenterListener gView, long gId, int gType)
    {
        view = gView;
        registerModelEvent(ModelEvent.NEW_DETAIL);
        registerModelEvent(ModelEvent.NEW_CONFIG);
        registerModelEvent(ModelEvent.NEW_DETAIL_FAILED);
        registerModelEvent(ModelEvent.NEW_DETAIL_ID);
        
        newDetail(gId, gType);
    }
    
    @Override
    public void handleModelEvent(ModelEvent gEvent)
    {
        switch(gEvent.id)
        {
            case ModelEvent.NEW_CONFIG:     // configuration changed
                Configuration config = (Configuration)gEvent.data;
                view.refreshOrientation(config.orientation);
                break;
                
            case ModelEvent.NEW_DETAIL:    // detail received
                Detail gDetail = (Detail)gEvent.data;
                
                // A detail belongs to this page only if the id field chosen by the stored type
                // equals id; e.g. type TYPE_RECORDED_ID with id 7 accepts recordedId 7 and ignores
                // broadcastId 7. A type equal to neither constant matches nothing.
                if ((type == DetailActivity.TYPE_BROADCASTS_ID && gDetail.broadcastId == id)    ||     // epg
                    (type == DetailActivity.TYPE_RECORDED_ID && gDetail.recordedId == id))           // or recorded
                {
                    view.showData(gDetail, epg);
                }
                
                break;
                
            case ModelEvent.NEW_DETAIL_FAILED:    // detail failed
                Detail gDetailFailed = (Detail)gEvent.data;
                
                // Same matching as for NEW_DETAIL, so failures of requests for other ids or types
                // are ignored.
                if ((type == DetailActivity.TYPE_BROADCASTS_ID && gDetailFailed.broadcastId == id)    ||         // epg
                    (type == DetailActivity.TYPE_RECORDED_ID && gDetailFailed.recordedId == id))               // or recorded
                {
                    view.showError();
                }
                break;
                
            case ModelEvent.NEW_DETAIL_ID:    // id changed for detail
                NewDetail gNewDetail = (NewDetail)gEvent.data;
                
                // Both the old id and the old type must match, so a broadcast and a recording
                // sharing the same number are told apart.
                if (id == gNewDetail.oldId && type == gNewDetail.oldType)
                {
                    newDetail(gNewDetail.newId, gNewDetail.newType);
                }
                break;
                
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    /**
     * Changes only id; type and the cached epg stay, so later event matching and loadDetail use
     * the new id with the old type.
     */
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
        view.showLoading();
    }
    
    public int getAppWidth()
    {
        return getParent().getAppWidth();
    }
    
    public int getAppHeight()
    {
        return getParent().getAppHeight();
    }
    
    /**
     * Shows loading first; the result arrives later through NEW_DETAIL or NEW_DETAIL_FAILED. For a
     * recording with program_id above 0, the lookup goes by program and still carries the recorded
     * id.
     */
    public void loadDetail()
    {
        view.showLoading();
        
        if (type == DetailActivity.TYPE_BROADCASTS_ID)
        {
            DI.i().getModel().getDetail(id);
        }
        else
        {
            // This local lookup leaves the epg field untouched; showData still receives the one
            // cached by newDetail.
            Epg epg = DI.i().getModel().getEpgFromRecordedById(id);
            
            // A recording that is no longer stored shows the error.
            if(epg == null)
            {
                view.showError();
            }
            else if(epg.program_id > 0)
            {
                DI.i().getModel().getDetailByProgramId(epg.program_id, id);
            }else{
                DI.i().getModel().getDetailForRecorded(id);
            }
        }
    }
    
    public void newDetail(long gId, int gType)
    {
        id = gId;
        type = gType;
        
        // An id of 0 or less stores the pair but looks nothing up and requests nothing.
        if (gId > 0)
        {
            if (type == DetailActivity.TYPE_BROADCASTS_ID)
            {
                epg = DI.i().getModel().getEpg(id);
            }
            else
            {
                epg = DI.i().getModel().getEpgFromRecordedById(id);
                
                // A recording without a program id starts its detail request here. Those with a
                // program id wait for loadDetail. One no longer stored has no entry and requests
                // nothing.
                if(epg != null && epg.program_id == 0)
                {
                    DI.i().getModel().getDetailForRecorded(id);
                }
            }
        }
    }
    
    public void setHeight(int gHeight, int scroll)
    {
        if(visibility && getParent() != null) {
            getParent().setPagerHeight(gHeight, scroll);
        }
    }
    
    public void setVisibility(boolean gVisibility)
    {
        visibility = gVisibility;
    }
    
    public interface InfoDetailViewPresenterListener
    {
        public void showData(Detail gData, Epg gEpg);
        public void refreshOrientation(int orientation);
        public void showError();
        public void showLoading();
    }
    
    
}
