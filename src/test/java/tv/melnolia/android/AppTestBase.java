package tv.melnolia.android;

import android.accounts.Account;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import tv.melnolia.android.model.ModelFacade;
import tv.melnolia.android.model.synchronization.SyncService;
import tv.melnolia.android.stub.server.StubServer;
import tv.melnolia.android.view.activity.MainActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the server stand-in on 127.0.0.1:18080 (strings.xml), a fresh DI for the
 * application that Robolectric created from the manifest, pairing, and a sync run the way the
 * system runs it (the sync service's adapter).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected MyApplication app;
    protected ModelFacade model;

    @Before
    public void startApp() throws Exception {
        StubServer.start(18080);
        // DI keeps its first instance for the whole process; every test gets a new application.
        Field instance = DI.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = (MyApplication) RuntimeEnvironment.getApplication();
        DI.init(app);
        model = DI.i().getModel();
    }

    @After
    public void stopServer() {
        // Butter Knife's click debounce is static and re-enabled by a post; run it so that the
        // next test's clicks are not swallowed.
        idle(100);
        StubServer.stop();
    }

    /** Pairs through the model as AuthViewPresenter does, with the stand-in's demo user. */
    protected void pair() {
        model.tryToLogIn("demo", "demo1234");
        waitFor(() -> !android.text.TextUtils.isEmpty(DI.i().getConf().getSecurePairingCode()));
    }

    /** Paired, first screen up (its empty list asks for a sync), then the sync the system would run. */
    protected MainActivity startSynced() throws Exception {
        pair();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(200);
        sync();
        idle(500);
        return activity;
    }

    /** Plays the sync framework's part: binds the sync service and starts a sync on its adapter. */
    protected SyncResult sync() throws Exception {
        SyncService service = Robolectric.setupService(SyncService.class);
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(service.onBind(new Intent("android.content.SyncAdapter")));
        final SyncResult[] result = new SyncResult[1];
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // only the system may start a sync
        adapter.startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult syncResult) {
                result[0] = syncResult;
            }
        }, app.getString(R.string.authorities), new Account(app.getString(R.string.app_name), app.getString(R.string.account_type)), new Bundle());
        waitFor(() -> result[0] != null);
        idle(200);
        return result[0];
    }

    /** Runs the main looper, with its clock, for the given time. */
    protected static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the main looper until the condition holds; the network answers in real time. */
    protected static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 400; i++) {
                if (condition.call()) return;
                Thread.sleep(20);
                idle(50);
            }
            assertTrue("condition not reached", condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
