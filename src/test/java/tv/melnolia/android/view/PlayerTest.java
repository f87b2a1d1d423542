/*
 * Exercises playback end to end against a local stub server: a channel tap in MainActivity
 * starting a live stream, the on-screen controls hiding and reappearing, pause and resume
 * switching to a timeshift URL, a recording played and sought through the seek bar, refused or
 * failed sessions closing the video, and PlayerActivity playing a URL full screen. Private fields
 * of the video fragment and its manager are read by reflection to reach the ExoPlayer instance.
 * waitPlaying polls that player until the expected URL is ready and playing, and positions are
 * compared with tolerances because they depend on looper idle time.
 */
package tv.melnolia.android.view;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import net.rallemex.joogar.shared.JoogarRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import tv.melnolia.android.AppTestBase;
import tv.melnolia.android.R;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.model.entity.Recorded;
import tv.melnolia.android.stub.server.StubServer;
import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.activity.MainActivity;
import tv.melnolia.android.view.activity.PlayerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player (VideoFragment, ExoVideoManager, OSDManager) in MainActivity, and PlayerActivity.
 */
public class PlayerTest extends AppTestBase {

    @Test
    public void channelTapPlaysLiveWithOsdPauseAndBack() throws Exception {
        MainActivity a = startMain();
        tap((ListView) a.findViewById(R.id.list), 0);
        // waitPlaying matches by substring, so type=l identifies the live session of channel 1.
        ExoPlayer player = waitPlaying(a, "video/1.mp4?type=l");
        assertEquals(3, model.getState());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_video).getVisibility());
        long position = player.getCurrentPosition();
        idle(1000);
        // Advancing the looper clock by a second must advance the position, which shows the player
        // is not stalled.
        assertTrue(player.getCurrentPosition() > position);

        // The OSD shows while playing and hides after its delay; a tap on the video shows it again.
        View playStop = a.findViewById(R.id.play_stop_button_area);
        assertEquals(View.VISIBLE, playStop.getVisibility());
        // Six seconds of idle time outlasts the auto-hide delay of the controls.
        idle(6000);
        assertEquals(View.GONE, playStop.getVisibility());
        a.findViewById(R.id.video_overlay).performClick();
        assertEquals(View.VISIBLE, playStop.getVisibility());
        idle(100); // Butter Knife takes one click per looper turn

        // Pause; resuming a paused live stream of a recordable channel goes on as a timeshift session
        // from the pause point.
        playStop.performClick();
        idle(500);
        assertFalse(player.isPlaying());
        Epg epg = model.getCurrentEpgForChannelByChannelId(1);
        // Seconds from the start of the current programme to now; for a programme that started 600
        // s ago this is 600, and the resumed session should play at about that offset.
        long pausedAt = System.currentTimeMillis() / 1000 - epg.startTimestamp;
        playStop.performClick();
        // The resumed URL carries type=t and sets from to the programme's start timestamp.
        waitPlaying(a, "video/1.mp4?type=t&from=" + epg.startTimestamp);
        // Allows less than 5 seconds between the pause point and the resumed position, compared in
        // whole seconds after integer division.
        assertTrue(Math.abs(player.getCurrentPosition() / 1000 - pausedAt) < 5);

        // Back closes the video.
        a.onBackPressed();
        // Back returns the model to state 1, hides the frame and leaves the player in STATE_IDLE.
        assertEquals(1, model.getState());
        assertEquals(View.GONE, a.findViewById(R.id.fl_video).getVisibility());
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void recordingPlaysAndSeeksWithThumbnail() throws Exception {
        MainActivity a = startMain();
        // Takes the most recently ended programme with epg_id 101 from the local store with a
        // limit of 1; get(0) throws if the sync stored none.
        Epg past = JoogarRecord.find(Epg.class, "epg_id=? AND end_timestamp<?", new String[]{"101",
                "" + System.currentTimeMillis() / 1000}, null, "end_timestamp DESC", "1").toListAndClose().get(0);
        // Set to channel 1 so that the recording plays from that channel's video URL.
        past.channelId = 1;
        model.addToRecorded(past);
        // Adding a recording completes asynchronously, so the test waits until exactly one
        // Recorded row exists.
        waitFor(() -> JoogarRecord.count(Recorded.class) == 1);

        a.findViewById(R.id.tab3).performClick();
        idle(500);
        tap((ListView) a.findViewById(R.id.lv_recorded), 0);
        ExoPlayer player = waitPlaying(a, "video/1.mp4?type=t&from=" + past.startTimestamp);
        assertEquals(3, model.getState());

        // Dragging the seek bar shows the thumbnail of that point; releasing it seeks there.
        SeekBar seekBar = a.findViewById(R.id.progress_osd);
        View thumbnail = a.findViewById(R.id.rl_thumbnail);
        // Presses at the left edge, moves to the middle and releases there; drag places each x
        // inside the padded track.
        drag(seekBar, MotionEvent.ACTION_DOWN, 0);
        drag(seekBar, MotionEvent.ACTION_MOVE, 0.5f);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        // The thumbnail image loads asynchronously, so the test polls for its drawable.
        waitFor(() -> ((ImageView) a.findViewById(R.id.thumbnail)).getDrawable() != null);
        drag(seekBar, MotionEvent.ACTION_UP, 0.5f);
        assertEquals(View.GONE, thumbnail.getVisibility());
        // The helper's result, in seconds, times 1000 must match the player position in
        // milliseconds within one second.
        long expected = Utils.calculateTimestampFromProgress(past.startTimestamp, past.endTimestamp, seekBar.getProgress());
        // Dragging to half the width must land the progress above 20, well past the start.
        assertTrue(seekBar.getProgress() > 20);
        assertEquals(expected * 1000, player.getCurrentPosition(), 1000);
        idle(1000);
        assertTrue(player.isPlaying());
    }

    @Test
    public void failedRegisterSessionClosesVideo() throws Exception {
        MainActivity a = startMain();
        // The stand-in refuses an archive session older than the channel's archive (channel 6 has none).
        long from = System.currentTimeMillis() / 1000 - 7200;
        // The state becomes 3 as soon as play is called, before the request answers; the refusal
        // then brings it back to 1 and hides the frame.
        a.play(6, from, from + 1800, "t", null);
        assertEquals(3, model.getState());
        waitFor(() -> model.getState() == 1);
        assertEquals(View.GONE, a.findViewById(R.id.fl_video).getVisibility());

        // No server: the request fails and the video closes as well.
        StubServer.stop();
        // With the server stopped, the channel tap still enters state 3 first, then falls back to
        // 1 when the request fails.
        tap((ListView) a.findViewById(R.id.list), 0);
        assertEquals(3, model.getState());
        waitFor(() -> model.getState() == 1);
        assertEquals(View.GONE, a.findViewById(R.id.fl_video).getVisibility());
    }

    @Test
    public void playerActivityPlaysUrlFullScreen() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The URL points at port 18080, where these tests start the stub server.
        PlayerActivity.start(caller, "http://127.0.0.1:18080/video/2.mp4");
        // Robolectric records the started intent instead of launching it, and building
        // PlayerActivity with that intent reproduces the launch.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        ExoPlayer player = player(field(c.get(), "videoManager"));
        // A position above zero shows frames are advancing, not only that the player reports
        // playing.
        waitFor(() -> player.isPlaying() && player.getCurrentPosition() > 0);
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());

        // A stream that cannot be played closes the player.
        PlayerActivity.start(caller, "http://127.0.0.1:18080/no-such-video.mp4");
        PlayerActivity broken = Robolectric.buildActivity(PlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // A missing file must make the activity finish by itself; polling avoids depending on when
        // the error is reported.
        waitFor(broken::isFinishing);
    }

    /** Paired and synced, MainActivity on the Channels tab. */
    private MainActivity startMain() throws Exception {
        pair();
        sync();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        return a;
    }

    static void tap(ListView list, int position) {
        // Builds a fresh row view through the adapter rather than reading a laid-out child, so any
        // position works even if it is off screen; the adapter's item id is passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    private static void drag(SeekBar seekBar, int action, float fraction) {
        // Maps the fraction into the padded track; a width of 500 with 20 px padding on each side
        // and a fraction of 0.5 gives 20 + 0.5 * 460 = 250.
        float x = seekBar.getPaddingLeft() + fraction * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // The event goes to the vertical centre with the same down and event time and no meta
        // state.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, seekBar.getHeight() / 2f, 0));
    }

    /** The player of the activity's video frame, once it plays a URL containing urlPart. */
    static ExoPlayer waitPlaying(MainActivity a, String urlPart) throws Exception {
        // The video fragment is the one held by the fl_video frame.
        return waitPlaying(a.getSupportFragmentManager().findFragmentById(R.id.fl_video), urlPart);
    }

    /** The player of the video fragment, once it plays a URL containing urlPart. */
    static ExoPlayer waitPlaying(Fragment video, String urlPart) throws Exception {
        ExoPlayer player = player(field(video, "videoManager"));
        // Polls until the current media item's URI contains urlPart and the player is READY and
        // playing, so an earlier URL of the same player does not count.
        waitFor(() -> player.getCurrentMediaItem() != null
                && player.getCurrentMediaItem().localConfiguration.uri.toString().contains(urlPart)
                && player.getPlaybackState() == Player.STATE_READY && player.isPlaying());
        return player;
    }

    static ExoPlayer player(Object videoManager) throws Exception {
        return (ExoPlayer) field(videoManager, "player");
    }

    private static Object field(Object o, String name) throws Exception {
        // Walks up the class chain because getDeclaredField sees only fields declared on the exact
        // class; the first class that declares the name wins.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ignored) {
            }
        }
        // Reached only when no class in the chain declares the field.
        throw new NoSuchFieldException(name);
    }
}
