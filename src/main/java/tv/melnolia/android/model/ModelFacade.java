/*
 * Declares the operations the application reaches through DI.getModel(): reading channels, EPG
 * entries and recordings, starting login, search, detail and sync work, and raising UI
 * notifications through the fire methods. DI builds FacadeImpl behind it, and FacadeMock
 * implements it with no behaviour. Many methods named get return void, so whatever they produce
 * can only reach callers through side effects, such as events delivered to listeners registered
 * with registerEventListener.
 */
package tv.melnolia.android.model;

import android.content.res.Configuration;

import java.util.List;
import java.util.Set;

import tv.melnolia.android.model.entity.Channel;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.model.entity.EpgFrom;
import tv.melnolia.android.model.entity.NewDetail;
import tv.melnolia.android.model.entity.Recorded;

/**
 * All business logic and persisted data are handled by ModelFacade.
 * 
 * Since ModelFacade is singleton, it must hold nothing activity related (like
 * Context, Activity, etc.) to prevent memory leaks!!!
 * 
 */
public interface ModelFacade {

	/**
	 * Register event listener.
	 */
	public void registerEventListener(int gEvent, ModelEventListener gListener);

	/**
	 * Unregister event listener.
	 */
	public void unregisterEventListener(int gEvent, ModelEventListener gListener);

	public void checkForNewData();

	public void fireHideOSD();

	public void fireShowOSD();

	public int getState();

	public void setState(int gState);

	public List<Epg> getEpgs();

	public Epg getEpg(long gId);

	public List<Channel> getListEpgsForDay(long day);

	public void tryToLogIn(String login, String pass);

	public void newConfiguration(Configuration newConfig);

	public void stopPlaying();

	public void fireVideoClosed();

	public List<Channel> getChannelsWithCurrentEpg();

	public Epg getCurrentEpgForChannel(long epgId);

	public void search(String query, boolean archive);

	public Channel getChannel(long gChannelId);

	public void getDetail(long gIdBroadcast);

	public void getBroadcastsForProgram(long program_id);

	public Channel getChannelByEpgId(long epg_id);

	public String getChannelsString();

	public void logout();

	public void fireNewDetail(NewDetail gNewDetail);

	public void firePvrLimitChanged();

	public void fireEpgInvalidate();

	public void fireInitVideoBars();

	/**
	 * Stores a value that getChannelFirstItemPosition reads back; FacadeMock drops it and answers
	 * 0.
	 */
	public void setChannelsFirstItemPosition(int position);

	public int getChannelFirstItemPosition();

	public void deleteRecordedByNormalEpg(Epg epg);

	public String getPin();

	/**
	 * isUnlocked is the only query among the lock methods; FacadeMock answers false regardless of
	 * activateUnlock.
	 */
	public void activateUnlock();

	public boolean isUnlocked();

	public void activateLock();

	public void extendUnlockDeactivateTime();

	/**
	 * Paired with getLastChannelScroll, which FacadeMock answers with 0 whatever was set.
	 */
	public void setLastChannelScroll(int scrollY);

	public int getLastChannelScroll();

	public void prepareStuffForSearch();

	void goToNormalTabletFromMainActivity();

	void fireUnCheck();

	public Epg getRealEpgFromRecordedById(long id_broadcast);

	/**
	 * syncSuccess and syncError take no arguments, so the outcome is signalled only by which one
	 * is called.
	 */
	void syncSuccess();

	void syncError();

	public List<Epg> pairEpgsWithChannels(List<Epg> epgs);

	public void getSimilarBroadcasts(long gId);

	public Epg getMinMaxStartTimestamp();

	public List<Recorded> getRecorded();

	public int getVisibleRecordedCount();

	public void addToRecorded(Epg epg);

	public void fireNewRecorded();

	/**
	 * Takes a Set, so by Recorded's equality each recording appears at most once per call.
	 */
	public void deleteRecorded(Set<Recorded> items);

    void getDetailByProgramId(long id_program, long id_recorded);

	Epg getEpgFromRecordedById(long id_recorded);

    void registerSession(long gChannelId, long start, long end, String type, Epg epg);

    Epg getCurrentEpgForChannelByChannelId(long channel_id);

    Epg getEpgFromRecorded(Recorded gPastEpg);

	void fireNewEpgs(long day_index);

	void loadChannels();

	void getSimilarBroadcastsForRecordedId(long id);

	void getDetailForRecorded(long id);

	void fireSyncStarted();

	void fireSyncEnded();

	void fireNewEpgsFailed(long day_index);

	void fireNewChannels();

	boolean isSyncInProgress();

	Epg prepareEpgForScheduled(Epg epg);

    List<Epg> getBroadcastsForEpg(Epg epg);

	boolean hasEpgsForDay(long day_index);

	EpgFrom getChannelsForQuery();
}
