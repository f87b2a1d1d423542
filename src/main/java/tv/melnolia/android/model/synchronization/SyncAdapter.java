/*
 * Runs when the sync framework performs a sync: the request's extras string goes to the shared
 * Synchronization, and its result code is reported to the framework via SyncResult and to the app
 * model.
 */
package tv.melnolia.android.model.synchronization;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import tv.melnolia.android.DI;

/**
 * Class receives synchronization requests and runs synchronization
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    /**
     * Fetched from DI once, so every run of this adapter uses the same instance.
     */
    Synchronization synchronization;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        synchronization = DI.i().getSync();
    }



    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        String userExtras = extras.getString(SyncManager.USER_EXTRAS_BUNDLE_EXTRA, null);
        int resultCode = synchronization.run(userExtras);
        // 1 = soft error, 2 = hard error, 0 = success
        if (resultCode == Synchronization.SYNC_SOFT_ERROR) {
            Log.d("sync", "Synchronization failed. Soft error occurred.");
            // A non-zero I/O error count makes the framework treat the run as a soft error and
            // retry later; hard errors are flagged identically.
            syncResult.stats.numIoExceptions = 1;
            DI.i().getModel().syncError();
        }
        if (resultCode == Synchronization.SYNC_HARD_ERROR) {
            Log.d("sync", "Synchronization failed. Hard error occurred.");
            syncResult.stats.numIoExceptions = 1;
            DI.i().getModel().syncError();
        }
        // Other codes update neither stats nor model.
        if (resultCode == Synchronization.SYNC_SUCCESSFUL) {
            Log.d("sync", "Synchronization finished successfully.");
            DI.i().getModel().syncSuccess();
        }

    }
}
