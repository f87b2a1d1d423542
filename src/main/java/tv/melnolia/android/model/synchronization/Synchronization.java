/*
 * Runs one synchronization pass of a TV client against its server. It checks that the device is
 * still active, pushes pending recording deletions and fetches change timestamps, then refetches
 * base settings, channels or recordings for each section whose timestamp moved, and fills in
 * missing recording details. After that it loads the programme guide (EPG) either completely, one
 * day per request, or incrementally from a modified-since feed. run sets config and token, and the
 * fetch helpers rely on them. getBase and getChannels set the shared flags doCompleteEpgSync and
 * downloadChannels, which run reads later in the same pass, so their call order inside run
 * matters.
 */
package tv.melnolia.android.model.synchronization;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.rallemex.joogar.shared.JoogarRecord;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;

import tv.melnolia.android.Config;
import tv.melnolia.android.DI;
import tv.melnolia.android.model.MyRetrofit;
import tv.melnolia.android.model.entity.BaseResponse;
import tv.melnolia.android.model.entity.BaseResponseData;
import tv.melnolia.android.model.entity.ChangesResponseData;
import tv.melnolia.android.model.entity.Channel;
import tv.melnolia.android.model.entity.ChannelFromAPI;
import tv.melnolia.android.model.entity.ChannelsResponse;
import tv.melnolia.android.model.entity.Detail;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.model.entity.EpgResponse;
import tv.melnolia.android.model.entity.Recorded;
import tv.melnolia.android.model.entity.RecordedResponse;
import tv.melnolia.android.model.entity.RecordedToDelete;
import tv.melnolia.android.utils.DateUtils;

public class Synchronization {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static final String TAG = "Synchronization";
    private Config config;
    OkHttpClient okHttpClient = new OkHttpClient();
    private String token;

    /**
     * run only ever returns SYNC_SUCCESSFUL or SYNC_SOFT_ERROR; a failed step never aborts with a
     * distinct code.
     */
    public static final int SYNC_SUCCESSFUL = 0;
    public static final int SYNC_SOFT_ERROR = 1;
    public static final int SYNC_HARD_ERROR = 2;

    private static final boolean DO_NOT_SYNC = false;
    /**
     * Set by getBase when the EPG window or pin changes and by getChannels after any successful
     * channel download; run resets it at the start of each pass and reads it when choosing between
     * a complete and an incremental EPG load.
     */
    private boolean doCompleteEpgSync = false;
    /**
     * Not reset by run, so once getBase sets it for an empty pin it survives failed passes and
     * forces a channel download each pass until getChannels succeeds and clears it.
     */
    private boolean downloadChannels = false;

    private SyncManager syncManager;

    /**
     * The SyncManager is created once here; the request methods only forward to it, and the null
     * checks there cover a manager that was never assigned.
     */
    public Synchronization(Context gAppContext) {
        syncManager = new SyncManager(gAppContext);
    }

    public void requestSync() {
        if (syncManager != null) {
            syncManager.userSyncRequested();
        }
    }

    public void requestUserSync() {
        if (syncManager != null) {
            syncManager.userSyncRequested();
        }
    }

    // strategy:
    //          1. delete recorded items marked for deletion on the server
    //          2. check if there is need to sync:  base, channels, affected
    //          3. check for recorded without Detail
    //          4. if a complete epg sync is needed ( no epg stored or base/channels changed )
    //                  do all epg day by day, forward and then back
    //             else
    //                  sync changes, then load missing days forward and back
    //          5. store epg timestamp
    public int run(String extras) {
        // The result starts as success, so a pass that exits early (no pairing code, or a device
        // the server reports inactive) still reports SYNC_SUCCESSFUL.
        int ret = SYNC_SUCCESSFUL;
        if (Config.DEBUG) {
        }
        if (TextUtils.isEmpty(DI.i().getConf().getSecurePairingCode()))
            return ret;

        // fireSyncStarted is always paired with fireSyncEnded, also when the user check logs the
        // user out. With no pairing code neither event fires.
        DI.i().getModel().fireSyncStarted();
        // Cleared per pass so only a base or channel change detected in this pass, or an empty EPG
        // table, triggers the full reload below.
        doCompleteEpgSync = false;

        config = DI.i().getConf();
        token = config.getSecurePairingCode();

        // Seconds since the epoch, the same unit as the stored next-check timestamps it is
        // compared with.
        long currentTimestamp = System.currentTimeMillis() / 1000;

        boolean ok = true;

        long nextChangesTimestamp = DI.i().getConf().getNextChangesSyncTimestamp();

        // When the server answers that the device is inactive, the device is logged out and the
        // whole sync body is skipped, but fireSyncEnded below still fires.
        if (checkIfUserIsActive()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                checkForDeletedRecorded();
                // Changes are fetched only once the server-given next-check time has passed, or
                // while no pin is stored, which holds only until the first successful base
                // download stores one.
                if (nextChangesTimestamp < currentTimestamp || TextUtils.isEmpty(config.getPin())) {
                    Call<BaseResponse<ChangesResponseData>> call = MyRetrofit.getExchangeService().getChanges(token, Config.API_VERSION);
                    Response<BaseResponse<ChangesResponseData>> changesResponse = call.execute();
                    if (changesResponse.isSuccessful() && changesResponse.body().status) {
                        if (changesResponse.body().response != null) {
                            ChangesResponseData changesResponseData = changesResponse.body().response;
                            // Base settings are refetched when the server base timestamp differs
                            // from the stored one, when no channel has current EPG, or when no pin
                            // is stored; this must run before the channels check because getBase
                            // can set downloadChannels.
                            if (!changesResponseData.base.equals(config.getLastBaseSyncTimestamp())
                                    || DI.i().getModel().getChannelsWithCurrentEpg().size() == 0
                                    || TextUtils.isEmpty(config.getPin())) {
                                // The &= keeps the overall result false after any failure, yet
                                // later steps still run in the same pass.
                                ok &= getBaseAndSaveTimestamp(changesResponseData.base);
                            }
                            if (!changesResponseData.channels.equals(config.getLastChannelsSyncTimestamp())
                                    || DI.i().getModel().getChannelsWithCurrentEpg().size() == 0
                                    || downloadChannels) {
                                ok &= getChannelsAndSaveTimestamp(changesResponseData.channels);
                            }
                            if (!changesResponseData.affected.equals(config.getLastAffectedSyncTimestamp())
                                    || DI.i().getModel().getChannelsWithCurrentEpg().size() == 0) {
                                ok &= getAffectedAndSaveTimestamp(changesResponseData.affected, changesResponseData.affecteddata);
                            }
                            if (changesResponseData.nextcheck > 0) {
                                // nextcheck is a delay in seconds; with nextcheck 3600 the next
                                // changes request is allowed one hour from now.
                                DI.i().getConf().setNextChangesSyncTimestamp(System.currentTimeMillis() / 1000 + changesResponseData.nextcheck);
                            }
                        }
                    }
                }

                // details to recorded
                checkForRecordedWithoutDetail();

                // EPG
                String channels = DI.i().getModel().getChannelsString();
                boolean epgsLoaded;
                // A complete reload happens when base or channels changed in this pass or when no
                // EPG row is stored at all.
                if (doCompleteEpgSync || JoogarRecord.count(Epg.class) == 0) {
                    // complete reload, one day per request
                    JoogarRecord.openTransaction();
                    JoogarRecord.deleteAll(Epg.class);
                    JoogarRecord.commitTransaction();
                    // Hours are converted to milliseconds; with 48 hours back the first day to
                    // load is the date two days before today.
                    Date fromDateDate = new Date(System.currentTimeMillis() - (config.getEpgHoursBack() * 60 * 60 * 1000));
                    String fromDate = sdf.format(fromDateDate);
                    Date toDateDate = new Date(System.currentTimeMillis() + (config.getEpgHoursForward() * 60 * 60 * 1000));
                    String toDate = sdf.format(toDateDate);

                    // 1. first load today, from yesterday 22:00 to today 22:00
                    Date currentDateDate = new Date(System.currentTimeMillis());
                    String currentDate = sdf.format(currentDateDate);
                    Date currentFromDateDate = new Date(System.currentTimeMillis() - 86400000);
                    String currentFromDate = sdf.format(currentFromDateDate);

                    // Each request covers the previous day at 22:00 to the given day at 22:00, so
                    // this first window ends today at 22:00.
                    epgsLoaded = getEpgs(channels, currentFromDate + " 22:00:00", currentDate + " 22:00:00");
                    if (!epgsLoaded) {
                        // Throwing sends control to the catch below, which marks the pass as
                        // failed and skips storing the EPG sync timestamp.
                        throw new IOException();
                    }

                    // 2. then day by day forward up to the last day
                    currentDateDate.setTime(currentDateDate.getTime() + 86400000);
                    currentDate = sdf.format(currentDateDate);
                    currentFromDateDate.setTime(currentFromDateDate.getTime() + 86400000);
                    currentFromDate = sdf.format(currentFromDateDate);
                    // Worked example with 72 hours forward: toDate is today plus three, and
                    // windows ending today plus one, two and three are loaded before the string
                    // match breaks. With 0 hours forward the strings never match and the while
                    // guard stops after the single window ending tomorrow.
                    do {
                        epgsLoaded = getEpgs(channels, currentFromDate + " 22:00:00", currentDate + " 22:00:00");
                        if (!epgsLoaded) {
                            throw new IOException();
                        }
                        if (currentDate.equals(toDate)) {
                            break;
                        }
                        currentDateDate.setTime(currentDateDate.getTime() + 86400000);
                        currentDate = sdf.format(currentDateDate);
                        currentFromDateDate.setTime(currentFromDateDate.getTime() + 86400000);
                        currentFromDate = sdf.format(currentFromDateDate);
                    } while (currentDateDate.getTime() <= toDateDate.getTime() + 86400000);

                    // 3. and then day by day back from yesterday to the first day
                    currentDateDate.setTime(System.currentTimeMillis() - 86400000);
                    currentDate = sdf.format(currentDateDate);
                    currentFromDateDate.setTime(System.currentTimeMillis() - 172800000);
                    currentFromDate = sdf.format(currentFromDateDate);
                    do {
                        epgsLoaded = getEpgs(channels, currentFromDate + " 22:00:00", currentDate + " 22:00:00");
                        if (!epgsLoaded) {
                            throw new IOException();
                        }
                        // With 48 hours back, the windows ending yesterday and the day before are
                        // loaded, then the date match stops. The time comparison ends the loop
                        // about one day past fromDateDate when the strings never match, as with 0
                        // hours back.
                        if (currentDate.equals(fromDate) || currentDateDate.getTime() < fromDateDate.getTime() - 86400000)
                            break;
                        currentDateDate.setTime(currentDateDate.getTime() - 86400000);
                        currentDate = sdf.format(currentDateDate);
                        currentFromDateDate.setTime(currentFromDateDate.getTime() - 86400000);
                        currentFromDate = sdf.format(currentFromDateDate);
                    } while (true);
                } else {
                    // this is changes sync
                    deleteOldEpgs();
                    Epg epg = DI.i().getModel().getMinMaxStartTimestamp();
                    // endTimestamp is in seconds; it is turned into milliseconds and moved two
                    // hours back, so the forward fill starts by reloading the day that holds the
                    // end of stored data.
                    Date date = new Date(epg.endTimestamp * 1000 - 7200000);
                    epgsLoaded = true;
                    // The modified-since request is throttled; on success the next one is allowed
                    // 43200 seconds, that is 12 hours, later.
                    if (DI.i().getConf().getNextEpgChangesSyncTimestamp() < System.currentTimeMillis() / 1000) {
                        // Timestamps are passed as decimal strings of epoch seconds, and
                        // modifiedSince is the time of the last fully successful EPG pass.
                        epgsLoaded = getChangesForBroadcasts(channels, epg.startTimestamp + "", epg.endTimestamp + "", "" + DI.i().getConf().getLastEpgSyncTimestamp());
                        if (epgsLoaded) {
                            DI.i().getConf().setNextEpgChangesSyncTimestamp(System.currentTimeMillis() / 1000 + 43200);
                        }
                    }
                    if (epgsLoaded) {
                        Date toDateDate = new Date(System.currentTimeMillis() + (config.getEpgHoursForward() * 60 * 60 * 1000));
                        String fromDate = sdf.format(date);
                        String toDate = sdf.format(toDateDate);
                        Date currentFromDateDate = new Date(date.getTime() - 86400000);
                        String currentFromDate = sdf.format(currentFromDateDate);
                        // Skipped when stored data already reaches the last forward day, that is,
                        // when the day strings are equal or the start point is not before the
                        // forward limit.
                        if (!fromDate.equals(toDate) && date.getTime() < toDateDate.getTime()) {
                            do {
                                epgsLoaded = getEpgs(channels, currentFromDate + " 22:00:00", fromDate + " 22:00:00");
                                if (!epgsLoaded) {
                                    // Unlike the complete reload, a failure here only leaves the
                                    // loop; the check after the branch then throws, so the EPG
                                    // timestamp is not stored.
                                    break;
                                }
                                if (fromDate.equals(toDate)) {
                                    break;
                                }
                                date = new Date(date.getTime() + 86400000);
                                fromDate = sdf.format(date);
                                currentFromDateDate.setTime(currentFromDateDate.getTime() + 86400000);
                                currentFromDate = sdf.format(currentFromDateDate);
                            } while (date.getTime() <= toDateDate.getTime() + 86400000);
                        }
                        // The backward fill runs from the day of the earliest stored start back to
                        // the first day of the configured back window, each request again ending
                        // at 22:00 of the current day.
                        Date startDateDate = new Date(System.currentTimeMillis() - (config.getEpgHoursBack() * 60 * 60 * 1000));
                        Date fromBackDateDate = new Date(epg.startTimestamp * 1000);
                        String fromBackDate = sdf.format(fromBackDateDate);
                        String toBackDate = sdf.format(startDateDate);
                        currentFromDateDate.setTime(fromBackDateDate.getTime() - 86400000);
                        currentFromDate = sdf.format(currentFromDateDate);
                        // Runs only while stored data starts later than the back limit and on a
                        // different day.
                        if (!fromBackDate.equals(toBackDate) && fromBackDateDate.getTime() > startDateDate.getTime()) {
                            do {
                                epgsLoaded = getEpgs(channels, currentFromDate + " 22:00:00", fromBackDate + " 22:00:00");
                                if (!epgsLoaded) {
                                    break;
                                }
                                if (fromBackDate.equals(toBackDate)) {
                                    break;
                                }
                                // This guard ends the loop about one day past the limit when the
                                // day strings never match.
                                if (fromBackDateDate.getTime() < startDateDate.getTime() - 86400000)
                                    break;
                                fromBackDateDate = new Date(fromBackDateDate.getTime() - 86400000);
                                fromBackDate = sdf.format(fromBackDateDate);
                                currentFromDateDate.setTime(currentFromDateDate.getTime() - 86400000);
                                currentFromDate = sdf.format(currentFromDateDate);
                            } while (true);
                        }
                    }
                }
                if (!epgsLoaded) {
                    throw new IOException();
                }
                // Stored only after every EPG request of the pass has succeeded; the incremental
                // path passes it as modifiedSince.
                DI.i().getConf().setLastEpgSyncTimestamp(System.currentTimeMillis() / 1000);
            } catch (Exception  e) {
                // A malformed JSON body may mean the device was deregistered, so the device check
                // runs again, and it logs out when the server says so.
                if (e instanceof JsonSyntaxException) {
                    checkIfUserIsActive();
                }
                ok = false;
            }
        }
        DI.i().getModel().fireSyncEnded();
        // fireSyncEnded is reached on every path that fired fireSyncStarted, because all
        // exceptions in the body are caught above.
        return ok ? SYNC_SUCCESSFUL : SYNC_SOFT_ERROR;
    }

    private void deleteOldEpgs() {
        // The cutoff is the configured hours back plus one extra day; with 48 hours back it falls
        // on the day three days ago, and rows whose end_timestamp, in seconds, lies before that
        // day's DateUtils.dayEnd value are deleted.
        long timestamp = System.currentTimeMillis() - (DI.i().getConf().getEpgHoursBack() * 60 * 60 * 1000) - 86400000;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        JoogarRecord.deleteAll(Epg.class, "end_timestamp < ?", new String[]{""+ (DateUtils.dayEnd(calendar).getTime().getTime() / 1000)});
    }

    private void checkForRecordedWithoutDetail() {
        try {
            // Only rows not yet enriched and not marked for deletion are queried, so rows saved
            // below with detailAdded true are not fetched again.
            List<Recorded> recordedList = JoogarRecord.find(Recorded.class, "detail_added = ? and to_delete = ?", "0", "0").toListAndClose();
            for (Recorded rec : recordedList) {
                if (rec.programId > 0) {
                    // Each request runs synchronously on the calling thread; an IOException ends
                    // the whole loop, and the rows not yet handled keep detail_added 0 and are
                    // retried on the next pass.
                    Call<Detail> call = MyRetrofit.getDetailExchangeService().getDetailByProgramId(rec.programId);
                    Response<Detail> response = call.execute();
                    if (response.isSuccessful()) {
                        // An unsuccessful or error response leaves the row unmarked, so its detail
                        // is requested again on the next pass.
                        if (response.body() != null && !response.body().error) {
                            Detail detail = response.body();
                            rec.county = detail.country;
                            rec.genre = detail.genre;
                            rec.year = detail.year;
                            rec.csfdRating = detail.csfdRating;
                            rec.image = detail.getSmallPosterUrlWithoutServer();
                            rec.detailAdded = true;
                            JoogarRecord.save(rec);
                            DI.i().getModel().fireNewRecorded();
                        }
                    }
                } else {
                    // Without a positive programId there is nothing to look up, so the row is
                    // marked as done to keep it out of later queries.
                    rec.detailAdded = true;
                    JoogarRecord.save(rec);
                    DI.i().getModel().fireNewRecorded();
                }
            }
        } catch (IOException e) {
        }
    }

    private void checkForDeletedRecorded() throws IOException {
        try {
            // Rows with to_delete 1 are sent to the server in one request, identified by channel
            // and UTC start and end rather than by local id.
            List<Recorded> recordedList = JoogarRecord.find(Recorded.class, "to_delete = ?", "1").toListAndClose();
            if (recordedList.size() > 0) {
                List<RecordedToDelete> recordedToDeleteList = new ArrayList<>();
                for (Recorded recorded : recordedList) {
                    RecordedToDelete recordedToDelete = new RecordedToDelete();
                    recordedToDelete.channelId = recorded.channelId;
                    recordedToDelete.fromUtc = recorded.fromUtc;
                    recordedToDelete.toUtc = recorded.toUtc;
                    recordedToDeleteList.add(recordedToDelete);
                }
                RecordedToDelete[] recordedToDelete = recordedToDeleteList.toArray(new RecordedToDelete[recordedToDeleteList.size()]);
                Call<BaseResponse<Boolean>> call = MyRetrofit.getExchangeService().deleteRecorded(DI.i().getConf().getSecurePairingCode(), recordedToDelete, Config.API_VERSION);
                Response<BaseResponse<Boolean>> response = call.execute();
                // Local rows are removed only after the server confirms with a true response;
                // otherwise they stay marked and are sent again on the next pass.
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().response) {
                        for (Recorded recorded : recordedList) {
                            JoogarRecord.delete(recorded);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // A network failure fails the run before any reload could drop the marked rows.
            throw e;
        }
    }

    private boolean getEpgs(String channels, String fromDate, String toDate) {
        boolean successful = true;

        // day of toDate - passed along with the epg events
        long day = 0;
        try {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // DateFormat.parse reads only the leading yyyy-MM-dd part, so the trailing time of the
            // window string is ignored.
            Date date = formatter.parse(toDate);
            day = date.getTime();
        } catch (ParseException e) {
        }

        try {
            // The transaction is opened before the network call, so every outcome must end in
            // either commit or rollback; both the else branch and the catch roll back.
            JoogarRecord.openTransaction();
            Call<EpgResponse> call = MyRetrofit.getDetailExchangeService().getEpgs(
                    channels,
                    fromDate,
                    toDate,
                    "mobile");
            Response<EpgResponse> epgResponseResponse = call.execute();
            // A null body throws inside the try, and the catch turns that into a rollback and a
            // failure event.
            if (epgResponseResponse.isSuccessful() && !epgResponseResponse.body().error) {
                if (!TextUtils.isEmpty(epgResponseResponse.body().server_url)) {
                    DI.i().getConf().setImageServerUrl(epgResponseResponse.body().server_url);
                }
                for (Epg epg : epgResponseResponse.body().items) {
                    // startDay is derived locally from the start timestamp before saving, because
                    // the server items are stored as received.
                    epg.startDay = Epg.calculateStartDay(epg.startTimestamp);
                }
                JoogarRecord.save(epgResponseResponse.body().items);
                JoogarRecord.commitTransaction();

                DI.i().getModel().fireNewEpgs(day);
            } else {
                JoogarRecord.rollbackTransaction();
                DI.i().getModel().fireNewEpgsFailed(day);
                successful = false;
            }
        } catch (Exception e) {
            DI.i().getModel().fireNewEpgsFailed(day);
            JoogarRecord.rollbackTransaction();
            successful = false;
        }

        return successful;
    }

    private boolean getChangesForBroadcasts(String channels, String from, String to, String modifiedSince) {
        // Success means only that the server answered without error; no transaction wraps the
        // deletes and saves, so each is applied as it runs.
        boolean successful = false;

        Call<EpgResponse> call;
        Response<EpgResponse> epgResponseResponse;

        try {
            call = MyRetrofit.getDetailExchangeService().
                    getEpgsModified(channels, from, to, modifiedSince, "mobile");
            epgResponseResponse = call.execute();
            if (epgResponseResponse.isSuccessful() && epgResponseResponse.body() != null && !epgResponseResponse.body().error) {
                successful = true;
                if (!TextUtils.isEmpty(epgResponseResponse.body().server_url)) {
                    DI.i().getConf().setImageServerUrl(epgResponseResponse.body().server_url);
                }
                // broadcasts deleted on the server are removed from DB
                if (epgResponseResponse.body().deleted_broadcast_ids != null) {
                    for (long id : epgResponseResponse.body().deleted_broadcast_ids) {
                        // Deleted broadcast ids are removed locally by primary key before updated
                        // items are saved.
                        JoogarRecord.deleteById(Epg.class, id);
                    }
                }
                if (epgResponseResponse.body().items != null) {
                    for (Epg epg : epgResponseResponse.body().items) {
                        epg.startDay = Epg.calculateStartDay(epg.startTimestamp);
                    }
                    JoogarRecord.save(epgResponseResponse.body().items);
                }
            }
        } catch (IOException e) {
        }

        return successful;
    }

    /**
     * affecteddata holds one-letter section codes: r refetches recordings, b base settings, c
     * channels. Recordings are also fetched when none are visible locally.
     */
    private boolean getAffectedAndSaveTimestamp(String affected, String affecteddata[]) {
        boolean ok = true;
        List<String> affectedList = Arrays.asList(affecteddata);
        if (affectedList.contains("r") || DI.i().getModel().getVisibleRecordedCount() == 0) {
            ok = getRecorded();
        }
        if (affectedList.contains("b")) {
            if (!getBase())
                ok = false;
        }
        if (affectedList.contains("c")) {
            if (!getChannels())
                ok = false;
        }
        // The affected timestamp is saved only when every requested refresh succeeded, so after a
        // failure the timestamp still differs and the sections are refetched on the next changes
        // check.
        if (ok) {
            config.setLastAffectedSyncTimestamp(affected);
        }
        return ok;
    }

    /**
     * The channels timestamp is stored only on success, so a failed download is retried on the
     * next changes check.
     */
    private boolean getChannelsAndSaveTimestamp(String channelsTimestamp) {
        boolean ok;
        if (getChannels()) {
            config.setLastChannelsSyncTimestamp(channelsTimestamp);
            ok = true;
        } else {
            ok = false;
        }
        return ok;
    }

    /**
     * @return success
     */
    private boolean getChannels() {
        boolean successful = true;

        try {
            JoogarRecord.openTransaction();
            Call<ChannelsResponse> call = MyRetrofit.getExchangeService().getChannels(token, Config.API_VERSION);
            Response<ChannelsResponse> channelsResponseResponse = call.execute();
            // A null body makes this line throw, and the catch rolls back.
            if (channelsResponseResponse.isSuccessful() && channelsResponseResponse.body().status) {
                storeNewChannels(channelsResponseResponse.body());
                // Any successful channel download forces a complete EPG reload later in the same
                // pass, even when the stored channel list was left unchanged.
                doCompleteEpgSync = true;
                JoogarRecord.commitTransaction();
                DI.i().getModel().loadChannels();
                DI.i().getModel().fireNewChannels();
                downloadChannels = false;
            } else {
                JoogarRecord.rollbackTransaction();
                // Listeners are told about channels even when the response is rejected, but not
                // when an exception occurs.
                DI.i().getModel().fireNewChannels();
                successful = false;
            }
        } catch (Exception e) {
            JoogarRecord.rollbackTransaction();
            if (e instanceof JSONException)
                Log.d("Sync error", "Json exception");
            successful = false;
        }

        return successful;
    }

    private void storeNewChannels(ChannelsResponse deviceChannelResponse) {
        // An empty or missing channel list keeps the stored channels instead of clearing them.
        if (deviceChannelResponse.response != null && deviceChannelResponse.response.length > 0) {

            JoogarRecord.deleteAll(Channel.class);
            ChannelFromAPI[] channelsAPI = deviceChannelResponse.response;
            List<Channel> channels = new ArrayList<Channel>();
            // channelOrder follows the server array order starting at 1; the first element gets 1
            // and the last gets the array length.
            for (int i = 1; i <= channelsAPI.length; i++) {
                channelsAPI[i - 1].channelOrder = i;
                channels.add(new Channel(channelsAPI[i - 1]));
            }
            JoogarRecord.save(channels);
        }
    }

    private void storeNewRecorded(RecordedResponse recordedResponse) {
        // Unlike channels, stored recordings are cleared even when the server returns none, so an
        // empty list empties the local table.
        JoogarRecord.deleteAll(Recorded.class);
        if (recordedResponse.response != null && recordedResponse.response.length > 0) {
            for (Recorded r : recordedResponse.response) {
                // Incoming rows are reset to not marked for deletion before saving.
                r.toDelete = 0;
            }
            JoogarRecord.save(recordedResponse.response);
        }
    }

    /**
     * The base timestamp is stored only after getBase succeeds, so a failure leaves it different
     * and the base is requested again.
     */
    private boolean getBaseAndSaveTimestamp(String base) {
        boolean ok;
        if (getBase()) {
            config.setLastBaseSyncTimestamp(base);
            ok = true;
        } else {
            ok = false;
        }
        return ok;
    }

    private boolean getBase() {
        boolean successful = false;

        try {
            Call<BaseResponse<BaseResponseData>> call = MyRetrofit.getExchangeService().getBase(token, Config.API_VERSION);
            Response<BaseResponse<BaseResponseData>> baseResponse = call.execute();
            if (baseResponse.isSuccessful() && baseResponse.body().status) {
                successful = true;
                BaseResponseData baseResponseData = baseResponse.body().response;
                // if device have got back value different from current, new epg sync needs to be initiated
                if (config.getEpgHoursBack() != baseResponseData.epgBack) {
                    config.setEpgHoursBack(baseResponseData.epgBack);
                    doCompleteEpgSync = true;
                }
                if (config.getEpgHoursForward() != baseResponseData.epgFront) {
                    config.setEpgHoursForward(baseResponseData.epgFront);
                    doCompleteEpgSync = true;
                }
                if (!TextUtils.isEmpty(baseResponseData.redUrl))
                    config.setServerDetailUrl(baseResponseData.redUrl);
                config.setPvrLimit(baseResponseData.pvrLimit);
                // An empty stored pin is treated as a first run: the complete EPG reload and a
                // channel download are both forced.
                if (TextUtils.isEmpty(config.getPin())) {
                    doCompleteEpgSync = true;
                    downloadChannels = true;
                }
                // An empty server pin is stored as "0", so after one successful call the stored
                // pin is never empty and the first-run conditions in run stop applying.
                config.setPin(TextUtils.isEmpty(baseResponseData.pin) ? "0" : baseResponseData.pin);
            }
        } catch (IOException e) {
        }

        return successful;
    }

    private boolean getRecorded() {
        boolean successful = true;

        try {
            // The transaction covers the delete-all and the save in storeNewRecorded, so a failed
            // response or exception keeps the previous recordings.
            JoogarRecord.openTransaction();
            Call<RecordedResponse> call = MyRetrofit.getExchangeService().getRecorded(token, Config.API_VERSION);
            Response<RecordedResponse> recordedResponseResponse = call.execute();
            if (recordedResponseResponse.isSuccessful() && recordedResponseResponse.body().status) {
                storeNewRecorded(recordedResponseResponse.body());
                JoogarRecord.commitTransaction();
                DI.i().getModel().fireNewRecorded();
            } else {
                JoogarRecord.rollbackTransaction();
                successful = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            JoogarRecord.rollbackTransaction();
            successful = false;
        }

        return successful;
    }

    /**
     * Returns false only when the server answers successfully with status false, after logging
     * out. A network error, a non-success HTTP code or a null body all count as active, so the
     * sync goes ahead.
     */
    private boolean checkIfUserIsActive() {
        try {
            Call<BaseResponse<Boolean>> call = MyRetrofit.getExchangeService()
                    .checkDevice(DI.i().getConf().getSecurePairingCode(), Config.API_VERSION);
            Response<BaseResponse<Boolean>> response = call.execute();
            if (response.isSuccessful()) {
                if (response.body() != null && !response.body().status) {
                    DI.i().getModel().logout();
                    return false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }
}
