/*
 * Implements ModelFacade with no behaviour. Every void method does nothing, every method returning
 * an object returns null, every int getter returns 0 and every boolean query returns false.
 * Registration is dropped and nothing is ever fired, so listeners attached through it never
 * receive a ModelEvent, and no value set through it can be read back. Code run against it must
 * cope with null lists and entities where the real facade would supply data.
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

public class FacadeMock implements ModelFacade {
    /**
     * The listener is discarded rather than stored, so unregisterEventListener has nothing to
     * remove.
     */
    @Override
    public void registerEventListener(int gEvent, ModelEventListener gListener) {

    }

    @Override
    public void unregisterEventListener(int gEvent, ModelEventListener gListener) {

    }

    @Override
    public void checkForNewData() {

    }

    @Override
    public void fireHideOSD() {

    }

    @Override
    public void fireShowOSD() {

    }

    @Override
    public int getState() {
        // State is always 0 here, whatever setState was given.
        return 0;
    }

    @Override
    public void setState(int gState) {

    }

    @Override
    public List<Epg> getEpgs() {
        // Null, not an empty list, so a caller looping over the result must check for null first.
        return null;
    }

    @Override
    public Epg getEpg(long gId) {
        return null;
    }

    @Override
    public List<Channel> getListEpgsForDay(long day) {
        return null;
    }

    /**
     * No login request is made, and neither LOG_IN_SUCCESS nor LOG_IN_ERROR is fired, so nothing
     * answers a login attempt.
     */
    @Override
    public void tryToLogIn(String user, String pass) {

    }

    @Override
    public void newConfiguration(Configuration newConfig) {

    }

    @Override
    public void stopPlaying() {

    }

    @Override
    public void fireVideoClosed() {

    }

    @Override
    public List<Channel> getChannelsWithCurrentEpg() {
        return null;
    }

    @Override
    public Epg getCurrentEpgForChannel(long epgId) {
        return null;
    }

    @Override
    public void search(String query, boolean searchArchive) {

    }

    @Override
    public Channel getChannel(long gChannelId) {
        return null;
    }

    /**
     * Fires no detail event, so views waiting for detail data get none.
     */
    @Override
    public void getDetail(long gIdBroadcast) {

    }

    @Override
    public void getBroadcastsForProgram(long program_id) {

    }

    @Override
    public Channel getChannelByEpgId(long epg_id) {
        return null;
    }

    @Override
    public String getChannelsString() {
        return null;
    }

    @Override
    public void logout() {

    }

    @Override
    public void fireNewDetail(NewDetail detail) {

    }

    @Override
    public void firePvrLimitChanged() {

    }

    @Override
    public void fireEpgInvalidate() {

    }

    @Override
    public void fireInitVideoBars() {

    }

    /**
     * The position is dropped, and getChannelFirstItemPosition reports 0.
     */
    @Override
    public void setChannelsFirstItemPosition(int position) {

    }

    @Override
    public int getChannelFirstItemPosition() {
        return 0;
    }

    @Override
    public void deleteRecordedByNormalEpg(Epg epg) {

    }

    @Override
    public String getPin() {
        return null;
    }

    @Override
    public void activateUnlock() {

    }

    @Override
    public boolean isUnlocked() {
        // Always false, so code checking it takes the locked branch even after activateUnlock.
        return false;
    }

    @Override
    public void activateLock() {

    }

    @Override
    public void extendUnlockDeactivateTime() {

    }

    @Override
    public void setLastChannelScroll(int scrollY) {

    }

    @Override
    public int getLastChannelScroll() {
        return 0;
    }

    @Override
    public void prepareStuffForSearch() {

    }

    @Override
    public void goToNormalTabletFromMainActivity() {

    }

    @Override
    public void fireUnCheck() {

    }

    @Override
    public Epg getRealEpgFromRecordedById(long id) {
        return null;
    }

    @Override
    public void syncSuccess() {

    }

    @Override
    public void syncError() {

    }

    @Override
    public List<Epg> pairEpgsWithChannels(List<Epg> epgs) {
        // Returns null instead of the list passed in, so callers cannot assume their input comes
        // back paired.
        return null;
    }

    @Override
    public void getSimilarBroadcasts(long gId) {

    }

    @Override
    public Epg getMinMaxStartTimestamp() {
        return null;
    }

    @Override
    public List<Recorded> getRecorded() {
        // Null here rather than an empty list, while getVisibleRecordedCount reports 0.
        return null;
    }

    @Override
    public int getVisibleRecordedCount() {
        return 0;
    }

    @Override
    public void addToRecorded(Epg epg) {

    }

    @Override
    public void fireNewRecorded() {

    }

    @Override
    public void deleteRecorded(Set<Recorded> recorded) {

    }

    @Override
    public void getDetailByProgramId(long programId, long recordedId) {

    }

    @Override
    public Epg getEpgFromRecordedById(long id) {
        return null;
    }

    @Override
    public void registerSession(long gChannelId, long start, long end, String type, Epg epg) {

    }

    @Override
    public Epg getCurrentEpgForChannelByChannelId(long channelId) {
        return null;
    }

    @Override
    public Epg getEpgFromRecorded(Recorded recordedItem) {
        return null;
    }

    @Override
    public void fireNewEpgs(long day) {

    }

    @Override
    public void loadChannels() {

    }

    @Override
    public void getSimilarBroadcastsForRecordedId(long id) {

    }

    @Override
    public void getDetailForRecorded(long id) {

    }

    @Override
    public void fireSyncStarted() {

    }

    @Override
    public void fireSyncEnded() {

    }

    @Override
    public void fireNewEpgsFailed(long day) {

    }

    @Override
    public void fireNewChannels() {

    }

    @Override
    public boolean isSyncInProgress() {
        // Reports no sync running, even between fireSyncStarted and fireSyncEnded, which are
        // no-ops here.
        return false;
    }

    @Override
    public Epg prepareEpgForScheduled(Epg epg) {
        // Returns null, not the given epg.
        return null;
    }

    @Override
    public List<Epg> getBroadcastsForEpg(Epg epg) {
        return null;
    }

    @Override
    public boolean hasEpgsForDay(long day) {
        // Every day reports as having no EPG data.
        return false;
    }

    @Override
    public EpgFrom getChannelsForQuery() {
        return null;
    }
}
