/*
 * Runs a text search over two result sets, archive broadcasts on the TO_PLAY tab and future
 * broadcasts on the TO_BE_PLAYED tab, with state selecting the tab. Each request stores its text
 * in a pending field; when results arrive that text is committed and the list is cached for its
 * tab, but shown only if the tab is active and the input still holds the committed text, otherwise
 * loading is shown. Switching tabs calls searchText again, which reuses the cached list when the
 * text has not changed. The last query and its time are saved to configuration and replayed on
 * view load while recent.
 */
package tv.melnolia.android.presenter.view;

import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.List;

import tv.melnolia.android.DI;
import tv.melnolia.android.model.ModelEvent;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.model.entity.SearchSimilarEpg;
import tv.melnolia.android.presenter.AbstractViewPresenter;

public class SearchViewPresenter extends AbstractViewPresenter<SearchViewPresenter.SearchViewPresenterParentListener>
{
    public interface SearchViewPresenterParentListener
    {
        void openDetail(long gId);
        void openDetail(long gChannelId, long gEpgId, long gPlayId, String streamType);
        
        void play(long gChannelId, long gStartTimestamp, long gEndTimestamp, String type, Epg epg);
        
        int getOrientation();
    }
    
    public interface SearchViewPresenterListener
    {
        void goToError();
        
        void goToLoading();
        
        void goToEmpty();
        
        public void showData(List<SearchSimilarEpg> epgs);
        public void searchText(String gText);
        
        public void refreshOrientation(int gOrientation);
        
        void videoClosed();
        
        void datasetChanged();
        
        void showKeyboard();
        
        String getText();
        
        void uncheckList();
    }
    
    /**
     * state holds one of these two values; the model's search flag is true only for STATE_TO_PLAY,
     * meaning archive results.
     */
    private static final int    STATE_TO_BE_PLAYED      = 2;
    private static final int    STATE_TO_PLAY   = 1;
    
    private SearchViewPresenterListener     view;
    private boolean                         isTablet                        = false;
    private int                             state                           = STATE_TO_PLAY;
    /**
     * Last results for each tab, stored on every result event whichever tab is active.
     */
    List<SearchSimilarEpg>                  toPlay;
    List<SearchSimilarEpg>                  toBePlayed;
    private SearchViewPresenterParentListener parent;
    
    /**
     * Texts whose results are held in toPlay and toBePlayed; the Temp fields hold the text of the
     * latest request for each tab and are copied here when results arrive.
     */
    String searchTextArchive = "";
    String searchTextFuture = "";
    
    String searchTextArchiveTemp = "";
    String searchTextFutureTemp = "";
    
    public SearchViewPresenter(SearchViewPresenterListener gView)
    {
        isTablet = DI.i().isTablet();
        
        view = gView;
        
        registerModelEvent(ModelEvent.NEW_CONFIG);
        registerModelEvent(ModelEvent.NEW_SEARCH_ARCHIVE);
        registerModelEvent(ModelEvent.NEW_SEARCH_FUTURE);
        registerModelEvent(ModelEvent.SEARCH_FAILED_ARCHIVE);
        registerModelEvent(ModelEvent.SEARCH_FAILED_FUTURE);
        registerModelEvent(ModelEvent.VIDEO_CLOSED);
        
        registerModelEventForResumedState(ModelEvent.UNCHECK);
        registerModelEventForResumedState(ModelEvent.DATASET_CHANGED);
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
                
            case ModelEvent.VIDEO_CLOSED:    // video closed
                view.videoClosed();
                break;
                
            case ModelEvent.UNCHECK:    // uncheck items in list
                view.uncheckList();
                break;
                
            case ModelEvent.DATASET_CHANGED:    // dataset changed
                view.datasetChanged();
                break;
            
            case ModelEvent.SEARCH_FAILED_FUTURE:    // future search failed
                goToErrorFuture();
                break;
    
            case ModelEvent.SEARCH_FAILED_ARCHIVE:    // archive search failed
                goToErrorArchive();
                break;
                
            case ModelEvent.NEW_SEARCH_ARCHIVE:    // archive search received
                List<SearchSimilarEpg> archiveEpgs = (List<SearchSimilarEpg>)gEvent.data;
                
                // Commits the latest requested archive text, which refreshDataArchive then
                // compares with the input field.
                searchTextArchive = searchTextArchiveTemp;
                
                refreshDataArchive(archiveEpgs);
                break;
                
            case ModelEvent.NEW_SEARCH_FUTURE:    // future search received
                List<SearchSimilarEpg> futureEpgs = (List<SearchSimilarEpg>)gEvent.data;
                
                searchTextFuture = searchTextFutureTemp;
                
                refreshDataFuture(futureEpgs);
                break;
        }
    }
    
    private void goToErrorArchive()
    {
        // Errors for the inactive tab are dropped. The error view appears only if the field still
        // holds the pending archive text; a field changed since shows loading, and an empty field
        // the empty state.
        if (state == STATE_TO_PLAY)
        {
            String currentString = view.getText();
    
            if (!TextUtils.isEmpty(currentString))
            {
                if (currentString.equals(searchTextArchiveTemp))
                {
                    view.goToError();
                }
                else
                {
                    view.goToLoading();
                }
            }
            else
            {
                view.goToEmpty();
            }
        }
    }
    
    private void goToErrorFuture()
    {
        // Same handling as goToErrorArchive, for the future tab and its pending text.
        if (state == STATE_TO_BE_PLAYED)
        {
            String currentString = view.getText();
            
            if (!TextUtils.isEmpty(currentString))
            {
                if (currentString.equals(searchTextFutureTemp))
                {
                    view.goToError();
                }
                else
                {
                    view.goToLoading();
                }
            }
            else
            {
                view.goToEmpty();
            }
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        DI.i().getModel().prepareStuffForSearch();
    }
    
    public void onViewLoaded()
    {
        String lastText = DI.i().getConf().getLastSearchText();
        
        long lastTimestamp = DI.i().getConf().getLastSearchTimestamp();
        
        long time = System.currentTimeMillis() / 1000;
        
        // Timestamps are in seconds; 3600 * 30 is 108000 s, 30 hours, so a query saved at t is
        // replayed until t + 108000 and after that the keyboard opens instead. An empty saved text
        // always opens the keyboard.
        if (time - (3600 * 30) < lastTimestamp && !TextUtils.isEmpty(lastText))
        {
            view.searchText(lastText);
        }
        else
        {
            view.showKeyboard();
        }
    }
    
    private void refreshDataArchive(List<SearchSimilarEpg> gEpgs)
    {
        toPlay = gEpgs;
        
        if(state == STATE_TO_PLAY)
        {
            String currentString = view.getText();
            // goToEmpty runs first so an empty field ends in the empty state; a field matching the
            // committed text then shows the results, a different text shows loading.
            view.goToEmpty();
    
            if (!TextUtils.isEmpty(currentString))
            {
                if(currentString.equals(searchTextArchive))
                {
                    view.showData(gEpgs);
                }
                else
                {
                    view.goToLoading();
                }
            }
        }
    }
    
    private void refreshDataFuture(List<SearchSimilarEpg> gEpgs)
    {
        toBePlayed = gEpgs;
        
        // Same steps as refreshDataArchive, for the future tab.
        if(state == STATE_TO_BE_PLAYED)
        {
            String currentString = view.getText();
            view.goToEmpty();
            
            if (!TextUtils.isEmpty(currentString))
            {
                if(currentString.equals(searchTextFuture))
                {
                    view.showData(gEpgs);
                }
                else
                {
                    view.goToLoading();
                }
            }
        }
    }
    
    public int getState()
    {
        return DI.i().getModel().getState();
    }
    
    public void showDetailWithId(SearchSimilarEpg gEpg, boolean play)
    {
        if (play)
        {
            // The broadcast's own id is also the one to play.
            getParent().openDetail(gEpg.channelId, gEpg.id, gEpg.id, "t");
        }
        else
        {
            getParent().openDetail(gEpg.id);
        }
    }
    
    public void searchText(String gText, boolean forceSearch)
    {
        // The pending text is set before the cache check, so error handling compares against it
        // even when no request is sent.
        if (state == STATE_TO_PLAY)
        {
            searchTextArchiveTemp = gText;
            
            // Same text and no force reuse the cached list without a request; e.g. switching tabs
            // back and forth with unchanged text shows each tab's cached list.
            if(gText.equals(searchTextArchive) && !forceSearch)
            {
                view.showData(toPlay);
                return;
            }
        }
        else
        {
            searchTextFutureTemp = gText;
            
            if(gText.equals(searchTextFuture) && !forceSearch)
            {
                view.showData(toBePlayed);
                return;
            }
        }
        
        view.goToLoading();
        
        // Searches the archive when the archive tab is active; results and failures come back
        // through the events handled in handleModelEvent.
        DI.i().getModel().search(gText, state == STATE_TO_PLAY);
    }
    
    public int getOrientation()
    {
        return getParent().getOrientation();
    }
    
    public void itemClick(int gPosition)
    {
        // Clicks on the future tab do nothing. An archive item is copied field by field into a new
        // Epg for the player; fields not copied keep the values a new Epg starts with.
        if (state == STATE_TO_PLAY)
        {
            SearchSimilarEpg epg = toPlay.get(gPosition);
    
            Epg mainEpg = new Epg();
    
            mainEpg.id = epg.id;
            mainEpg.genre = epg.genre;
            mainEpg.csfd = epg.csfd;
            mainEpg.epg_id = epg.epg_id;
            mainEpg.startTimestamp = epg.startTimestamp;
            mainEpg.thumbnailUrl300 = epg.thumbnailUrl300;
            mainEpg.format = epg.format;
            mainEpg.country = epg.country;
            mainEpg.description = epg.description;
            mainEpg.name = epg.name;
            mainEpg.length = epg.length;
            mainEpg.endTimestamp = epg.endTimestamp;
            mainEpg.channelId = epg.channelId;
            mainEpg.channelName = epg.channelName;
    
            getParent().play(
                    epg.channelId,
                    epg.startTimestamp,
                    epg.endTimestamp,
                    "t", mainEpg);
        }
    }
    
    public void showToPlay()
    {
        state = STATE_TO_PLAY;
        
        searchText(view.getText(), false);
    }
    
    public void showToBePlayed()
    {
        state = STATE_TO_BE_PLAYED;
        
        searchText(view.getText(), false);
    }
    
    public void saveText(String gText)
    {
        // Saved with a timestamp in seconds, the unit onViewLoaded compares against.
        DI.i().getConf().setLastSearchText(gText);
        DI.i().getConf().setLastSearchTimestamp(System.currentTimeMillis() / 1000);
    }
    
    public void setChannelsFirstItemPosition(int gChannelsFirstItemPosition)
    {
        DI.i().getModel().setChannelsFirstItemPosition(gChannelsFirstItemPosition);
    }
    
    public boolean isUnlocked() { return DI.i().getModel().isUnlocked(); }
}
