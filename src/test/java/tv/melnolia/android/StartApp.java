/*
 * Each loop pass runs the looper and network for a while, then takes the next activity-start
 * intent Robolectric recorded for the application and builds that activity through its full setup,
 * so a chain of launches is followed until a pass records none. The last built activity's decor
 * view is then walked for visible text and drawn into an ARGB bitmap saved as PNG, and the stub
 * server is stopped whether or not this succeeds.
 */
package tv.melnolia.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import tv.melnolia.android.stub.server.StubServer;
import tv.melnolia.android.view.activity.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start harness (not a test): starts the server stand-in, launches the manifest's launcher
 * activity, follows the activities the app starts, then prints what the screen shows and writes
 * target/start.png. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start(18080);
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent next;
            // idle always returns true, so only an empty queue of started activities ends the
            // loop.
            while (idle() && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // Built with the started intent so its extras reach the new activity.
                activity = Robolectric.buildActivity(type, next).setup().get();
            }
            System.out.println("Activity: " + activity.getClass().getSimpleName());
            printTexts(activity.getWindow().getDecorView());
            View root = activity.getWindow().getDecorView();
            // Sizes are clamped to 1 because a bitmap needs positive dimensions and an unmeasured
            // root is 0 by 0.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: target/start.png");
        } finally {
            StubServer.stop();
        }
    }

    /** Lets the main looper and the network run for a while. */
    private static boolean idle() throws InterruptedException {
        // Each pass sleeps 25 ms for the network threads and advances the looper clock by 50 ms,
        // giving 1 s real time and 2 s looper time per call.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        return true;
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
