/*
 * Checks the folders view of XX_MainActivity, plus CategoryActivity and MediaByCategory, against
 * three scanned videos in Camera and Movies. Each test builds the activity with mainScreen and
 * waits for the list to hold the expected rows. It then acts on that list and inspects started
 * intents, saved preferences or the grid. BaseActivity.fullScreen and fontSize are static, so they
 * are put back after each test.
 */
package app.braleria.xxvideoplayer.fragment;

import static android.os.Looper.getMainLooper;
import static app.braleria.xxvideoplayer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import app.braleria.xxvideoplayer.BaseActivity;
import app.braleria.xxvideoplayer.CategoryActivity;
import app.braleria.xxvideoplayer.R;
import app.braleria.xxvideoplayer.TestSupport;
import app.braleria.xxvideoplayer.XX_MainActivity;
import app.braleria.xxvideoplayer.XX_MenuActivity;
import app.braleria.xxvideoplayer.db.MyProvider;
import app.braleria.xxvideoplayer.player_video.VideoPlayerActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CacheItem;
import unnamed.PlaybackHelper;

@RunWith(RobolectricTestRunner.class)
public class FoldersTest {

    private File root;

    @Before
    public void setUp() throws Exception {
        root = TestSupport.mediaStoreOverTwoFolders();
    }

    @After
    public void restoreSettings() {
        BaseActivity.fullScreen = true;
        BaseActivity.fontSize = 0;
    }

    @Test
    public void foldersSpinnerListsEachFolderAndRestoresSelection() {
        XX_MainActivity activity = mainScreen();
        Spinner spinner = activity.findViewById(2131296614);
        // Entry 0 is expected to be All videos, showing all three files. The rest are the folder
        // names, in whatever order the app lists them.
        waitFor(() -> spinner.getAdapter() != null && list(activity) != null && list(activity).getCount() == 3);
        assertEquals("All videos", spinner.getItemAtPosition(0));
        ArrayList<String> folders = new ArrayList<>();
        for (int i = 1; i < spinner.getCount(); i++) {
            folders.add((String) spinner.getItemAtPosition(i));
        }
        assertTrue(folders.contains("Camera") && folders.contains("Movies") && folders.size() == 2);

        // Camera's spinner position is 1 plus its index among the folders, because entry 0 is All
        // videos. Selecting it shows two files and saves that position under
        // SPINNER_POSITION_CATEGORIES.
        int camera = 1 + folders.indexOf("Camera");
        spinner.setSelection(camera);
        waitFor(() -> list(activity).getCount() == 2);
        assertEquals(camera, PlaybackHelper.getIntPreference(activity, "SPINNER_POSITION_CATEGORIES", -1));

        // A second activity reads the saved position back, so its spinner starts on Camera with
        // two rows.
        XX_MainActivity again = mainScreen();
        Spinner restored = again.findViewById(2131296614);
        waitFor(() -> restored.getAdapter() != null && list(again) != null && list(again).getCount() == 2);
        assertEquals(camera, restored.getSelectedItemPosition());
    }

    @Test
    public void savedPositionPastTheEndFallsBackToAllVideos() {
        // Position 7 lies past the three spinner entries, so the screen is expected to fall back
        // to entry 0 and list all three videos.
        PlaybackHelper.putIntPreference(RuntimeEnvironment.getApplication(), "SPINNER_POSITION_CATEGORIES", 7);
        XX_MainActivity activity = mainScreen();
        Spinner spinner = activity.findViewById(2131296614);
        waitFor(() -> spinner.getAdapter() != null && list(activity) != null && list(activity).getCount() == 3);
        assertEquals(0, spinner.getSelectedItemPosition());
    }

    @Test
    public void tapPlaysTheFolderInThePlayerAndRecordsIt() {
        XX_MainActivity activity = mainScreen();
        waitFor(() -> list(activity) != null && list(activity).getCount() == 3);
        AbsListView list = list(activity);

        // The tap passes the list's own item id. With fullScreen on, the player gets all three
        // videos with EXTRA_POSITION 1, and a last-view row is recorded for the tapped video.
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));

        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        ArrayList<CacheItem> videos = player.getParcelableArrayListExtra("EXTRA_VIDEOS");
        assertEquals(3, videos.size());
        assertEquals(1, player.getIntExtra("EXTRA_POSITION", -1));
        assertEquals(1, TestSupport.count(MyProvider.lastViewUri, "track_id = ?", videos.get(1).id));
    }

    @Test
    public void tapWithFullScreenOffHandsTheFileToAnotherApp() {
        BaseActivity.fullScreen = false;
        XX_MainActivity activity = mainScreen();
        waitFor(() -> list(activity) != null && list(activity).getCount() == 3);
        AbsListView list = list(activity);

        list.performItemClick(null, 2, list.getItemIdAtPosition(2));

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(new File(root, "Movies/c.mkv").getAbsolutePath(), view.getData().getPath());
    }

    @Test
    public void longPressOpensTheItemMenu() {
        XX_MainActivity activity = mainScreen();
        waitFor(() -> list(activity) != null && list(activity).getCount() == 3);
        AbsListView list = list(activity);

        // The long-click listener is called directly with a null view. The menu's EXTRA_TRACK must
        // carry a.mp4's path and Camera as its folder.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getItemIdAtPosition(0));

        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(XX_MenuActivity.class.getName(), menu.getComponent().getClassName());
        CacheItem track = menu.getParcelableExtra("EXTRA_TRACK");
        assertEquals(new File(root, "Camera/a.mp4").getAbsolutePath(), track.path);
        assertEquals("Camera", track.folder);
    }

    @Test
    public void folderScreenShowsOneFolderAndBackCloses() {
        // A CacheItem with only title and category set is enough for CategoryActivity to show
        // Movies as its title and list that folder's single video.
        CacheItem folder = new CacheItem();
        folder.title = "Movies";
        folder.category = "Movies";
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("EXTRA_TRACK", folder)).setup().get();

        assertEquals("Movies", ((TextView) activity.findViewById(android.support.v4.R.id.title)).getText().toString());
        waitFor(() -> {
            // The list sits inside a container view, so it is searched for from there.
            AbsListView list = activity.findViewById(2131296467).findViewById(2131296407);
            return list != null && list.getCount() == 1;
        });

        // Clicking the view at this id is expected to finish the activity.
        activity.findViewById(2131296654).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void layoutSizeSettingPicksTheNumberOfColumns() {
        // fontSize 2 gives a three-column grid. After changing it to 3, switching to favourites is
        // expected to build the grid again with four columns.
        BaseActivity.fontSize = 2;
        XX_MainActivity activity = mainScreen();
        waitFor(() -> list(activity) != null && list(activity).getCount() == 3);
        assertEquals(3, ((GridView) list(activity)).getNumColumns());

        BaseActivity.fontSize = 3;
        activity.findViewById(R.id.favoritesButton).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(4, ((GridView) list(activity)).getNumColumns());
    }

    @Test
    public void noFragmentForANullCategory() {
        // A null category yields no fragment at all.
        assertNull(MediaByCategory.newInstance(null));
    }

    private static XX_MainActivity mainScreen() {
        // Idling once lets posted start-up work run; callers still wait for the list to fill.
        XX_MainActivity activity = Robolectric.buildActivity(XX_MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static AbsListView list(XX_MainActivity activity) {
        return activity.findViewById(2131296407);
    }
}
