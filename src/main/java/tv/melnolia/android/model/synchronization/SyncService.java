/*
 * Creates a single SyncAdapter when the service starts and returns its binder to every bind.
 */
package tv.melnolia.android.model.synchronization;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the system the SyncAdapter that runs the app's synchronization.
 */
public class SyncService extends Service {

    private SyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built with the application context rather than with the service itself.
        syncAdapter = new SyncAdapter(getApplicationContext(), true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
