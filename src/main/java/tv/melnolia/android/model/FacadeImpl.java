/*
 * Implements the app's model facade. It answers UI queries from the local JoogarRecord database
 * (channels, programmes, recordings), sends Retrofit calls for login, sessions, recordings,
 * detail, similar and search, and reports asynchronous results as events on a ModelEventManager
 * keyed by event code. A self-rescheduling Runnable on the Handler drives the periodic refresh
 * events, the sync and session deadline checks, and relocking of the parental unlock. The fire
 * methods for sync start and end, channels, EPGs, recordings and logout post their events to the
 * main looper; the others fire on the calling thread. Shared state covers the cached channel list,
 * the lock flag and its deadline, the app state code, and search bookkeeping that lets one search
 * call run at a time.
 */
package tv.melnolia.android.model;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.rallemex.joogar.shared.JoogarRecord;
import net.rallemex.joogar.shared.cursor.JoogarCursor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.melnolia.android.Config;
import tv.melnolia.android.DI;
import tv.melnolia.android.model.entity.AuthModel;
import tv.melnolia.android.model.entity.BaseResponse;
import tv.melnolia.android.model.entity.Channel;
import tv.melnolia.android.model.entity.Detail;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.model.entity.EpgFrom;
import tv.melnolia.android.model.entity.NewDetail;
import tv.melnolia.android.model.entity.Recorded;
import tv.melnolia.android.model.entity.RegisterSession;
import tv.melnolia.android.model.entity.SearchResponse;
import tv.melnolia.android.model.entity.SearchSimilarEpg;
import tv.melnolia.android.model.entity.SimilarEvent;
import tv.melnolia.android.model.entity.SimilarResponse;

public class FacadeImpl implements ModelFacade {

    private static final String TAG = "FacadeImpl";

    /**
     * Counts fire() ticks from 0 to 29; on the 30th tick the slow checks run and it goes back to
     * 0.
     */
    private int postCount = 0;

    /**
     * App state code, -1 until setState runs; checkForMainChanges refreshes sessions only when it
     * is at least Config.STATE_PLAYING.
     */
    private int state = -1;

    /**
     * Parental unlock flag; while false, getChannelsForQuery leaves locked channels out of search
     * and similar queries.
     */
    private boolean isUnlocked = false;

    /**
     * Epoch seconds at which fire() relocks; -1, or any value not above 0, means no deadline is
     * pending.
     */
    private long unlockDeactivateTime = -1;

    /**
     * Newest search waiting behind a running one; each search made while one runs overwrites it,
     * so only the latest waiting call is sent.
     */
    private Call lastSearchCall = null;

    /**
     * Set and cleared on the calling thread by fireSyncStarted and fireSyncEnded, before the
     * matching event is posted.
     */
    private boolean isSyncInProgress = false;

    /**
     * Holds listeners per event code; the asynchronous results of this class reach the UI only
     * through it.
     */
    private ModelEventManager eventManager = new ModelEventManager();

    /**
     * Runs fire() and then posts itself again, so the single post in the constructor keeps the
     * tick going every Config.REFRESH_INTERVAL milliseconds on the handler's looper.
     */
    private Runnable fireRunnable = new Runnable() {
        @Override
        public void run() {
            fire();
            handler.postDelayed(this, Config.REFRESH_INTERVAL);
        }
    };

    /**
     * Cached channel rows in channel_order; getChannelsWithCurrentEpg stores each channel's
     * current programme on these objects, so the cache also holds those lookups.
     */
    private List<Channel> channels;

    /**
     * Kept only for callers; -1 until setChannelsFirstItemPosition runs.
     */
    private int channelFirstItemPosition = -1;

    /**
     * True from the moment a search call is enqueued until a reply or failure finds no call
     * waiting.
     */
    private boolean isSearchCallRunning = false;

    /**
     * Search bounds cached by search() and prepareStuffForSearch; stays null until one of them
     * finds channels.
     */
    private EpgFrom epgFrom;

    /**
     * Cached result of getMinMaxStartTimestamp for search(); its startTimestamp holds the earliest
     * end time and its endTimestamp the latest start time.
     */
    private Epg minMaxEpg;

    /**
     * One callback shared by every search call; after reporting a result it sends the waiting
     * call, if any, so the running flag stays true across the hand-over.
     */
    private Callback<SearchResponse> searchCallback = new Callback<SearchResponse>() {
        @Override
        public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
            // A non-2xx reply or an empty body counts as a failure for the mode of the running
            // call.
            if (response.isSuccessful() && response.body() != null) {
                SearchResponse searchResponse = response.body();
                // An error reply may carry no broadcasts; fireNewSearch reports it.
                if (!searchResponse.error) {
                    // Thumbnail URLs become absolute by prefixing the reply's image_server to each
                    // thumbnailUrl300 value.
                    for (SearchSimilarEpg epg : searchResponse.broadcasts) {
                        epg.thumbnailUrl = searchResponse.image_server + epg.thumbnailUrl300;
                    }
                }
                // searchArchive is the mode of the call that ran; a waiting call's mode is taken
                // over when it is sent.
                fireNewSearch(response.body(), searchArchive);
            } else {
                eventManager.fireEvent(searchArchive ? ModelEvent.SEARCH_FAILED_ARCHIVE : ModelEvent.SEARCH_FAILED_FUTURE, null);
            }
            // Hand-over: the waiting call is sent with this same callback, and its mode replaces
            // searchArchive before any reply to it can arrive.
            if (lastSearchCall != null) {
                searchArchive = lastSearchArchive;
                lastSearchCall.enqueue(searchCallback);
                lastSearchCall = null;
            } else {
                isSearchCallRunning = false;
            }
        }

        @Override
        public void onFailure(Call<SearchResponse> call, Throwable t) {
            // A network failure reports the mode of the call that failed, then takes the same
            // hand-over path as onResponse.
            eventManager.fireEvent(searchArchive ? ModelEvent.SEARCH_FAILED_ARCHIVE : ModelEvent.SEARCH_FAILED_FUTURE, null);
            if (lastSearchCall != null) {
                searchArchive = lastSearchArchive;
                lastSearchCall.enqueue(searchCallback);
                lastSearchCall = null;
            } else {
                isSearchCallRunning = false;
            }
        }
    };

    /**
     * Mode of the call in flight: true for archive search, false for future; it picks which
     * success or failure event fires.
     */
    private boolean searchArchive;
    /**
     * Mode of the waiting call, copied into searchArchive when that call is sent.
     */
    private boolean lastSearchArchive;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates this facade; fire() runs there.
     */
    Handler handler;

    /**
     * Order: the tick is scheduled first, channels are loaded, a tablet starts in
     * STATE_PLAYING_TABLET (firing STATE_CHANGED), and a sync is requested at once only when no
     * PIN is stored.
     */
    public FacadeImpl() {
        postCount = 0;
        handler = new Handler();
        handler.postDelayed(fireRunnable, Config.REFRESH_INTERVAL);
        loadChannels();
        if (DI.i().isTablet()) {
            setState(Config.STATE_PLAYING_TABLET);
        }
        if (TextUtils.isEmpty(DI.i().getConf().getPin())) {
            checkForNewData();
        }
    }

    /**
     * REFRESH_OSD fires every second; every 30th tick (about every 30 seconds) fires REFRESH_BABY,
     * checks sync and session deadlines and relocks an expired unlock.
     */
    private void fire() {
        // Pre-increment: ticks 1 to 29 fire only REFRESH_OSD; on the 30th postCount equals 30, the
        // slow work runs and postCount is reset to 0, and REFRESH_OSD still fires on that tick.
        if (++postCount == 30) {
            eventManager.fireEvent(ModelEvent.REFRESH_BABY, null);
            checkForMainChanges();
            // The deadline is compared in epoch seconds and only on every 30th tick, so an unlock
            // due to expire at second 1300 is relocked at the first 30-tick check after 1300.
            if (unlockDeactivateTime > 0) {
                long currentTime = System.currentTimeMillis() / 1000;
                if (unlockDeactivateTime < currentTime) {
                    activateLock();
                }
            }
            postCount = 0;
        }

        eventManager.fireEvent(ModelEvent.REFRESH_OSD, null);
    }

    @Override
    public void registerEventListener(int gEvent, ModelEventListener gListener) {
        eventManager.addListener(gEvent, gListener);
    }

    @Override
    public void unregisterEventListener(int gEvent, ModelEventListener gListener) {
        eventManager.removeListener(gEvent, gListener);
    }

    @Override
    public void checkForNewData() {
        // Only asks the sync component from DI for a user sync; nothing is fired here.
        DI.i().getSync().requestUserSync();
    }

    @Override
    public void loadChannels() {
        // Replaces the cached list with all Channel rows ordered by channel_order; the new objects
        // start with no cached currentEpg, and callers holding the old list keep the old objects.
        channels = JoogarRecord.find(Channel.class, null, null, null, "channel_order", null)
                .toListAndClose();
    }

    @Override
    public void getSimilarBroadcastsForRecordedId(final long id) {
        // Query bounds are read from the local database at call time, not from the search caches.
        final EpgFrom epgFrom = getChannelsForQuery();
        final Epg epg = getMinMaxStartTimestamp();
        Epg epgRecorded = getEpgFromRecordedById(id);
        // As in getSimilarBroadcasts, NEW_SIMILAR_RECORDED_ID_FAILED with the id is the failure
        // signal, also sent when there are no local channels or programmes, or the recording is no
        // longer stored.
        if (epgFrom == null || epg == null || epgRecorded == null) {
            SimilarEvent event = new SimilarEvent();
            event.id = id;
            eventManager.fireEvent(ModelEvent.NEW_SIMILAR_RECORDED_ID_FAILED, event);
            return;
        }
        long startTimestamp = epg.startTimestamp;
        // The end bound is the earlier of two hours ago and the latest stored start time: now
        // 100000 gives 92800, and with a latest start of 95000 the query ends at 92800.
        long twoHoursAgo = System.currentTimeMillis() / 1000 - 7200;
        long endTimestamp;
        if (twoHoursAgo < epg.endTimestamp) {
            endTimestamp = twoHoursAgo;
        } else {
            endTimestamp = epg.endTimestamp;
        }
        final long programId = epgRecorded.program_id;
        if (epgRecorded.program_id != 0) {
            Call<SimilarResponse> call = MyRetrofit.getDetailExchangeService().getSimilarBroadcastsForProgramId(programId,
                    epgFrom.channelFrom, "" + startTimestamp, "" + endTimestamp, "mobile_similar", epgFrom
                    .otherEpgsFromMap);
            call.enqueue(new Callback<SimilarResponse>() {
                @Override
                public void onResponse(Call<SimilarResponse> call, Response<SimilarResponse> response) {
                    // A reply flagged error counts like a transport failure and fires the failed
                    // event carrying the recording id.
                    if (response.isSuccessful() && response.body() != null && !response.body().error) {
                        SimilarResponse similarResponse = response.body();
                        for (SearchSimilarEpg epg : similarResponse.broadcasts) {
                            epg.thumbnailUrl = similarResponse.image_server + epg.thumbnailUrl300;
                        }
                        // Pairing sets channelId and scales total_count by the number of local
                        // channels that share each epg_id.
                        List<SearchSimilarEpg> similarEpgs = pairSearchSimilarEpgsWithChannels(response.body()
                                .broadcasts);
                        SimilarEvent event = new SimilarEvent();
                        event.id = id;
                        event.epgs = similarEpgs;
                        fireNewSimilarForRecorded(event);
                    } else {
                        SimilarEvent event = new SimilarEvent();
                        event.id = id;
                        eventManager.fireEvent(ModelEvent.NEW_SIMILAR_RECORDED_ID_FAILED, event);
                    }
                }

                @Override
                public void onFailure(Call<SimilarResponse> call, Throwable t) {
                    SimilarEvent event = new SimilarEvent();
                    event.id = id;
                    eventManager.fireEvent(ModelEvent.NEW_SIMILAR_RECORDED_ID_FAILED, event);
                }
            });
        }
    }

    @Override
    public void getDetailForRecorded(long id) {
        // Built from the stored recording alone, with no network call; if the recording is gone,
        // no event fires.
        Epg epg = getEpgFromRecordedById(id);
        if (epg != null) {
            Detail detail = new Detail();
            detail.recordedId = id;
            detail.longDescription = epg.description;
            detail.name = epg.name;
            detail.country = epg.country;
            eventManager.fireEvent(ModelEvent.NEW_DETAIL, detail);
        }
    }

    @Override
    public void fireSyncStarted() {
        // The flag changes on the calling thread at once, while SYNC_STARTED waits for the main
        // looper, so isSyncInProgress can read true before listeners hear of it.
        isSyncInProgress = true;
        Handler refresh = new Handler(Looper.getMainLooper());
        refresh.post(new Runnable() {
            @Override
            public void run() {
                eventManager.fireEvent(ModelEvent.SYNC_STARTED, null);
            }
        });
    }

    @Override
    public void fireSyncEnded() {
        isSyncInProgress = false;
        Handler refresh = new Handler(Looper.getMainLooper());
        refresh.post(new Runnable() {
            @Override
            public void run() {
                eventManager.fireEvent(ModelEvent.SYNC_FINISHED, null);
            }
        });
    }

    @Override
    public void fireNewEpgsFailed(long day) {
        Handler refresh = new Handler(Looper.getMainLooper());
        refresh.post(new Runnable() {
            @Override
            public void run() {
                eventManager.fireEvent(ModelEvent.NEW_EPGS_FAILED, null);
            }
        });
    }

    @Override
    public void fireNewChannels() {
        // Posted to the main looper like the other sync events; the cached channel list is not
        // reloaded here.
        Handler refresh = new Handler(Looper.getMainLooper());
        refresh.post(new Runnable() {
            @Override
            public void run() {
                eventManager.fireEvent(ModelEvent.SYNC_CHANNELS_FINISHED, null);
            }
        });
    }

    @Override
    public boolean isSyncInProgress() {
        return isSyncInProgress;
    }

    private void fireNewSimilarForRecorded(SimilarEvent event) {
        eventManager.fireEvent(ModelEvent.NEW_SIMILAR_RECORDED_ID, event);
    }

    private void checkForMainChanges() {
        // All three values are epoch seconds; after logout both stored deadlines are -1, so the
        // next 30-tick check requests a sync at once.
        long currentTimestamp = System.currentTimeMillis() / 1000;
        long nextChangesTimestamp = DI.i().getConf().getNextChangesSyncTimestamp();
        long nextActualizeTimestamp = DI.i().getConf().getNextActualizeSessionTimestamp();

        if (nextChangesTimestamp < currentTimestamp) {
            checkForNewData();
        }

        // Sessions are refreshed only in STATE_PLAYING or higher, when a deadline was set and has
        // passed.
        if (nextActualizeTimestamp < currentTimestamp && getState() >= Config.STATE_PLAYING) {
            // Both requests go out together: a device check that may log out, and a session
            // refresh that sets the next deadline from the server reply.
            checkIfUserIsActive();
            actualizeSession();
        }
    }

    /**
     * Asks the server whether the paired device is still valid; only an explicit false status logs
     * out, while HTTP errors and network failures are ignored.
     */
    public void checkIfUserIsActive() {
        // TODO: musim overit ci je osoba aktivna
        String token = DI.i().getConf().getSecurePairingCode();
        // Without a pairing code, nothing is sent.
        if (!TextUtils.isEmpty(token)) {
            Call<BaseResponse<Boolean>> call = MyRetrofit.getExchangeService().checkDevice(token, Config.API_VERSION);
            call.enqueue(new Callback<BaseResponse<Boolean>>() {
                @Override
                public void onResponse(Call<BaseResponse<Boolean>> call, Response<BaseResponse<Boolean>> response) {
                    if (response.isSuccessful() && response.body() != null && !response.body().status) {
                        logout();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<Boolean>> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Clears the pairing code and resets every sync timestamp to -1 or empty, so the next sync
     * starts from scratch, then wipes programmes, channels and recordings in one transaction and
     * empties the cached channel list, so the next user's first screen asks for a sync.
     */
    @Override
    public void logout() {
        Config conf = DI.i().getConf();
        conf.setSecurePairingCode("");
        conf.setNextActualizeSessionTimestamp(-1L);
        conf.setNextEpgChangesSyncTimestamp(-1L);
        conf.setNextChangesSyncTimestamp(-1L);
        conf.setLastAffectedSyncTimestamp("");
        conf.setLastBaseSyncTimestamp("");
        conf.setLastChannelsSyncTimestamp("");
        conf.setLastEpgSyncTimestamp(-1L);
        JoogarRecord.openTransaction();
        JoogarRecord.deleteAll(Epg.class);
        JoogarRecord.deleteAll(Channel.class);
        JoogarRecord.deleteAll(Recorded.class);
        JoogarRecord.commitTransaction();
        loadChannels();
        // LOGOUT is posted to the main looper; the wipe has already run on the calling thread by
        // then.
        Handler refresh = new Handler(Looper.getMainLooper());
        refresh.post(new Runnable() {
            @Override
            public void run() {
                eventManager.fireEvent(ModelEvent.LOGOUT, null);
            }
        });
    }

    @Override
    public void fireNewDetail(NewDetail detail) {
        eventManager.fireEvent(ModelEvent.NEW_DETAIL_ID, detail);
    }

    @Override
    public void goToNormalTabletFromMainActivity() {
        // The state is set before GO_TO_NORMAL_TABLET fires, so listeners of both events see
        // STATE_PLAYING_TABLET.
        setState(Config.STATE_PLAYING_TABLET);
        eventManager.fireEvent(ModelEvent.GO_TO_NORMAL_TABLET, null);
    }

    @Override
    public void fireUnCheck() {
        eventManager.fireEvent(ModelEvent.UNCHECK, null);
    }

    /**
     * Finds the stored programme behind a recording by matching its start, its end and the epgId
     * of the recording's channel. Returns null when channelId is not positive or when the
     * recording, its channel or such a programme is missing. Unlike getEpgFromRecordedById, the
     * result is a real Epg row with its own id.
     */
    @Override
    public Epg getRealEpgFromRecordedById(long id) {
        Epg epg = null;
        Recorded recorded = JoogarRecord.findById(Recorded.class, id);
        if (recorded != null && recorded.channelId > 0) {
            Channel channel = getChannel(recorded.channelId);
            if (channel != null) {
                List<Epg> epgs = JoogarRecord.find(Epg.class,
                        "start_timestamp = ? and end_timestamp = ? and epg_id = ?", new String[]{String
                        .valueOf(recorded.fromUtc), String.valueOf(recorded.toUtc), String.valueOf(channel.epgId)})
                        .toListAndClose();
                // When several rows match, the first one is returned.
                if (epgs != null && epgs.size() > 0) {
                    epg = epgs.get(0);
                }
            }
        }
        return epg;
    }

    @Override
    public void firePvrLimitChanged() {
        eventManager.fireEvent(ModelEvent.PVR_LIMIT_CHANGED, null);
    }

    @Override
    public void fireEpgInvalidate() {
        eventManager.fireEvent(ModelEvent.EPG_INVALIDATE, null);
    }

    @Override
    public void fireInitVideoBars() {
        eventManager.fireEvent(ModelEvent.INIT_VIDEO_BARS, null);
    }

    @Override
    public void setChannelsFirstItemPosition(int position) {
        channelFirstItemPosition = position;
    }

    @Override
    public int getChannelFirstItemPosition() {
        return channelFirstItemPosition;
    }

    @Override
    public void deleteRecordedByNormalEpg(Epg epg) {
        // Only the first recording with the same start, end and channel is marked for deletion, as
        // deleteRecorded does; any duplicates stay.
        List<Recorded> recordedList = JoogarRecord.find(Recorded.class,
                "from_utc = ? and to_utc = ? and channel_id = ?", new String[]{String
                .valueOf(epg.startTimestamp), String.valueOf(epg.endTimestamp), String.valueOf(epg.channelId)})
                .toListAndClose();
        // epg.channelId must be a local channel id, as set by pairEpgsWithChannels or
        // getEpgFromRecorded, for a row to match.
        if (recordedList.size() > 0) {
            deleteRecorded(Collections.singleton(recordedList.get(0)));
        }
    }

    @Override
    public String getPin() {
        return DI.i().getConf().getPin();
    }

    @Override
    public void activateUnlock() {
        // Only the change from locked to unlocked fires DATASET_CHANGED and starts the deadline;
        // calling again while unlocked neither fires nor extends, and extendUnlockDeactivateTime
        // moves the deadline on its own.
        if (!isUnlocked) {
            isUnlocked = true;
            fireNotifyDataSetChanged();
            extendUnlockDeactivateTime();
        }
    }

    @Override
    public void extendUnlockDeactivateTime() {
        // The deadline is five minutes after now in epoch seconds: at second 1000 it becomes 1300.
        unlockDeactivateTime = (System.currentTimeMillis() / 1000) + 5 * 60;
    }

    @Override
    public void setLastChannelScroll(int scrollY) {
        DI.i().getConf().setLastChannelScroll(scrollY);
    }

    @Override
    public int getLastChannelScroll() {
        return DI.i().getConf().getLastChannelScroll();
    }

    @Override
    public void prepareStuffForSearch() {
        // Refreshes the search caches, so the next search() uses the current channels, lock state
        // and programme range; search() itself fills them only while they are null.
        epgFrom = getChannelsForQuery();
        minMaxEpg = getMinMaxStartTimestamp();
    }

    private void fireNotifyDataSetChanged() {
        eventManager.fireEvent(ModelEvent.DATASET_CHANGED, null);
    }

    @Override
    public boolean isUnlocked() {
        return isUnlocked;
    }

    @Override
    public void activateLock() {
        // DATASET_CHANGED fires only when the lock actually changes, but the deadline is cleared
        // on every call.
        if (isUnlocked) {
            isUnlocked = false;
            fireNotifyDataSetChanged();
        }
        unlockDeactivateTime = -1;
    }

    private void actualizeSession() {
        // Sends the stored pairing code as is; the reply's response is the number of seconds until
        // the next refresh is due.
        Call<BaseResponse<Integer>> call = MyRetrofit.getExchangeService().actualizeSession(DI.i().getConf()
                .getSecurePairingCode(), Config.API_VERSION);
        call.enqueue(new Callback<BaseResponse<Integer>>() {
            @Override
            public void onResponse(Call<BaseResponse<Integer>> call, Response<BaseResponse<Integer>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().status) {
                    // Example: a reply of 600 at second 1000 sets the next deadline to 1600, which
                    // checkForMainChanges compares against.
                    DI.i().getConf().setNextActualizeSessionTimestamp((System.currentTimeMillis() / 1000) +
                            response.body().response);
                } else {
                    // On failure the old deadline stays, so the next 30-tick check in a playing
                    // state sends the refresh again.
                    eventManager.fireEvent(ModelEvent.ACTUALIZE_SESSION_FAILED, null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Integer>> call, Throwable t) {
                eventManager.fireEvent(ModelEvent.ACTUALIZE_SESSION_FAILED, null);
            }
        });
    }

    /**
     * The SQL aliases cross the columns: the returned Epg's startTimestamp holds the earliest end
     * time and its endTimestamp the latest start time, and callers use these as the range for
     * search and similar queries.
     */
    @Override
    public Epg getMinMaxStartTimestamp() {
        //noinspection unchecked
        List<Epg> epgs = JoogarRecord.findWithQuery(Epg.class, "SELECT MIN(end_timestamp) as start_timestamp, MAX" +
                "(start_timestamp) as end_timestamp FROM Epg").toListAndClose();
        return epgs != null && epgs.size() > 0 ? epgs.get(0) : null;
    }

    @Override
    public List<Recorded> getRecorded() {
        // Rows marked for deletion (to_delete 1) are hidden and the rest are ordered by start
        // time; each row takes its channel's current locked flag, and a row whose channel is gone
        // keeps its stored flag.
        List<Recorded> recordedList = JoogarRecord.find(Recorded.class, "to_delete = ?", new
                String[]{String.valueOf(0)}, null, "from_utc", null).toListAndClose();
        for (int i = 0; i < recordedList.size(); i++) {
            Channel channel = getChannel(recordedList.get(i).channelId);
            if (channel != null) {
                recordedList.get(i).isLocked = channel.locked;
            }
        }
        return recordedList;
    }

    @Override
    public int getVisibleRecordedCount() {
        // Runs the whole getRecorded query, channel lookups included, just to count.
        return getRecorded().size();
    }

    @Override
    public void addToRecorded(final Epg epg) {
        // The server is asked first; only a reply whose response is true leads to the local row
        // being saved.
        Call<BaseResponse<Boolean>> call = MyRetrofit.getExchangeService().addRecorded(DI.i().getConf()
                .getSecurePairingCode(), "" + epg.channelId, "" + epg.startTimestamp, "" + epg.endTimestamp, "" +
                epg.name, Config.API_VERSION);
        call.enqueue(new Callback<BaseResponse<Boolean>>() {
            @Override
            public void onResponse(Call<BaseResponse<Boolean>> call, Response<BaseResponse<Boolean>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().response) {
                    saveRecorded(epg);
                } else {
                    eventManager.fireEvent(ModelEvent.ADD_RECORDED_FAILED, null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Boolean>> call, Throwable t) {
                eventManager.fireEvent(ModelEvent.ADD_RECORDED_FAILED, null);
            }
        });
    }

    /**
     * The row is saved and announced at once; detail fields are filled in later by a second save
     * on the same object, so listeners on SYNC_RECORDED_FINISHED may get two notifications.
     */
    private void saveRecorded(Epg epg) {
        final Recorded rec = new Recorded();
        // to_delete 0 keeps the row visible to getRecorded and isInRecorded.
        rec.toDelete = 0;
        rec.channelId = epg.channelId;
        rec.channelName = epg.channelName;
        rec.describ = epg.description;
        rec.enabled = true;
        rec.programId = epg.program_id;
        rec.fromUtc = epg.startTimestamp;
        rec.toUtc = epg.endTimestamp;
        rec.name = epg.name;
        rec.watchedTime = 0;
        // detailAdded stays false unless one of the detail replies below succeeds.
        rec.detailAdded = false;
        JoogarRecord.save(rec);
        eventManager.fireEvent(ModelEvent.SYNC_RECORDED_FINISHED, null);
        // A positive program_id picks the detail by programme; otherwise the broadcast id epg.id
        // is used. The callbacks capture rec, so a successful reply fills and saves that same
        // object again.
        if (epg.program_id > 0) {
            Call<Detail> call = MyRetrofit.getDetailExchangeService().getDetailByProgramId(epg.program_id);
            call.enqueue(new Callback<Detail>() {
                @Override
                public void onResponse(Call<Detail> call, Response<Detail> response) {
                    if (response.isSuccessful() && response.body() != null && !response.body().error) {
                        Detail detail = response.body();
                        rec.county = detail.country;
                        rec.genre = detail.genre;
                        rec.year = detail.year;
                        rec.csfdRating = detail.csfdRating;
                        rec.image = detail.getSmallPosterUrlWithoutServer();
                        rec.detailAdded = true;
                        JoogarRecord.save(rec);
                        eventManager.fireEvent(ModelEvent.SYNC_RECORDED_FINISHED, null);
                    }
                }

                @Override
                public void onFailure(Call<Detail> call, Throwable t) {

                }
            });
        } else {
            Call<Detail> call = MyRetrofit.getDetailExchangeService().getDetail(epg.id);
            call.enqueue(new Callback<Detail>() {
                @Override
                public void onResponse(Call<Detail> call, Response<Detail> response) {
                    if (response.isSuccessful() && response.body() != null && !response.body().error) {
                        Detail detail = response.body();
                        rec.county = detail.country;
                        rec.genre = detail.genre;
                        rec.year = detail.year;
                        rec.csfdRating = detail.csfdRating;
                        rec.image = detail.getSmallPosterUrlWithoutServer();
                        rec.detailAdded = true;
                        JoogarRecord.save(rec);
                        eventManager.fireEvent(ModelEvent.SYNC_RECORDED_FINISHED, null);
                    }
                }

                @Override
                public void onFailure(Call<Detail> call, Throwable t) {

                }
            });
        }
    }

    @Override
    public void fireNewRecorded() {
        // Posted to the main looper; deleteRecorded uses it so recording lists refresh after rows
        // are marked.
        Handler refresh = new Handler(Looper.getMainLooper());
        refresh.post(new Runnable() {
            @Override
            public void run() {
                eventManager.fireEvent(ModelEvent.SYNC_RECORDED_FINISHED, null);
            }
        });
    }

    @Override
    public void deleteRecorded(Set<Recorded> recordedSet) {
        // Rows are only marked to_delete 1, not removed; getRecorded and isInRecorded stop
        // counting them at once, and a user sync is requested afterwards.
        for (Recorded recorded : recordedSet) {
            recorded.toDelete = 1;
            JoogarRecord.save(recorded);
        }
        checkForNewData();
        fireNewRecorded();
    }

    @Override
    public void getDetailByProgramId(long programId, final long recordedId) {
        Call<Detail> call = MyRetrofit.getDetailExchangeService().getDetailByProgramId(programId);
        call.enqueue(new Callback<Detail>() {
            @Override
            public void onResponse(Call<Detail> call, Response<Detail> response) {
                // The detail is tagged with recordedId so listeners can tell which recording it
                // belongs to; the failure event carries an empty Detail with the same id.
                if (response.isSuccessful() && response.body() != null && !response.body().error) {
                    response.body().recordedId = recordedId;
                    eventManager.fireEvent(ModelEvent.NEW_DETAIL, response.body());
                } else {
                    Detail detail = new Detail();
                    detail.recordedId = recordedId;
                    eventManager.fireEvent(ModelEvent.NEW_DETAIL_FAILED, detail);
                }
            }

            @Override
            public void onFailure(Call<Detail> call, Throwable t) {
                Detail detail = new Detail();
                detail.recordedId = recordedId;
                eventManager.fireEvent(ModelEvent.NEW_DETAIL_FAILED, detail);
            }
        });
    }

    @Override
    public Epg getEpgFromRecordedById(long id) {
        // Returns a synthetic Epg built from the recording by getEpgFromRecorded, or null when
        // findById finds nothing.
        Recorded recorded = JoogarRecord.findById(Recorded.class, id);
        return getEpgFromRecorded(recorded);
    }

    @Override
    public void registerSession(final long gChannelId, final long start, final long end, final String type,
                                final Epg epg) {
        // The device check runs alongside the registration and may log out whatever the
        // registration's result.
        checkIfUserIsActive();
        Call<BaseResponse<RegisterSession>> call = MyRetrofit.getExchangeService().registerSession(DI.i().getConf()
                .getSecurePairingCode(), "" + gChannelId, "" + start, "" + end, type, Config.API_VERSION);
        call.enqueue(new Callback<BaseResponse<RegisterSession>>() {
            @Override
            public void onResponse(Call<BaseResponse<RegisterSession>> call, Response<BaseResponse<RegisterSession>>
                    response) {
                if (response.isSuccessful() && response.body() != null && response.body().status) {
                    RegisterSession registerSession = response.body().response;
                    // Before it is fired, the server reply gets the channel, type and programme
                    // from the request.
                    registerSession.channelId = gChannelId;
                    registerSession.type = type;
                    registerSession.epg = epg;
                    if (registerSession.epg != null) {
                        // The lock state comes from the first channel that shares the programme's
                        // epg_id; no match counts as unlocked.
                        Channel channel = getChannelByEpgId(epg.epg_id);
                        registerSession.epg.isLocked = channel != null ? channel.locked : false;
                    }
                    // The session reply's time sets the next refresh deadline: time 300 at second
                    // 2000 gives 2300.
                    DI.i().getConf().setNextActualizeSessionTimestamp((System.currentTimeMillis() / 1000) +
                            registerSession.time);
                    eventManager.fireEvent(ModelEvent.NEW_SESSION, registerSession);
                } else {
                    eventManager.fireEvent(ModelEvent.NEW_SESSION_FAILED, null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<RegisterSession>> call, Throwable t) {
                eventManager.fireEvent(ModelEvent.NEW_SESSION_FAILED, null);
            }
        });
    }

    @Override
    public EpgFrom getChannelsForQuery() {
        long currentTime = System.currentTimeMillis() / 1000;
        EpgFrom epgFrom = null;
        String[] args = {""};
        Map<String, String> epgFromMap = new HashMap<>();
        //noinspection unchecked
        List<Channel> channels = JoogarRecord.findWithQuery(Channel.class, "SELECT DISTINCT ch1.archive_back " +
                "FROM channel ch1, channel ch2 " +
                "WHERE (ch1.id != ch2.id " +
                "AND ch1.epg_id == ch2.epg_id " +
                "AND ch1.archive_back >= ch2.archive_back)" +
                " or (SELECT count(id) FROM channel WHERE epg_id == ch1.epg_id) == 1 " +
                " ORDER BY ch1.archive_back DESC").toListAndClose();
        // The query picks distinct archive_back depths, deepest first, and each row carries only
        // archiveBack. Channels that share an epg_id are cross-matched: a depth counts when it is
        // at least that of another channel on the same epg_id, and a lone channel's depth always
        // counts, so a group with depths 10 and 20 gives only 20. No rows gives null, which
        // callers treat as nothing to query.
        if (channels.size() == 0) {
            epgFrom = null;
        } else {
            for (int i = 0; i < channels.size(); i++) {
                Channel channel = channels.get(i);
                List<Channel> channelsFrom;
                //TODO: premysliet ci to tu chcem
                if (isUnlocked) {
                    //noinspection unchecked
                    args[0] = "" + channel.archiveBack;
                    // While unlocked, every channel at this depth is included; each row carries
                    // only epgId.
                    channelsFrom = JoogarRecord.findWithQuery(Channel.class,
                            "SELECT DISTINCT epg_id FROM channel WHERE archive_back = ?", args).toListAndClose();
                } else {
                    //noinspection unchecked
                    String[] unlockedArgs = {"" + channel.archiveBack, "0"};
                    // While locked, only rows with locked 0 count, so the list can be empty and
                    // its joined string blank.
                    channelsFrom = JoogarRecord.findWithQuery(Channel.class,
                            "SELECT DISTINCT epg_id FROM channel WHERE archive_back = ? AND locked = ?", unlockedArgs)
                            .toListAndClose();
                }
                // Depth is in hours: with now at 1000000, a depth of 24 gives 1000000 - 86400 =
                // 913600.
                Long timeFrom = currentTime - channel.archiveBack * 60 * 60;
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < channelsFrom.size(); j++) {
                    if (j > 0) {
                        sb.append(",");
                    }
                    sb.append(channelsFrom.get(j).epgId);
                }
                String channelsFromString = sb.toString();
                // The first, deepest depth becomes the main window in epgFrom and channelFrom;
                // every other depth goes into the map under the key special_epg_from[timeFrom]
                // with its comma list, for example special_epg_from[913600] with "3,7".
                if (i == 0) {
                    epgFrom = new EpgFrom();
                    epgFrom.epgFrom = timeFrom;
                    epgFrom.channelFrom = channelsFromString;
                } else {
                    epgFromMap.put("special_epg_from[" + timeFrom + "]", channelsFromString);
                }
            }
            epgFrom.otherEpgsFromMap = epgFromMap;
        }

        return epgFrom;
    }

    @Override
    public void syncSuccess() {

    }

    @Override
    public void syncError() {

    }

    @Override
    public List<Epg> pairEpgsWithChannels(List<Epg> epgs) {
        // Expands each programme into one copy per local channel on its epg_id, and keeps a copy
        // only when the programme starts inside that channel's archive window; null entries and
        // epg_id below 1 are dropped, and the input objects are not changed.
        List<Epg> finalEpgList = new ArrayList<>();
        long currentTime = System.currentTimeMillis() / 1000;
        for (Epg epg : epgs) {
            if (epg != null && epg.epg_id >= 1) {
                List<Channel> channels = findChannelsWithEpgId(epg.epg_id);
                for (Channel channel : channels) {
                    // Window check: an archive depth of 24 hours at now 100000 gives a cutoff of
                    // 13600, so a programme starting at 13000 is dropped for that channel and one
                    // starting at 14000 is kept.
                    if ((currentTime - (channel.archiveBack * 60 * 60)) < epg.startTimestamp) {
                        Epg localEpg = new Epg(epg);
                        localEpg.channelId = channel.id;
                        localEpg.channelName = channel.name;
                        localEpg.canRecord = channel.recording;
                        finalEpgList.add(localEpg);
                    }
                }
            }
        }
        return finalEpgList;
    }

    public List<SearchSimilarEpg> pairSearchSimilarEpgsWithChannels(SearchSimilarEpg[] epgs) {
        // Changes the passed array in place: total_count is multiplied by the number of local
        // channels on the epg_id (3 with two channels becomes 6, with none becomes 0), and
        // channelId is set to the first such channel when there is one.
        for (SearchSimilarEpg epg : epgs) {
            List<Channel> channels = findChannelsWithEpgId(epg.epg_id);
            epg.total_count *= channels.size();
            if (channels.size() > 0) {
                epg.channelId = channels.get(0).id;
            }
        }
        // The returned list is a new ArrayList over the same, now changed, objects.
        return new ArrayList<>(Arrays.asList(epgs));
    }

    @Override
    public void getSimilarBroadcasts(final long gId) {
        EpgFrom epgFrom = getChannelsForQuery();
        final Epg epg = getMinMaxStartTimestamp();
        // NEW_SIMILAR_FAILED with the id is the failure signal, also sent when there are no local
        // channels or programmes to bound the query.
        if (epgFrom == null || epg == null) {
            SimilarEvent event = new SimilarEvent();
            event.id = gId;
            eventManager.fireEvent(ModelEvent.NEW_SIMILAR_FAILED, event);
            return;
        }
        long twoHoursAgo = System.currentTimeMillis() / 1000 - 7200;
        long startTimestamp = epg.startTimestamp;
        // Same end bound as for recordings: the earlier of two hours ago and the latest stored
        // start time.
        long endTimestamp = twoHoursAgo < epg.endTimestamp ? twoHoursAgo : epg.endTimestamp;
        // Unlike the recording variant, this query is keyed by the broadcast id gId and sends
        // Config.RED_CURRENT_VERSION.
        Call<SimilarResponse> call = MyRetrofit.getDetailExchangeService().getSimilarBroadcasts(Config.RED_CURRENT_VERSION,
                gId, epgFrom.channelFrom, "" + startTimestamp, "" + endTimestamp, "mobile_similar",
                epgFrom.otherEpgsFromMap);
        call.enqueue(new Callback<SimilarResponse>() {
            @Override
            public void onResponse(Call<SimilarResponse> call, Response<SimilarResponse> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().error) {
                    SimilarResponse similarResponse = response.body();
                    for (SearchSimilarEpg epg : similarResponse.broadcasts) {
                        epg.thumbnailUrl = similarResponse.image_server + epg.thumbnailUrl300;
                    }
                    List<SearchSimilarEpg> similarEpgs = pairSearchSimilarEpgsWithChannels(response.body().broadcasts);
                    SimilarEvent event = new SimilarEvent();
                    event.id = gId;
                    event.epgs = similarEpgs;
                    fireNewSimilar(event);
                } else {
                    SimilarEvent event = new SimilarEvent();
                    event.id = gId;
                    eventManager.fireEvent(ModelEvent.NEW_SIMILAR_FAILED, event);
                }
            }

            @Override
            public void onFailure(Call<SimilarResponse> call, Throwable t) {
                SimilarEvent event = new SimilarEvent();
                event.id = gId;
                eventManager.fireEvent(ModelEvent.NEW_SIMILAR_FAILED, event);
            }
        });
    }

    private List<Channel> findChannelsWithEpgId(long epgId) {
        return JoogarRecord.find(Channel.class, "epg_id = ?", new String[]{String.valueOf(epgId)})
                .toListAndClose();
    }

    @Override
    public void fireHideOSD() {
        eventManager.fireEvent(ModelEvent.HIDE_OSD, null);
    }

    @Override
    public void fireShowOSD() {
        eventManager.fireEvent(ModelEvent.SHOW_OSD, null);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int gState) {
        // STATE_CHANGED fires on every call, even when the value is unchanged.
        state = gState;
        eventManager.fireEvent(ModelEvent.STATE_CHANGED, null);
    }

    @Override
    public List<Epg> getEpgs() {
        return null;
    }

    @Override
    public Epg getEpg(long gId) {
        // Channel name, id and lock come from the first channel that shares the programme's
        // epg_id; with no such channel, those fields keep their stored values.
        Epg epg = JoogarRecord.findById(Epg.class, gId);
        if (epg != null) {
            Channel channel = getChannelByEpgId(epg.epg_id);
            if (channel != null) {
                epg.channelName = channel.name;
                epg.channelId = channel.id;
                epg.isLocked = channel.locked;
            }
        }
        return epg;
    }

    @Override
    public List<Channel> getListEpgsForDay(long day) {
        // Only channels with a non-zero epg_id are listed, in channel_order; each one gets its
        // programmes that start on the previous day or on the given day and end after day, ordered
        // by end time.
        List<Channel> channels = getChannelsForEpg();
        if (channels != null && channels.size() > 0) {
            String[] args = {null, "" + Epg.calculateStartDay(day - 24 * 60 * 60), "" + Epg.calculateStartDay(day),
                    String.valueOf(day)};
            for (Channel channel : channels) {
                if (channel.epgId > 0) {
                    // args is reused: only its first slot changes per channel, and the day bounds
                    // stay the same.
                    args[0] = String.valueOf(channel.epgId);
                    channel.epgs = JoogarRecord.find(Epg.class, "epg_id=? AND start_day IN (?,?) AND end_timestamp>?",
                            args, "", "end_timestamp", null);
                }
            }
        }
        return channels;
    }

    private List<Channel> getChannelsForEpg() {
        return JoogarRecord.find(Channel.class, "epg_id != ?", new String[]{"0"}, null, "channel_order", null)
                .toListAndClose();
    }

    @Override
    public void tryToLogIn(String user, String pass) {
        // The device model is sent with the credentials; an HTTP error or a network failure fires
        // LOG_IN_ERROR with the code e16, while a server refusal passes on its own messageId.
        Call<AuthModel> call = MyRetrofit.getExchangeService().getAuthorized(Build.MODEL, user, pass);
        call.enqueue(new Callback<AuthModel>() {
            @Override
            public void onResponse(Call<AuthModel> call, Response<AuthModel> response) {
                if (response.isSuccessful()) {
                    reactOnLoginResponse(response.body());
                } else {
                    eventManager.fireEvent(ModelEvent.LOG_IN_ERROR, "e16");
                }
            }

            @Override
            public void onFailure(Call<AuthModel> call, Throwable t) {
                eventManager.fireEvent(ModelEvent.LOG_IN_ERROR, "e16");
            }
        });
    }

    /**
     * Success needs both a non-empty response and a true status; the response is stored as the
     * pairing code that the session, device and recording calls send.
     */
    private void reactOnLoginResponse(AuthModel body) {
        // TODO: react on message_id
        if (!TextUtils.isEmpty(body.response) && body.status) {
            //successfully registered
            DI.i().getConf().setSecurePairingCode(body.response);
            eventManager.fireEvent(ModelEvent.LOG_IN_SUCCESS, null);
        } else {
            eventManager.fireEvent(ModelEvent.LOG_IN_ERROR, body.messageId);
        }
    }

    @Override
    public void newConfiguration(Configuration newConfig) {
        eventManager.fireEvent(ModelEvent.NEW_CONFIG, newConfig);
    }

    @Override
    public void stopPlaying() {
        eventManager.fireEvent(ModelEvent.STOP_PLAYING, null);
    }

    @Override
    public void fireVideoClosed() {
        eventManager.fireEvent(ModelEvent.VIDEO_CLOSED, null);
    }

    @Override
    public List<Channel> getChannelsWithCurrentEpg() {
        // An empty cache is reloaded from the database before the lookups.
        if (channels == null || channels.size() == 0) {
            loadChannels();
        }
        long actualTimestamp = System.currentTimeMillis() / 1000;
        if (channels != null && channels.size() > 0) {
            // A channel's current programme is looked up while it has none, or once it has ended.
            String[] args = {String.valueOf(actualTimestamp), String.valueOf(actualTimestamp), ""};
            for (Channel channel : channels) {
                // Example: a current programme ending at 5000 is looked up again at second 5000,
                // because the test uses <=.
                if (channel.currentEpg == null || channel.currentEpg.endTimestamp <= actualTimestamp) {
                    // args is reused: the two time slots stay fixed, and only the epg_id slot
                    // changes per channel.
                    args[2] = String.valueOf(channel.epgId);
                    // The bounds are strict, so a programme starting exactly now is not yet
                    // current; among several matches the earliest start wins.
                    List<Epg> epgs = JoogarRecord.find(Epg.class,
                            "start_timestamp<? AND end_timestamp>? AND epg_id=?", args, null,
                            "start_timestamp", null).toListAndClose();
                    channel.currentEpg = epgs != null && epgs.size() > 0 ? epgs.get(0) : null;
                }
            }
        }
        return channels;
    }

    @Override
    public Epg getCurrentEpgForChannel(long epgId) {
        long actualTimestamp = System.currentTimeMillis() / 1000;
        // Same lookup as in getChannelsWithCurrentEpg but without the cache; the lock flag comes
        // from the first channel on this epg_id.
        List<Epg> epgs = JoogarRecord.find(Epg.class,
                "start_timestamp<? AND end_timestamp>? AND epg_id=?", new String[]{String
                .valueOf(actualTimestamp), String.valueOf(actualTimestamp), String
                .valueOf(epgId)}, null, "start_timestamp", null).toListAndClose();
        Epg epg;
        if (epgs != null && epgs.size() > 0) {
            epg = epgs.get(0);
            epg.isLocked = getChannelByEpgId(epgId).locked;
        } else {
            epg = null;
        }
        return epg;
    }

    @Override
    public Epg getCurrentEpgForChannelByChannelId(long channelId) {
        Epg epg;
        Channel channel = getChannel(channelId);
        if (channel != null) {
            // Adds the channel's recording ability and local id, which the epg_id lookup cannot
            // supply because several channels may share one epg_id.
            epg = getCurrentEpgForChannel(channel.epgId);
            if (epg == null) {
                epg = null;
            } else {
                epg.canRecord = channel.recording;
                epg.channelId = channel.id;
            }
        } else {
            epg = null;
        }
        return epg;
    }

    @Override
    public Epg getEpgFromRecorded(Recorded recorded) {
        Epg epg;
        if (recorded != null) {
            // The Epg is synthetic: its id is the recording's id, not a programme id, and
            // isRecorded marks it so; the year becomes a string, so 2001 gives "2001".
            epg = new Epg();
            epg.id = recorded.id;
            epg.description = recorded.describ;
            epg.name = recorded.name;
            epg.channelName = recorded.channelName;
            epg.program_id = recorded.programId;
            epg.csfd = recorded.csfdRating;
            epg.genre = recorded.genre;
            epg.country = recorded.county;
            epg.year = "" + recorded.year;
            epg.thumbnailUrl300 = recorded.image;
            epg.channelId = recorded.channelId;
            epg.startTimestamp = recorded.fromUtc;
            epg.endTimestamp = recorded.toUtc;
            epg.isRecorded = true;
        } else {
            epg = null;
        }
        return epg;
    }

    @Override
    public void fireNewEpgs(final long day) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                eventManager.fireEvent(ModelEvent.NEW_EPGS, day);
            }
        });
    }

    @Override
    public void search(final String query, final boolean gSearchArchive) {
        // Filled only while null; prepareStuffForSearch refreshes both caches.
        if (epgFrom == null) {
            epgFrom = getChannelsForQuery();
        }

        if (minMaxEpg == null) {
            minMaxEpg = getMinMaxStartTimestamp();
        }

        if (epgFrom != null && minMaxEpg != null) {
            long currentTime = System.currentTimeMillis() / 1000;
            // Archive: from the earliest stored end time to now, e.g. 900000 to 1000000. Future:
            // from now to the later of the main window start and the latest stored start time, so
            // a window start of 395200 and a latest start of 1200000 give 1200000.
            long startTimestamp = gSearchArchive ? minMaxEpg.startTimestamp : currentTime;
            long endTimestamp = gSearchArchive ? currentTime :
                    epgFrom.epgFrom > minMaxEpg.endTimestamp ? epgFrom.epgFrom : minMaxEpg.endTimestamp;
            Call<SearchResponse> call = MyRetrofit.getDetailExchangeService().getSearch(Config.RED_CURRENT_VERSION,
                    epgFrom.channelFrom, String.valueOf(startTimestamp), String.valueOf(endTimestamp), query,
                    "mobile_search", String.valueOf(Config.SEARCH_LIMIT), epgFrom.otherEpgsFromMap);
            // only one search request runs at a time; the newest pending one is sent when it finishes
            if (isSearchCallRunning) {
                // While a call runs, the new call only replaces any waiting call, and its mode is
                // kept for the hand-over in searchCallback.
                lastSearchCall = call;
                lastSearchArchive = gSearchArchive;
            } else {
                lastSearchCall = null;
                searchArchive = gSearchArchive;
                isSearchCallRunning = true;
                call.enqueue(searchCallback);
            }
        }
    }

    @Override
    public Channel getChannel(long gId) {
        return JoogarRecord.findById(Channel.class, gId);
    }

    @Override
    public void getDetail(final long gIdBroadcast) {
        // Failure events carry an empty Detail tagged with the broadcast id, so listeners can
        // match them.
        Call<Detail> call = MyRetrofit.getDetailExchangeService().getDetail(gIdBroadcast);
        call.enqueue(new Callback<Detail>() {
            @Override
            public void onResponse(Call<Detail> call, Response<Detail> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().error) {
                    response.body().broadcastId = gIdBroadcast;
                    eventManager.fireEvent(ModelEvent.NEW_DETAIL, response.body());
                } else {
                    Detail detail = new Detail();
                    detail.broadcastId = gIdBroadcast;
                    eventManager.fireEvent(ModelEvent.NEW_DETAIL_FAILED, detail);
                }
            }

            @Override
            public void onFailure(Call<Detail> call, Throwable t) {
                Detail detail = new Detail();
                detail.broadcastId = gIdBroadcast;
                eventManager.fireEvent(ModelEvent.NEW_DETAIL_FAILED, detail);
            }
        });
    }

    @Override
    public void getBroadcastsForProgram(final long gProgramId) {
        // The Runnable runs directly on the calling thread, so the database queries and
        // SCHEDULED_LIST both happen before this method returns.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (gProgramId == 23960) {
                }
                List<Epg> epgs = JoogarRecord.find(Epg.class, "program_id=?",
                        new String[]{String.valueOf(gProgramId)}, null, "start_timestamp", null).toListAndClose();

                // Each programme becomes one copy per channel whose archive window covers it; the
                // channelId on each copy feeds the recorded check.
                epgs = pairEpgsWithChannels(epgs);

                // Counting once skips the per-row recorded lookup when no recordings are visible.
                boolean shouldCheckForRecorded = getVisibleRecordedCount() > 0;
                long currentTime = System.currentTimeMillis() / 1000;
                // broadcastsType codes: TYPE_NONE running now on a channel that cannot record,
                // TYPE_RECORDING_TO_PLAY past and recorded, TYPE_TO_RECORD_PLAY past with
                // recordings available, TYPE_TO_PLAY past otherwise, TYPE_RECORDING future and
                // recorded, TYPE_TO_RECORD future otherwise.
                for (Epg epg : epgs) {
                    // TODO: ma tato programazia sa zobrazovat?
                    if (!epg.canRecord && epg.startTimestamp < currentTime && epg.endTimestamp > currentTime) {
                        // Example: at now 5000, a programme from 4000 to 6000 on a channel that
                        // cannot record gets TYPE_NONE; on a channel that can record, it goes to
                        // the past branch because it started before now.
                        epg.broadcastsType = Epg.TYPE_NONE;
                        continue;
                    }

                    if (epg.startTimestamp < currentTime) {
                        if (shouldCheckForRecorded && isInRecorded(epg.id, epg.channelId)) {
                            epg.broadcastsType = Epg.TYPE_RECORDING_TO_PLAY;
                        } else {
                            if (DI.i().getConf().isRecordedAvailable()) {
                                epg.broadcastsType = Epg.TYPE_TO_RECORD_PLAY;
                            } else {
                                epg.broadcastsType = Epg.TYPE_TO_PLAY;
                            }
                        }
                    } else {
                        if (shouldCheckForRecorded && isInRecorded(epg.id, epg.channelId)) {
                            epg.broadcastsType = Epg.TYPE_RECORDING;
                        } else {
                            epg.broadcastsType = Epg.TYPE_TO_RECORD;
                        }
                    }
                }

                eventManager.fireEvent(ModelEvent.SCHEDULED_LIST, epgs);
            }
        };
        runnable.run();
    }

    @Override
    public Epg prepareEpgForScheduled(Epg epg) {
        // Applies the same rules as the loop in getBroadcastsForProgram to one programme; the
        // object passed in is changed and returned.
        boolean shouldCheckForRecorded = getVisibleRecordedCount() > 0;
        long currentTime = System.currentTimeMillis() / 1000;
        if (!epg.canRecord && epg.startTimestamp < currentTime && epg.endTimestamp > currentTime) {
            epg.broadcastsType = Epg.TYPE_NONE;
        } else if (epg.startTimestamp < currentTime) {
            if (shouldCheckForRecorded && isInRecorded(epg.id, epg.channelId)) {
                epg.broadcastsType = Epg.TYPE_RECORDING_TO_PLAY;
            } else {
                if (DI.i().getConf().isRecordedAvailable()) {
                    epg.broadcastsType = Epg.TYPE_TO_RECORD_PLAY;
                } else {
                    epg.broadcastsType = Epg.TYPE_TO_PLAY;
                }
            }
        } else {
            if (shouldCheckForRecorded && isInRecorded(epg.id, epg.channelId)) {
                epg.broadcastsType = Epg.TYPE_RECORDING;
            } else {
                epg.broadcastsType = Epg.TYPE_TO_RECORD;
            }
        }
        return epg;
    }

    @Override
    public String getChannelsString() {
        StringBuilder sb = new StringBuilder();
        // Each row carries only epgId; epg_ids 3, 7 and 12 give "3,7,12".
        List<Channel> channels = JoogarRecord.findWithQuery(Channel.class, "SELECT DISTINCT epg_id FROM channel")
                .toListAndClose();
        for (int i = 0; i < channels.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(channels.get(i).epgId);
        }
        return sb.toString();
    }

    @Override
    public List<Epg> getBroadcastsForEpg(Epg epg) {
        List<Epg> epgs = new ArrayList<>();
        epgs.add(epg);
        // The single programme is first expanded into per-channel copies; the list comes back
        // empty when no channel's archive window covers its start.
        epgs = pairEpgsWithChannels(epgs);
        for (int i = 0; i < epgs.size(); i++) {
            Epg item = epgs.get(i);
            item = prepareEpgForScheduled(item);
            epgs.set(i, item);
        }
        return epgs;
    }

    @Override
    public boolean hasEpgsForDay(long day) {
        if (channels == null || channels.size() == 0) {
            loadChannels();
        }
        if (channels != null && channels.size() > 0) {
            // The count covers every programme that starts on the previous day or on the given day
            // and is still running after day, across all epg_ids.
            String[] args = {"" + Epg.calculateStartDay(day - 24 * 60 * 60), "" + Epg.calculateStartDay(day),
                    String.valueOf(day)};
            //noinspection unchecked
            JoogarCursor<Epg> epgs = JoogarRecord.findWithQuery(Epg.class, "SELECT COUNT(id) as length " +
                    "FROM Epg WHERE start_day IN (?,?) AND end_timestamp>?", args);
            boolean hasEpgs;
            if (epgs.size() > 0 && epgs.hasNext()) {
                // The threshold is more than three programmes per cached channel: 10 channels need
                // at least 31 rows.
                hasEpgs = epgs.next().length > channels.size() * 3;
            } else {
                hasEpgs = false;
            }
            // The cursor is closed on every path that opened it.
            epgs.close();
            return hasEpgs;
        } else {
            return false;
        }
    }

    /**
     * Matches on start, end and channel like deleteRecordedByNormalEpg, using the stored
     * programme's times, not the passed-in copy. Rows marked for deletion do not count.
     */
    private boolean isInRecorded(long epgId, long channelId) {
        boolean inRecorded = false;
        Epg epg = JoogarRecord.findById(Epg.class, epgId);
        if (epg != null) {
            List<Recorded> recordedList = JoogarRecord.find(Recorded.class,
                    "from_utc = ? and to_utc = ? and channel_id = ?", new
                    String[]{String.valueOf(epg.startTimestamp), String.valueOf(epg.endTimestamp), String.valueOf
                    (channelId)}).toListAndClose();
            for (Recorded recorded : recordedList) {
                // Any matching row not marked for deletion makes the result true; if every
                // matching row is marked 1, the result is false.
                inRecorded |= recorded.toDelete == 0;
            }
        }
        return inRecorded;
    }

    @Override
    public Channel getChannelByEpgId(long epg_id) {
        List<Channel> channels = JoogarRecord.find(Channel.class, "epg_id = ?", new String[]{String
                .valueOf(epg_id)}).toListAndClose();
        // Several channels may share one epg_id; the first one found is returned.
        return channels != null && channels.size() > 0 ? channels.get(0) : null;
    }

    private void fireNewSearch(SearchResponse body, boolean searchArchive) {
        // An error reply fires the same failure event for its mode as a transport failure does.
        if (body.error) {
            eventManager.fireEvent(searchArchive ? ModelEvent.SEARCH_FAILED_ARCHIVE : ModelEvent.SEARCH_FAILED_FUTURE, null);
        } else {
            eventManager.fireEvent(searchArchive ? ModelEvent.NEW_SEARCH_ARCHIVE : ModelEvent.NEW_SEARCH_FUTURE, pairSearchSimilarEpgsWithChannels(body.broadcasts));
        }
    }

    private void fireNewSimilar(SimilarEvent event) {
        eventManager.fireEvent(ModelEvent.NEW_SIMILAR, event);
    }

    private void clearImageCache() {
        // Glide's clearDiskCache must run off the main thread, so it is started on a new thread.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Glide.get(DI.i().getApp()).clearDiskCache();
            }
        };
        new Thread(r).start();
    }

}
