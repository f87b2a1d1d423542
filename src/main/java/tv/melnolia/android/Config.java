/*
 * Holds app settings in the context's default SharedPreferences, pairing each key constant with a
 * default and a typed getter and setter. Every setter takes an editor from getEditor and hands it
 * to autoCommit, which commits at once unless openTransaction has stored a shared editor; then
 * writes pile up until commitTransaction commits them and clears it. Listeners on the same store
 * can be registered and unregistered. A few calls go through DI to the app or model instead of
 * preferences.
 */
package tv.melnolia.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.PreferenceManager;

public class Config {
	/**
	 * Both flags come from BuildConfig.BUILD_TYPE; with the build type "release" both are false.
	 */
	public static final boolean BETA = "beta".equals(BuildConfig.BUILD_TYPE);
	public static final boolean DEBUG = "debug".equals(BuildConfig.BUILD_TYPE);

	/**
	 * Unlike the constants around it this is not final, so code can reassign it at runtime.
	 */
	public static String API_VERSION = "2.2";

	public static final String RED_CURRENT_VERSION = "3.1";

	public static final int REFRESH_INTERVAL = 1000;

	public static final String PIN = "PIN";
	public static final String PIN_DEFAULT = "";

	public static final String PVR_LIMIT = "PVR_LIMIT";
	/**
	 * With this default of 1 both isRecordedAvailable and isTimeshiftAndArchiveAvailable return
	 * true until a limit is stored.
	 */
	public static final int PVR_LIMIT_DEFAULT = 1;

	public static final String FILE_NAME_DB = "database.db";
	public static final String TIMESTAMP_LAST_EPG_SYNC = "timestamp_last_epg_sync";
	public static final String TIMESTAMP_LAST_BASE_SYNC = "timestamp_last_base_sync";
	public static final String TIMESTAMP_LAST_CHANNELS_SYNC = "timestamp_last_channels_sync";
	public static final String TIMESTAMP_LAST_AFFECTED_SYNC = "timestamp_last_affected_sync";
	public static final String TIMESTAMP_NEXT_CHANGES_SYNC = "timestamp_next_changes_sync";
	public static final String TIMESTAMP_NEXT_EPG_CHANGES_SYNC = "timestamp_next_epg_changes_sync";
	public static final String TIMESTAMP_NEXT_ACTUALIZE_SESSION = "timestamp_next_actualize_session";
	public static final String TIMESTAMP_APP_BACKGROUND = "timestamp_app_background";
	public static final String TIMESTAMP_LAST_SEARCH = "timestamp_last_search";

	/**
	 * The -1 defaults here and below are what the getters return when the key was never written.
	 */
	public static final long TIMESTAMP_LAST_SEARCH_DEFAULT = -1;

	public static final long TIMESTAMP_NEXT_CHANGES_SYNC_DEFAULT = -1;
	public static final long TIMESTAMP_NEXT_EPG_CHANGES_SYNC_DEFAULT = -1;
	public static final long TIMESTAMP_NEXT_ACTUALIZE_SESSION_DEFAULT = -1;

	public static final long TIMESTAMP_APP_BACKGROUND_DEFAULT = -1;


	/**
	 * Boxed Long; getLong unboxes it, so getLastEpgSyncTimestamp returns 0 until a sync time is
	 * stored.
	 */
	private static final Long TIMESTAMP_LAST_EPG_SYNC_DEFAULT = 0L;
	public static final String TIMESTAMP_LAST_CHANNELS_SYNC_DEFAULT = "";
	public static final String TIMESTAMP_LAST_AFFECTED_SYNC_DEFAULT = "";
	public static final String TIMESTAMP_LAST_BASE_SYNC_DEFAULT = "";

	public static final String SECURE_PAIRING_CODE = "local_pairing_code";
	/**
	 * Null default, so getSecurePairingCode returns null until a code is stored.
	 */
	private static final String LOCAL_PAIRING_CODE_DEFAULT = null;

	/**
	 * The key holds an int count of hours, not a time; the default 168 hours is seven days.
	 */
	private static final String EPG_HOURS_BACK = "epg_hours_back_timestamp";
	public static final int EPG_HOURS_BACK_DEFAULT = 168;

	private static final String EPG_HOURS_FORWARD = "epg_hours_forward_timestamp";
	public static final int EPG_HOURS_FORWARD_DEFAULT = 168;

	public static final String DETAIL_SERVER_URL = "DETAIL_SERVER_URL";
	public static final String IMAGE_SERVER_URL = "image_server_url";
	public static final String IMAGE_SERVER_URL_DEFAULT = "http://images.example";

	public static final String LAST_CHANNEL_SCROLL = "last_channel_scroll";
	public static final int LAST_CHANNEL_SCROLL_DEFAULT = 0;

	public final static int SEARCH_LIMIT = 30;

	/**
	 * Evaluates to 86400, one day.
	 */
	public static final int SYNC_DELAY = 60 * 60 * 24; // v sekundach

	public static final int STATE_NORMAL = 0x01;
	public static final int STATE_TABLET_EPG = 0x02;
	public static final int STATE_PLAYING = 0x03;
	public static final int STATE_PLAYING_TABLET = 0x04;
	public static final int STATE_PLAYING_TABLET_FULLSCREEN = 0x05;

	public static final String EPG_STATE_SCROLL_X = "epg_state_scroll_x";
	public static final String EPG_STATE_SCROLL_Y = "epg_state_scroll_y";
	public static final String EPG_STATE_SELECTED_DAY = "epg_state_selected_day";
	public static final String EPG_STATE_EXPIRATION = "epg_state_expiration";

	/**
	 * 1000 * 60 * 60 = 3,600,000 ms, one hour; setEpgState adds it to the current time to set the
	 * expiry.
	 */
	public static final int EPG_STATE_EXPIRATION_INTERVAL = 1000 * 60 * 60;

	public static final String TEXT_LAST_SEARCH = "text_last_search";
	public static final String TEXT_LAST_SEARCH_DEFAULT = "";

	public static final int DAYS_COUNT_TO_CACHE = 8;

	private Context context;

	/**
	 * Backing store read by every getter; writes go through the editor field or a fresh editor.
	 */
	private SharedPreferences settings;
	/**
	 * Null unless a transaction is open; getEditor and autoCommit compare against it by identity.
	 */
	private Editor editor;

	/**
	 * Forwards to the model through DI and writes nothing to preferences.
	 */
	public void setState(int gState) {
		DI.i().getModel().setState(gState);
	}

	/**
	 * Static, so it needs no Config instance; it reads a string resource through the DI app, not
	 * preferences.
	 */
	public static String getServerUrl() {
		return DI.i().getApp().getString(R.string.main_url);
	}

	public Config(Context gContext) {
		this.context = gContext;
		this.settings = PreferenceManager.getDefaultSharedPreferences(gContext);
	}

	/**
	 * True only for a stored limit of 1 or more; a stored 0 makes it false.
	 */
	public boolean isRecordedAvailable() {
		return getPvrLimit() > 0;
	}

	/**
	 * True for any limit of 0 or more: a stored 0 keeps this true while isRecordedAvailable is
	 * false, and a stored -1 makes both false.
	 */
	public boolean isTimeshiftAndArchiveAvailable() {
		return getPvrLimit() > -1;
	}

    /**
     * All four values go into one editor, so outside a transaction they are committed together in
     * a single commit; the expiry is now plus one hour.
     */
    public void setEpgState(int gScrollX, int gScrollY, long gSelectedDay) {
        Editor editor = this.getEditor();

        editor.putInt(EPG_STATE_SCROLL_X, gScrollX);
        editor.putInt(EPG_STATE_SCROLL_Y, gScrollY);
        editor.putLong(EPG_STATE_SELECTED_DAY, gSelectedDay);
        editor.putLong(EPG_STATE_EXPIRATION, System.currentTimeMillis() + EPG_STATE_EXPIRATION_INTERVAL);
        this.autoCommit(editor);
    }

    /**
     * The Long.MIN_VALUE default makes state that was never saved count as expired. Example: saved
     * at time t, expiry is t + 3,600,000, so a check at t + 3,600,001 reports expired.
     */
    public boolean isEpgStateExpired() {
        return this.settings.getLong(EPG_STATE_EXPIRATION, Long.MIN_VALUE) < System.currentTimeMillis();
    }

    /**
     * Returns -1 when no EPG state was saved; the scroll Y and selected day getters do the same.
     */
    public int getEpgStateScrollX() {
        return this.settings.getInt(EPG_STATE_SCROLL_X, -1);
    }

    public int getEpgStateScrollY() {
        return this.settings.getInt(EPG_STATE_SCROLL_Y, -1);
    }

    public long getEpgStateSelectedDay() {
        return this.settings.getLong(EPG_STATE_SELECTED_DAY, -1);
    }


	/**
	 * When no URL is stored, the default comes from the detail_url string resource through the DI
	 * app.
	 */
	public String getDetailServerUrl() {
		return settings.getString(DETAIL_SERVER_URL, DI.i().getApp().getString(R.string.detail_url));
	}

	public void setServerDetailUrl(String gUrl) {
		Editor editor = getEditor();

		editor.putString(DETAIL_SERVER_URL, gUrl);
		autoCommit(editor);
	}

	public String getImageServerUrl() {
		return settings.getString(IMAGE_SERVER_URL, IMAGE_SERVER_URL_DEFAULT);
	}

	public void setLastSearchText(String gText) {
		Editor editor = getEditor();

		editor.putString(TEXT_LAST_SEARCH, gText);
		autoCommit(editor);
	}

	public String getLastSearchText() {
		return settings.getString(TEXT_LAST_SEARCH, TEXT_LAST_SEARCH_DEFAULT);
	}

	public void setLastSearchTimestamp(long gTimestamp) {
		Editor editor = getEditor();

		editor.putLong(TIMESTAMP_LAST_SEARCH, gTimestamp);
		autoCommit(editor);
	}

	public long getLastSearchTimestamp() {
		return settings.getLong(TIMESTAMP_LAST_SEARCH, TIMESTAMP_LAST_SEARCH_DEFAULT);
	}

	public void setImageServerUrl(String gUrl) {
		Editor editor = getEditor();

		editor.putString(IMAGE_SERVER_URL, gUrl);
		autoCommit(editor);
	}

	public String getSecurePairingCode() {
		return settings.getString(SECURE_PAIRING_CODE, LOCAL_PAIRING_CODE_DEFAULT);
	}

	public void setSecurePairingCode(String gCode) {
		Editor editor = getEditor();

		editor.putString(SECURE_PAIRING_CODE, gCode);
		autoCommit(editor);
	}

	public Long getLastEpgSyncTimestamp() {
		return settings.getLong(TIMESTAMP_LAST_EPG_SYNC, TIMESTAMP_LAST_EPG_SYNC_DEFAULT);
	}

	/**
	 * gTimestamp must not be null: putLong takes a primitive, so unboxing null throws
	 * NullPointerException.
	 */
	public void setLastEpgSyncTimestamp(Long gTimestamp) {
		Editor editor = getEditor();

		editor.putLong(TIMESTAMP_LAST_EPG_SYNC, gTimestamp);
		autoCommit(editor);
	}

	public String getLastBaseSyncTimestamp() {
		return settings.getString(TIMESTAMP_LAST_BASE_SYNC, TIMESTAMP_LAST_BASE_SYNC_DEFAULT);
	}

	public void setLastBaseSyncTimestamp(String gTimestamp) {
		Editor editor = getEditor();

		editor.putString(TIMESTAMP_LAST_BASE_SYNC, gTimestamp);
		autoCommit(editor);
	}

	public String getLastChannelsSyncTimestamp() {
		return settings.getString(TIMESTAMP_LAST_CHANNELS_SYNC, TIMESTAMP_LAST_CHANNELS_SYNC_DEFAULT);
	}

	public void setLastChannelsSyncTimestamp(String gTimestamp) {
		Editor editor = getEditor();

		editor.putString(TIMESTAMP_LAST_CHANNELS_SYNC, gTimestamp);
		autoCommit(editor);
	}

	public String getLastAffectedSyncTimestamp() {
		return settings.getString(TIMESTAMP_LAST_AFFECTED_SYNC, TIMESTAMP_LAST_AFFECTED_SYNC_DEFAULT);
	}

	public void setLastAffectedSyncTimestamp(String gTimestamp) {
		Editor editor = getEditor();

		editor.putString(TIMESTAMP_LAST_AFFECTED_SYNC, gTimestamp);
		autoCommit(editor);
	}

	/**
	 * Returns -1 until a time is stored; the two getters below behave the same.
	 */
	public Long getNextChangesSyncTimestamp() {
		return settings.getLong(TIMESTAMP_NEXT_CHANGES_SYNC, TIMESTAMP_NEXT_CHANGES_SYNC_DEFAULT);
	}

	/**
	 * As with setLastEpgSyncTimestamp, a null gTimestamp throws NullPointerException when unboxed
	 * for putLong; the same holds for the two setters below.
	 */
	public void setNextChangesSyncTimestamp(Long gTimestamp) {
		Editor editor = getEditor();

		editor.putLong(TIMESTAMP_NEXT_CHANGES_SYNC, gTimestamp);
		autoCommit(editor);
	}

	public Long getNextEpgChangesSyncTimestamp() {
		return settings.getLong(TIMESTAMP_NEXT_EPG_CHANGES_SYNC, TIMESTAMP_NEXT_EPG_CHANGES_SYNC_DEFAULT);
	}

	public void setNextEpgChangesSyncTimestamp(Long gTimestamp) {
		Editor editor = getEditor();

		editor.putLong(TIMESTAMP_NEXT_EPG_CHANGES_SYNC, gTimestamp);
		autoCommit(editor);
	}

	public Long getNextActualizeSessionTimestamp() {
		return settings.getLong(TIMESTAMP_NEXT_ACTUALIZE_SESSION, TIMESTAMP_NEXT_ACTUALIZE_SESSION_DEFAULT);
	}

	public void setNextActualizeSessionTimestamp(Long gTimestamp) {
		Editor editor = getEditor();

		editor.putLong(TIMESTAMP_NEXT_ACTUALIZE_SESSION, gTimestamp);
		autoCommit(editor);
	}

	/**
	 * Returns 168 until a value is stored, as does getEpgHoursForward.
	 */
	public int getEpgHoursBack() {
		return settings.getInt(EPG_HOURS_BACK, EPG_HOURS_BACK_DEFAULT);
	}

	public void setEpgHoursBack(int gHours) {
		Editor editor = getEditor();

		editor.putInt(EPG_HOURS_BACK, gHours);
		autoCommit(editor);
	}

	public int getEpgHoursForward() {
		return settings.getInt(EPG_HOURS_FORWARD, EPG_HOURS_FORWARD_DEFAULT);
	}

	public void setLastChannelScroll(int gScroll) {
		Editor editor = getEditor();

		editor.putInt(LAST_CHANNEL_SCROLL, gScroll);
		autoCommit(editor);
	}

	public int getLastChannelScroll() {
		return settings.getInt(LAST_CHANNEL_SCROLL, LAST_CHANNEL_SCROLL_DEFAULT);
	}

	public void setEpgHoursForward(int gHours) {
		Editor editor = getEditor();

		editor.putInt(EPG_HOURS_FORWARD, gHours);
		autoCommit(editor);
	}

	/**
	 * Both branches of the condition give PVR_LIMIT_DEFAULT, so an unset limit reads as 1 in every
	 * build type.
	 */
	public int getPvrLimit() {
		return settings.getInt(PVR_LIMIT, DEBUG ? PVR_LIMIT_DEFAULT : PVR_LIMIT_DEFAULT);
	}

	public void setPvrLimit(int gLimit) {
		Editor editor = getEditor();

		editor.putInt(PVR_LIMIT, gLimit);
		autoCommit(editor);
	}

	public void registerOnChangedPreferenceChangedListener(OnSharedPreferenceChangeListener gListener) {
		settings.registerOnSharedPreferenceChangeListener(gListener);
	}

	public void unregisterOnChangedPreferenceChangedListener(OnSharedPreferenceChangeListener gListener) {
		settings.unregisterOnSharedPreferenceChangeListener(gListener);
	}

	// Inside an open transaction the shared editor is reused
	private Editor getEditor() {
		// With no transaction open each call returns a fresh editor, which autoCommit then
		// commits.
		return editor == null ? settings.edit() : editor;
	}

	// Commits right away unless the editor belongs to an open transaction
	private void autoCommit(Editor gEditor) {
		// The editor equals the field only while a transaction is open, so commit is skipped then
		// and left to commitTransaction.
		if (editor != gEditor)
			gEditor.commit();
	}

	/**
	 * A second call while open gets the same editor back from getEditor, so calls do not nest: the
	 * first commitTransaction commits every pending write.
	 */
	public void openTransaction() {
		editor = getEditor();
	}

	/**
	 * Does nothing when no transaction is open; clearing the field afterwards makes later setters
	 * commit at once again.
	 */
	public void commitTransaction() {
		if (editor != null) {
			editor.commit();
			editor = null;
		}
	}

	public void setAppOnBackgroundTimestamp(long gTimestamp) {
		Editor editor = getEditor();

		editor.putLong(TIMESTAMP_APP_BACKGROUND, gTimestamp);
		autoCommit(editor);
	}

	/**
	 * Returns -1 until a background time is stored.
	 */
	public long getAppBackgroundTimestamp() {
		return settings.getLong(TIMESTAMP_APP_BACKGROUND, TIMESTAMP_APP_BACKGROUND_DEFAULT);
	}

	public void setPin(String gPin) {
		Editor editor = getEditor();

		editor.putString(PIN, gPin);
		autoCommit(editor);
	}

	/**
	 * Returns the empty PIN_DEFAULT until a PIN is stored.
	 */
	public String getPin() {
		return settings.getString(PIN, PIN_DEFAULT);
	}
}
