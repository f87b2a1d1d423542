package tv.melnolia.android.model;

/**
 * Event ids for ModelEventManager, together with one event's id and payload. The ids are not
 * contiguous: 7, 12, 15 and 16 are unused.
 */
public class ModelEvent {

    // Sync events
    public static final int SYNC_FINISHED = 1;

    // Data has been loaded, ui can be refreshed
    public static final int REFRESH_BABY = 2;

    // Application state changed
    public static final int STATE_CHANGED = 3;

    // On config changed
    public static final int NEW_CONFIG = 4;

    // When hide OSD
    public static final int HIDE_OSD = 5;

    // When show OSD
    public static final int SHOW_OSD = 6;

    // Log in success
    public static final int LOG_IN_SUCCESS = 8;

    // Log in error
    public static final int LOG_IN_ERROR = 9;

    // After videoview closed
    public static final int VIDEO_CLOSED = 10;

    // Stop playing
    public static final int STOP_PLAYING = 11;

    // Sync channels finished
    public static final int SYNC_CHANNELS_FINISHED = 13;

    // Sync channels failed
    public static final int SYNC_CHANNELS_FAILED = 14;

    // New Detail
    public static final int NEW_DETAIL = 17;

    // New Similar
    public static final int NEW_SIMILAR = 18;

    // Sync Recorded
    public static final int SYNC_RECORDED_FINISHED = 19;

    // Add Recorded failed
    public static final int ADD_RECORDED_FAILED = 20;

    // New Detail By Program Id
    public static final int NEW_DETAIL_BY_PROGRAM_ID = 21;

    // New Session
    public static final int NEW_SESSION = 22;

    // New Session failed
    public static final int NEW_SESSION_FAILED = 23;

    // Actualize session failed
    public static final int ACTUALIZE_SESSION_FAILED = 24;

    // New similar recorded
    public static final int NEW_SIMILAR_RECORDED_ID = 25;

    // New detail failed
    public static final int NEW_DETAIL_FAILED = 26;

    // New similar recorded failed
    public static final int NEW_SIMILAR_RECORDED_ID_FAILED = 27;

    // New similar failed
    public static final int NEW_SIMILAR_FAILED = 28;

    // Sync started
    public static final int SYNC_STARTED = 29;

    // Sync failed
    public static final int SYNC_FAILED = 30;

    //  New epgs
    public static final int NEW_EPGS = 31;

    //  New epgs failed
    public static final int NEW_EPGS_FAILED = 32;

    //  Schedules list
    public static final int SCHEDULED_LIST = 33;

    //  Logout
    public static final int LOGOUT = 34;

    //  New detail id
    public static final int NEW_DETAIL_ID = 35;

    //  Go to normal tablet activity
    public static final int GO_TO_NORMAL_TABLET = 36;

    //  Unckeck item pressed, operated item is outside
    public static final int UNCHECK = 37;

    //  Pvr limit changed
    public static final int PVR_LIMIT_CHANGED = 38;

    //  Epg list invalidate
    public static final int EPG_INVALIDATE = 39;

    //  Epg list video bar init
    public static final int INIT_VIDEO_BARS = 40;

    //  New search archive
    public static final int NEW_SEARCH_ARCHIVE = 41;

    //  New search future
    public static final int NEW_SEARCH_FUTURE = 42;

    //  Search failed archive
    public static final int SEARCH_FAILED_ARCHIVE = 43;

    //  Search failed future
    public static final int SEARCH_FAILED_FUTURE = 44;

    public static final int TRY_THIS_SHIT = 45;

    //  Dataset changed
    public static final int DATASET_CHANGED = 46;

    //  Refresh OSD
    public static final int REFRESH_OSD = 47;

    /**
     * One of the constants above; listeners branch on it.
     */
    public int id;
    /**
     * Payload whose type depends on the event id and may be null.
     */
    public Object data;

}
