/*
 * Robolectric tests of VideoPlayerActivity. Each test starts it through open() with a list of two
 * videos, "first" and "second", and a start index. The tests then check the title text, the URI
 * held by the VideoView's shadow, and the "LastVideoContinue" SharedPreferences that the activity
 * writes. Dialogs and posted work only take effect after the main looper is idled, which open()
 * and press() do after each action.
 */
package app.braleria.xxvideoplayer.player_video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.braleria.xxvideoplayer.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import unnamed.CacheItem;
import unnamed.PlaybackHelper;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Test
    public void opensAtThePositionAndStepsThroughTheList() {
        // Index 1 selects the second item, so its title and its path are shown.
        VideoPlayerActivity player = open(1);
        assertEquals("second", title(player));
        assertEquals("/videos/second.mp4", video(player).getVideoURIString());

        player.findViewById(R.id.prev_button).performClick();
        assertEquals("first", title(player));
        assertEquals("/videos/first.mp4", video(player).getVideoURIString());
        // Leaving a video stores an entry keyed by the file name taken from its path, here
        // "second.mp4", and sets PAUSED.
        assertTrue(prefs().getBoolean("PAUSED", false));
        assertTrue(prefs().contains("second.mp4"));

        player.findViewById(R.id.next_button).performClick();
        assertEquals("second", title(player));
        assertTrue(prefs().contains("first.mp4"));
    }

    @Test
    public void previousOnTheFirstAndNextOnTheLastStayInTheList() {
        // Prev on index 0 must not move or wrap. If it did, the following next would not land on
        // "second". The second pair checks the same rule at the last index.
        VideoPlayerActivity player = open(0);
        player.findViewById(R.id.prev_button).performClick();
        player.findViewById(R.id.next_button).performClick();
        assertEquals("second", title(player));

        player.findViewById(R.id.next_button).performClick();
        player.findViewById(R.id.prev_button).performClick();
        assertEquals("first", title(player));
    }

    @Test
    public void savedPositionAsksToResume() {
        // A saved position of 5000 ms plus PAUSED makes opening index 1 show a resume dialog
        // first, so no video URI is set yet.
        prefs().edit().putBoolean("PAUSED", true).putInt("second.mp4", 5000).commit();
        VideoPlayerActivity player = open(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNull(video(player).getVideoURIString());

        // The negative button resumes: the video loads and seeks to the saved 5000 ms.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("/videos/second.mp4", video(player).getVideoURIString());
        assertEquals(5000, ((VideoView) player.findViewById(R.id.video)).getCurrentPosition());

        // This relies on the saved entry still being present after the resume above, so the dialog
        // appears again. The positive button restarts, resetting the stored position to 0 and
        // clearing PAUSED.
        VideoPlayerActivity again = open(1);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("/videos/second.mp4", video(again).getVideoURIString());
        assertEquals(0, prefs().getInt("second.mp4", -1));
        assertFalse(prefs().getBoolean("PAUSED", true));
    }

    @Test
    public void errorsReloadSixTimesThenADialogClosesThePlayer() {
        VideoPlayerActivity player = open(0);
        MediaPlayer.OnErrorListener onError = video(player).getOnErrorListener();
        // The first six errors are handled (the listener returns true) and only reload, so no
        // dialog exists yet. The seventh error shows a dialog whose positive button finishes the
        // activity.
        for (int i = 0; i < 6; i++) {
            assertTrue(onError.onError(new MediaPlayer(), 1, 0));
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        onError.onError(new MediaPlayer(), 1, 0);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(player.isFinishing());
    }

    @Test
    public void seekBarProgressIsThousandthsOfTheDuration() {
        VideoPlayerActivity player = open(0);
        video(player).setDuration(90000);
        // Info code 3 is MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START. The test relies on it to
        // make the activity pick up the 90000 ms duration.
        player.new InfoListener().onInfo(null, 3, 0);

        // A seek bar range of 1000 is assumed: progress 500 gives 90000 * 500 / 1000 = 45000 ms,
        // shown as "0:45" against "1:30".
        player.onProgressChanged((SeekBar) player.findViewById(R.id.seek_bar), 500, true);

        assertEquals(45000, ((VideoView) player.findViewById(R.id.video)).getCurrentPosition());
        assertEquals("0:45", ((TextView) player.findViewById(R.id.current_time_text)).getText().toString());
        assertEquals("1:30", ((TextView) player.findViewById(R.id.duration_text)).getText().toString());
    }

    @Test
    public void formatTimeShowsHoursOnlyWhenThereAreAny() {
        // 999 ms truncates to 0 s. 3675000 ms is 3600 + 60 + 15 s, giving "1:01:15". Seconds are
        // always two digits, and the leading unit is not padded.
        assertEquals("0:00", PlaybackHelper.formatTime(999));
        assertEquals("1:15", PlaybackHelper.formatTime(75000));
        assertEquals("1:01:15", PlaybackHelper.formatTime(3675000));
    }

    /**
     * The items are passed as a parcelable list under EXTRA_VIDEOS, with the start index under
     * EXTRA_POSITION. setup() drives the activity to resumed, and idling runs what it posted, such
     * as the resume dialog.
     */
    private static VideoPlayerActivity open(int position) {
        ArrayList<CacheItem> videos = new ArrayList<>();
        for (String name : new String[]{"first", "second"}) {
            CacheItem item = new CacheItem();
            item.title = name;
            item.name = name;
            item.path = "/videos/" + name + ".mp4";
            videos.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putParcelableArrayListExtra("EXTRA_VIDEOS", videos).putExtra("EXTRA_POSITION", position);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return player;
    }

    /**
     * The click only queues work on the main looper, so idling is needed before asserting its
     * effects.
     */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String title(VideoPlayerActivity player) {
        return ((TextView) player.findViewById(R.id.title_text)).getText().toString();
    }

    private static ShadowVideoView video(VideoPlayerActivity player) {
        return shadowOf((VideoView) player.findViewById(R.id.video));
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. The file name must match the one the activity writes.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LastVideoContinue", 0);
    }
}
