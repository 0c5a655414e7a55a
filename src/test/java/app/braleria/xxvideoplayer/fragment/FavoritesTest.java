/*
 * Drives the favourites and recently viewed screens of XX_MainActivity end to end under
 * Robolectric. setUp scans three videos into the media store and reads each back as a CacheItem
 * through PlaybackHelper.itemFromMediaCursor. It then creates the playlist Trips holding a and b
 * and adds c to the plain favourites, so the full list has three rows and Trips has two. Tests
 * open the screen with favorites, pick a playlist with select, and act through views, dialogs and
 * started intents. They call waitFor after every step that reloads data, since the lists fill
 * asynchronously.
 */
package app.braleria.xxvideoplayer.fragment;

import static android.os.Looper.getMainLooper;
import static app.braleria.xxvideoplayer.TestSupport.count;
import static app.braleria.xxvideoplayer.TestSupport.playlist;
import static app.braleria.xxvideoplayer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import app.braleria.xxvideoplayer.BaseActivity;
import app.braleria.xxvideoplayer.MenuActivitymain;
import app.braleria.xxvideoplayer.R;
import app.braleria.xxvideoplayer.TestSupport;
import app.braleria.xxvideoplayer.XX_MainActivity;
import app.braleria.xxvideoplayer.app.MyApp;
import app.braleria.xxvideoplayer.db.MyProvider;
import app.braleria.xxvideoplayer.player_video.VideoPlayerActivity;

import com.mobeta.android.dslv.DragSortListView;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.CacheItem;
import unnamed.PlaybackHelper;
import unnamed.PlaylistItemAdapter;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Kept so mediaItem can build the same absolute paths the media store was scanned with.
     */
    private File root;
    /**
     * Rows for a.mp4, b.mp4 and c.mkv, read again in setUp for each test.
     */
    private CacheItem a, b, c;

    @Before
    public void setUp() throws Exception {
        root = TestSupport.mediaStoreOverTwoFolders();
        a = mediaItem("Camera/a.mp4");
        b = mediaItem("Camera/b.mp4");
        c = mediaItem("Movies/c.mkv");
        playlist("Trips");
        PlaybackHelper.saveFavorite(RuntimeEnvironment.getApplication(), a, "Trips");
        PlaybackHelper.saveFavorite(RuntimeEnvironment.getApplication(), b, "Trips");
        PlaybackHelper.addToFavorites(RuntimeEnvironment.getApplication(), c);
    }

    @After
    public void restoreFullScreen() {
        // fullScreen is static, so a test that turns it off would otherwise change how taps behave
        // in the tests that follow.
        BaseActivity.fullScreen = true;
    }

    @Test
    public void allFavouritesPlayWithTheirTitlesAndAreRecorded() {
        XX_MainActivity activity = favorites();
        // Three rows is the unfiltered favourites list: a and b from Trips plus c.
        waitFor(() -> list(activity).getCount() == 3);

        // Position 2 is expected to hold c. With fullScreen on, the tap starts VideoPlayerActivity
        // with every listed video in EXTRA_VIDEOS, c named without its extension. It also records
        // one last-view row for c's id.
        list(activity).performItemClick(null, 2, 0);

        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        ArrayList<CacheItem> videos = player.getParcelableArrayListExtra("EXTRA_VIDEOS");
        assertEquals(c.path, videos.get(2).path);
        assertEquals("c", videos.get(2).name);
        assertEquals(1, count(MyProvider.lastViewUri, "track_id = ?", c.id));

        BaseActivity.fullScreen = false;
        // With fullScreen off, the same kind of tap hands the file to another app as an
        // ACTION_VIEW intent whose data path is a's path.
        list(activity).performItemClick(null, 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(a.path, view.getData().getPath());
    }

    @Test
    public void rowMenuOpensTheFavouriteMenuOfItsPlaylist() {
        XX_MainActivity activity = favorites();
        select(activity, "Trips");
        waitFor(() -> list(activity).getCount() == 2);

        // getView builds the row for position 1, which is b, outside the list's own layout.
        // Clicking its menu_button opens MenuActivitymain flagged as a favourite of Trips,
        // carrying an EXTRA_TRACK whose trackId is b's id.
        list(activity).getAdapter().getView(1, null, list(activity)).findViewById(R.id.menu_button).performClick();

        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivitymain.class.getName(), menu.getComponent().getClassName());
        assertTrue(menu.getBooleanExtra("EXTRA_IS_FAVORITE", false));
        assertEquals("Trips", menu.getStringExtra("EXTRA_PLAYLIST_NAME"));
        assertEquals(b.id, ((CacheItem) menu.getParcelableExtra("EXTRA_TRACK")).trackId);
    }

    @Test
    public void renamePlaylistRefusesTheSameAnEmptyAndAnotherPlaylistsName() {
        XX_MainActivity activity = favorites();
        select(activity, "Trips");

        // Renaming to the current name and then to a blank name are each refused with a toast,
        // checked against string resources by id.
        renameTo(activity, "Trips");
        assertEquals(text(2131689626), ShadowToast.getTextOfLatestToast());
        renameTo(activity, " ");
        assertEquals(text(2131689622), ShadowToast.getTextOfLatestToast());
        playlist("Later");
        // Renaming to another playlist's name is expected to send a broadcast and change nothing.
        // The broadcast count taken here marks when that attempt has been handled, so the counts
        // after it see its final effect.
        int broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents().size();
        renameTo(activity, "Later");
        waitFor(() -> shadowOf(activity.getApplication()).getBroadcastIntents().size() > broadcasts);
        assertEquals(2, count(MyProvider.favoriteUri, "playlist_name = ?", "Trips"));
        assertEquals(1, count(MyProvider.playlistUri, "playlist_name = ?", "Trips"));
        // A free name moves both favourite rows and the playlist row to Holidays; the favourite
        // rows change asynchronously, hence the wait.
        renameTo(activity, "Holidays");

        waitFor(() -> count(MyProvider.favoriteUri, "playlist_name = ?", "Holidays") == 2);
        assertEquals(1, count(MyProvider.playlistUri, "playlist_name = ?", "Holidays"));
        assertEquals(0, count(MyProvider.playlistUri, "playlist_name = ?", "Trips"));
    }

    private static void renameTo(XX_MainActivity activity, String name) {
        // Clicks the view that opens the rename dialog, types into the dialog's edit field and
        // confirms; the dialog is taken as the latest one shown.
        activity.findViewById(2131296392).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(2131296653)).setText(name);
        pressOk(dialog);
    }

    @Test
    public void deletePlaylistKeepsItsVideosAndAnEmptyOneLeavesTheSpinnerToo() {
        XX_MainActivity activity = favorites();
        select(activity, "Trips");
        // Deleting Trips without its videos keeps the rows but moves a and b to
        // PlaybackHelper.FAVORITES. Together with c, that makes three rows under that name.
        deletePlaylist(activity, false);
        waitFor(() -> count(MyProvider.playlistUri, "playlist_name = ?", "Trips") == 0);
        waitFor(() -> count(MyProvider.favoriteUri, "playlist_name = ?", PlaybackHelper.FAVORITES) == 3);
        waitFor(() -> {
            // Each poll also advances the looper clock by a second so delayed spinner updates run;
            // the spinner is expected to drop to a single entry once Trips is gone.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            return spinner(activity).getCount() == 1;
        });

        playlist("Later");
        PlaybackHelper.saveFavorite(activity, a, "Later");
        PlaybackHelper.removeFromPlaylist(activity, a, "Later");
        // Later is created, given a and emptied again. The clock is then advanced two seconds so
        // that select can find it in the spinner.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        select(activity, "Later");
        // Deleting the now empty Later with its videos checked still removes the playlist and
        // leaves all three favourite rows.
        deletePlaylist(activity, true);
        waitFor(() -> count(MyProvider.playlistUri, "playlist_name = ?", "Later") == 0);
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            return spinner(activity).getCount() == 1;
        });
        assertEquals(3, count(MyProvider.favoriteUri, null));
    }

    @Test
    public void deletingAPlaylistWithItsVideosLeavesThemNoLongerFavourites() {
        XX_MainActivity activity = favorites();
        select(activity, "Trips");
        deletePlaylist(activity, true);

        // Deleting with videos removes a and b both from the favourites table and from MyApp's
        // itemMap, leaving only c. The wait covers both, as they update asynchronously.
        waitFor(() -> count(MyProvider.favoriteUri, null) == 1 && !MyApp.getInstance().itemMap.containsKey(a.id));
        assertFalse(MyApp.getInstance().itemMap.containsKey(b.id));
        assertTrue(MyApp.getInstance().itemMap.containsKey(c.id));
    }

    private static void deletePlaylist(XX_MainActivity activity, boolean withVideos) {
        // Clicks the view that opens the delete dialog, sets its check box to withVideos and
        // confirms.
        activity.findViewById(2131296390).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(2131296341)).setChecked(withVideos);
        pressOk(dialog);
    }

    @Test
    public void reorderStoresTheDraggedOrder() {
        XX_MainActivity activity = favorites();
        select(activity, "Trips");
        waitFor(() -> list(activity).getCount() == 2);

        activity.findViewById(2131296391).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        DragSortListView rows = dialog.findViewById(2131296407);
        ((PlaylistItemAdapter) rows.getInputAdapter()).drop(0, 1);
        pressOk(dialog);

        waitFor(() -> list(activity).getCount() == 2 && "b".equals(trackName(list(activity), 0)));
        assertEquals("a", trackName(list(activity), 1));
    }

    @Test
    public void recentlyViewedListsTheRecordedVideosNewestFirstAndPlaysThem() throws Exception {
        // c is played first and last, so it ends with one last-view row, three rows in all, and
        // counts as newest. The short sleeps separate the plays in time, so the expected order is
        // c, b, a.
        for (CacheItem played : new CacheItem[]{c, a, b, c}) {
            PlaybackHelper.saveStats(RuntimeEnvironment.getApplication(), played);
            Thread.sleep(5);
        }
        assertEquals(3, count(MyProvider.lastViewUri, null));
        XX_MainActivity activity = Robolectric.buildActivity(XX_MainActivity.class).setup().get();
        activity.findViewById(R.id.recentButton).performClick();
        waitFor(() -> list(activity) != null && list(activity).getCount() == 3);
        for (int i = 0; i < 3; i++) {
            Cursor row = (Cursor) list(activity).getItemAtPosition(i);
            // Each cursor row's title is compared with the letter at the same position in "cba".
            assertEquals("cba".substring(i, i + 1), row.getString(row.getColumnIndex("title")));
        }

        // Tapping position 1, which is b, starts the player with EXTRA_POSITION 1.
        list(activity).performItemClick(null, 1, 0);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("EXTRA_POSITION", -1));

        // A row menu opened from the recent list marks its intent with EXTRA_FROM_LAST_VIEW.
        list(activity).getAdapter().getView(0, null, list(activity)).findViewById(R.id.menu_button).performClick();
        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertTrue(menu.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false));

        activity.findViewById(R.id.foldersButton).performClick();
        shadowOf(getMainLooper()).idle();
        StringWriter loaders = new StringWriter();
        activity.getLoaderManager().dump("", null, new PrintWriter(loaders), null);
        // After switching to folders, the loader dump must no longer mention MainLastView, so
        // leaving the recent screen is expected to destroy that loader. The dump doubles as the
        // failure message.
        assertFalse(loaders.toString(), loaders.toString().contains("MainLastView"));
    }

    private static XX_MainActivity favorites() {
        // Builds a fresh XX_MainActivity and switches to favourites. It waits only until the list,
        // the spinner and the list's adapter exist, leaving row counts to the callers.
        XX_MainActivity activity = Robolectric.buildActivity(XX_MainActivity.class).setup().get();
        activity.findViewById(R.id.favoritesButton).performClick();
        waitFor(() -> list(activity) != null && spinner(activity) != null && list(activity).getAdapter() != null);
        return activity;
    }

    /**
     * Selects every spinner entry equal to the name, so the last one wins if names repeat. It then
     * waits until that entry is selected and the list has an adapter; a missing name fails after
     * 10 s.
     */
    private static void select(XX_MainActivity activity, String playlist) {
        Spinner spinner = spinner(activity);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (playlist.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        waitFor(() -> playlist.equals(spinner.getSelectedItem()) && list(activity).getAdapter() != null);
    }

    private static void pressOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button runs work that the click handler posted, before the
        // test goes on.
        shadowOf(getMainLooper()).idle();
    }

    private static String trackName(AbsListView list, int position) {
        Cursor row = (Cursor) list.getItemAtPosition(position);
        return row.getString(row.getColumnIndex("track_name"));
    }

    private static AbsListView list(XX_MainActivity activity) {
        // The favourites and recent lists are both found under this one view id, and FoldersTest
        // reads the folders list the same way.
        return activity.findViewById(2131296407);
    }

    private static Spinner spinner(XX_MainActivity activity) {
        return activity.findViewById(2131296615);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private CacheItem mediaItem(String name) {
        // Finds the media-store row whose _data equals the file's absolute path, so the item
        // carries the id and path the screens use.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, "_data = ?", new String[]{new File(root, name).getAbsolutePath()}, null);
        cursor.moveToFirst();
        CacheItem item = PlaybackHelper.itemFromMediaCursor(cursor);
        cursor.close();
        return item;
    }
}
