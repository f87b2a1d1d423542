package tv.melnolia.android.view;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import tv.melnolia.android.AppTestBase;
import tv.melnolia.android.R;
import tv.melnolia.android.view.activity.MainActivity;
import tv.melnolia.android.view.activity.UnlockActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The parental lock: a locked channel asks for the PIN, plays once unlocked and locks again later.
 */
public class UnlockTest extends AppTestBase {

    @Test
    public void lockedChannelAsksPinThenPlaysAndRelocks() throws Exception {
        pair();
        sync();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        ListView list = main.get().findViewById(R.id.list);

        // Channel 4 (row 3) is locked: the tap opens the PIN screen instead of the video.
        PlayerTest.tap(list, 3);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UnlockActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(View.GONE, main.get().findViewById(R.id.fl_video).getVisibility());
        main.pause().stop();

        ActivityController<UnlockActivity> unlockController = Robolectric.buildActivity(UnlockActivity.class, intent).setup();
        UnlockActivity unlock = unlockController.get();
        EditText pin = unlock.findViewById(R.id.pin_edit);
        pin.setText("0000");
        unlock.findViewById(R.id.unlock_button).performClick();
        assertFalse(unlock.isFinishing());
        assertFalse(model.isUnlocked());
        assertEquals("", pin.getText().toString());

        idle(100); // Butter Knife takes one click per looper turn
        pin.setText("1234");
        unlock.findViewById(R.id.unlock_button).performClick();
        assertTrue(unlock.isFinishing());
        assertTrue(model.isUnlocked());

        // Back on the channel list the remembered tap is replayed and the channel plays.
        unlockController.pause();
        main.restart().resume();
        unlockController.stop().destroy();
        PlayerTest.waitPlaying(main.get(), "video/4.mp4?type=l");
        assertEquals(3, model.getState());
        main.get().onBackPressed();

        // Once the unlock time has passed, the 30-second check locks the channels again.
        Field deadline = model.getClass().getDeclaredField("unlockDeactivateTime");
        deadline.setAccessible(true);
        assertEquals(System.currentTimeMillis() / 1000 + 300, deadline.getLong(model), 5);
        deadline.setLong(model, System.currentTimeMillis() / 1000 - 1);
        idle(31000);
        assertFalse(model.isUnlocked());
        PlayerTest.tap(list, 3);
        assertEquals(UnlockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
