package tv.melnolia.android.model.synchronization;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import tv.melnolia.android.R;

public class SyncManager {

    /**
     * Key under which callers put user data in the sync extras bundle; SyncAdapter reads it by
     * this same key.
     */
    public static final String USER_EXTRAS_BUNDLE_EXTRA = "user_extras";
    Account mAccount;
    private Context context;

    public SyncManager(Context c) {
        context = c;
        initialization();
    }

    private void initialization() {
        checkAccount();
    }

    public void checkAccount(){
        // Called from the constructor, so mAccount is set before any sync request uses it.
        mAccount = createSyncAccount();
    }

    public void userSyncRequested() {
        Bundle settingsBundle = new Bundle();
        // Manual and expedited extras ask the framework to run this sync promptly rather than
        // waiting for its normal schedule.
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

        ContentResolver.requestSync(mAccount,
                context.getString(R.string.authorities),
                settingsBundle);
    }

    public void dataChanged() {
        Bundle settingsBundle = new Bundle();
        // Neither manual nor expedited, so the framework schedules this sync at its own
        // convenience.
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);

        ContentResolver.requestSync(mAccount,
                context.getString(R.string.authorities),
                settingsBundle);
    }

    /**
     * Create a new dummy account for the sync adapter
     *
     * @return Account
     */
    private Account createSyncAccount() {
        // Create the account type and default account
        Account newAccount = new Account(
                context.getString(R.string.app_name), context.getString(R.string.account_type));
        // Get an instance of the Android account manager
        AccountManager accountManager =
                (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        /*
         * Add the account and account type, no password or user data.
         * If newly added, enable automatic synchronization for it.
         */
        if (accountManager.addAccountExplicitly(newAccount, null, null)) {
            // Enables sync globally and for this account only on first creation; later runs return
            // false and leave the user's settings alone.
            ContentResolver.setMasterSyncAutomatically(true);
            ContentResolver.setSyncAutomatically(newAccount, context.getString(R.string.authorities), true);
        }
        return newAccount;
    }
}
