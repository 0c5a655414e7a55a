/*
 * Robolectric tests of the per-video menus and the screens they open: adding to playlists, moving
 * between them, removing, renaming, deleting, info and share. Each test starts from TestSupport's
 * media store and a CacheItem built from the media row of Camera/a.mp4. Playlists and favourites
 * are made through TestSupport and PlaybackHelper, and results are checked by counting rows in
 * MyProvider's tables and in the media store. Activities are chained by hand: a started intent is
 * opened with open, and a result is handed back with receiveResult. Work the menus finish later is
 * awaited with waitFor.
 */
package app.braleria.xxvideoplayer;

import static android.os.Looper.getMainLooper;
import static app.braleria.xxvideoplayer.TestSupport.count;
import static app.braleria.xxvideoplayer.TestSupport.playlist;
import static app.braleria.xxvideoplayer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.braleria.xxvideoplayer.app.MyApp;
import app.braleria.xxvideoplayer.db.MyProvider;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.CacheItem;
import unnamed.PlaybackHelper;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    /**
     * Folder returned by the media-store setup; renamed and deleted files are looked up under it.
     */
    private File root;
    /**
     * Media row of Camera/a.mp4; favourite rows are matched against its id and path.
     */
    private CacheItem video;

    @Before
    public void setUp() throws Exception {
        root = TestSupport.mediaStoreOverTwoFolders();
        // The path must already have a media row, because mediaItem reads the first match without
        // checking it.
        video = mediaItem(new File(root, "Camera/a.mp4").getAbsolutePath());
    }

    @Test
    public void videoMenuAddsToANewPlaylist() {
        XX_MenuActivity menu = open(XX_MenuActivity.class, new Intent().putExtra("EXTRA_TRACK", video));
        ImageView icon = menu.findViewById(R.id.ic_favorite);
        // The outline icon shows the video is not yet in any list.
        assertEquals(R.drawable.xx_ic_action_favorite_outline, shadowOf(icon.getDrawable()).getCreatedFromResId());

        menu.findViewById(R.id.btn_menu_favorite).performClick();
        // The favourite button finishes the menu and starts the playlist picker.
        assertTrue(menu.isFinishing());
        MoveToPlaylistActivity picker = open(MoveToPlaylistActivity.class, shadowOf(menu).getNextStartedActivity());
        picker.findViewById(R.id.newPlaylistButton).performClick();
        // The maker is started for a result, so its reply has to be handed to the picker with
        // receiveResult further down.
        Intent make = shadowOf(picker).getNextStartedActivityForResult().intent;
        MakePlaylistActivity maker = open(MakePlaylistActivity.class, make);
        maker.findViewById(R.id.saveButton).performClick();
        // Saving with an empty title toasts error_invalid_title and keeps the maker open.
        assertEquals(text(R.string.error_invalid_title), ShadowToast.getTextOfLatestToast());
        assertFalse(maker.isFinishing());
        ((EditText) maker.findViewById(R.id.titleInput)).setText("Trips");
        maker.findViewById(R.id.saveButton).performClick();
        assertTrue(maker.isFinishing());

        // Handing back the maker's result intent makes the picker save the video in Trips and
        // finish.
        shadowOf(picker).receiveResult(make, Activity.RESULT_OK, shadowOf(maker).getResultIntent());

        // One playlist row named Trips and one favourite row linking the video's id, Trips and its
        // path; containsItem then finds the video in MyApp.
        assertEquals(1, count(MyProvider.playlistUri, "playlist_name = ?", "Trips"));
        assertEquals(1, count(MyProvider.favoriteUri, "track_id = ? AND playlist_name = ? AND stream = ?", video.id, "Trips", video.path));
        assertTrue(MyApp.getInstance().containsItem(video));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void moveToOtherPlaylistSavesAVideoInNoListAndClosesTheMenuOnOk() {
        playlist("Trips");
        playlist("Later");
        XX_MenuActivity menu = open(XX_MenuActivity.class, new Intent().putExtra("EXTRA_TRACK", video));
        menu.findViewById(R.id.btn_menu_move).performClick();
        ShadowActivity.IntentForResult move = shadowOf(menu).getNextStartedActivityForResult();
        // The move screen is started for a result with request code 20.
        assertEquals(20, move.requestCode);

        MoveToOtherPlaylistActivity mover = open(MoveToOtherPlaylistActivity.class, move.intent);
        ListView others = mover.findViewById(R.id.list);
        // The video is in neither playlist, so both are listed, and position 1 saves it in Later,
        // the second one made.
        assertEquals(2, others.getCount());
        others.performItemClick(null, 1, 0);

        assertEquals(1, count(MyProvider.favoriteUri, "track_id = ? AND playlist_name = ?", video.id, "Later"));
        assertEquals(Activity.RESULT_OK, shadowOf(mover).getResultCode());
        // A cancelled result leaves the menu open. Only RESULT_OK finishes it, and the first
        // broadcast recorded is ACTION_UPDATE_MAIN_FAVORITE.
        shadowOf(menu).receiveResult(move.intent, Activity.RESULT_CANCELED, null);
        assertFalse(menu.isFinishing());
        shadowOf(menu).receiveResult(move.intent, Activity.RESULT_OK, null);
        assertTrue(menu.isFinishing());
        assertEquals("ACTION_UPDATE_MAIN_FAVORITE", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void favouriteMenuMovesOnlyTheEntryOfItsPlaylist() {
        playlist("Trips");
        playlist("Later");
        playlist("Archive");
        // The video is saved in Trips, in Later and in the FAVORITES list, while Archive holds
        // nothing.
        PlaybackHelper.saveFavorite(RuntimeEnvironment.getApplication(), video, "Trips");
        PlaybackHelper.saveFavorite(RuntimeEnvironment.getApplication(), video, "Later");
        PlaybackHelper.addToFavorites(RuntimeEnvironment.getApplication(), video);
        // The item comes from Trips' favourite row, and EXTRA_PLAYLIST_NAME names the list the
        // menu acts on.
        MenuActivitymain menu = open(MenuActivitymain.class, new Intent().putExtra("EXTRA_TRACK", favoriteItem("Trips"))
                .putExtra("EXTRA_IS_FAVORITE", true).putExtra("EXTRA_PLAYLIST_NAME", "Trips"));
        menu.findViewById(R.id.moveToOtherButton).performClick();

        MoveToOtherPlaylistActivity mover = open(MoveToOtherPlaylistActivity.class, shadowOf(menu).getNextStartedActivityForResult().intent);
        ListView others = mover.findViewById(R.id.list);
        // Only one list is offered, and clicking it fills Archive, so Trips and Later, which
        // already hold the video, are not offered.
        assertEquals(1, others.getCount());
        others.performItemClick(null, 0, 0);

        // Moving deletes only the Trips row. Later and FAVORITES keep theirs, and Archive gains
        // one.
        assertEquals(0, count(MyProvider.favoriteUri, "track_id = ? AND playlist_name = ?", video.id, "Trips"));
        for (String list : new String[]{"Archive", "Later", PlaybackHelper.FAVORITES}) {
            // The list name is the assertion message, so a failure names the list whose count was
            // wrong.
            assertEquals(list, 1, count(MyProvider.favoriteUri, "track_id = ? AND playlist_name = ?", video.id, list));
        }
    }

    @Test
    public void favouriteMenuRemovesFromItsPlaylistOnly() {
        playlist("Trips");
        PlaybackHelper.saveFavorite(RuntimeEnvironment.getApplication(), video, "Trips");
        PlaybackHelper.addToFavorites(RuntimeEnvironment.getApplication(), video);
        CacheItem favorite = favoriteItem("Trips");
        MenuActivitymain menu = open(MenuActivitymain.class, new Intent().putExtra("EXTRA_TRACK", favorite)
                .putExtra("EXTRA_IS_FAVORITE", true).putExtra("EXTRA_PLAYLIST_NAME", "Trips"));
        // For a video inside a playlist the menu hides moveButton and offers moveToOtherButton.
        assertEquals(View.GONE, menu.findViewById(R.id.moveButton).getVisibility());

        menu.findViewById(R.id.deleteButton).performClick();
        // The confirmation names the video by its title, a, without the extension.
        assertEquals("Remove from list: a ?", message(ShadowAlertDialog.getLatestAlertDialog()));
        pressOk(ShadowAlertDialog.getLatestAlertDialog());

        assertTrue(menu.isFinishing());
        // The removal is awaited. The one row left is the FAVORITES row, and the id stays in
        // itemMap.
        waitFor(() -> count(MyProvider.favoriteUri, "track_id = ?", video.id) == 1);
        assertEquals(1, count(MyProvider.favoriteUri, "track_id = ? AND playlist_name = ?", video.id, PlaybackHelper.FAVORITES));
        assertTrue(MyApp.getInstance().itemMap.containsKey(video.id));
    }

    @Test
    public void menusFollowWhetherTheVideoIsAFavourite() {
        MenuActivitymain recent = open(MenuActivitymain.class, new Intent().putExtra("EXTRA_TRACK", video)
                .putExtra("EXTRA_FROM_LAST_VIEW", true));
        // Opened from the recent list for a video in no playlist, the menu shows moveButton and
        // hides deleteButton.
        assertEquals(View.VISIBLE, recent.findViewById(R.id.moveButton).getVisibility());
        assertEquals(View.GONE, recent.findViewById(R.id.deleteButton).getVisibility());
        // favoriteButton adds one row for the video to the FAVORITES list.
        recent.findViewById(R.id.favoriteButton).performClick();
        assertEquals(1, count(MyProvider.favoriteUri, "track_id = ? AND playlist_name = ?", video.id, PlaybackHelper.FAVORITES));
        playlist("Trips");
        PlaybackHelper.saveFavorite(RuntimeEnvironment.getApplication(), video, "Trips");

        XX_MenuActivity menu = open(XX_MenuActivity.class, new Intent().putExtra("EXTRA_TRACK", video));
        ImageView icon = menu.findViewById(R.id.ic_favorite);
        // The filled icon shows the video is a favourite, and the same button now asks to remove
        // it.
        assertEquals(R.drawable.xx_ic_action_favorite, shadowOf(icon.getDrawable()).getCreatedFromResId());
        menu.findViewById(R.id.btn_menu_favorite).performClick();
        assertEquals("Remove from favourites: a ?", message(ShadowAlertDialog.getLatestAlertDialog()));
        pressOk(ShadowAlertDialog.getLatestAlertDialog());
        // Confirming removes every row of the video, in all lists, and drops it from MyApp's map.
        waitFor(() -> !MyApp.getInstance().containsItem(video));
        assertEquals(0, count(MyProvider.favoriteUri, "track_id = ?", video.id));
    }

    @Test
    public void renameKeepsTheExtensionAndRejectsABlankName() {
        PlaybackHelper.addToFavorites(RuntimeEnvironment.getApplication(), video);
        XX_MenuActivity menu = open(XX_MenuActivity.class, new Intent().putExtra("EXTRA_TRACK", video));

        // Three spaces count as blank: the blank toast shows and the menu stays open.
        rename(menu, "   ");
        assertEquals(text(R.string.blank), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());

        // The old extension is kept, so a.mp4 becomes holiday.mp4 in the same folder. The
        // favourite row stores holiday with the new path, and the media row gets title holiday.
        rename(menu, "holiday");
        assertTrue(menu.isFinishing());
        File renamed = new File(root, "Camera/holiday.mp4");
        // The new file and the favourite row are polled. The old file and the media row are
        // checked only after both appear.
        waitFor(renamed::exists);
        waitFor(() -> count(MyProvider.favoriteUri, "track_name = ? AND stream = ?", "holiday", renamed.getAbsolutePath()) == 1);
        assertFalse(new File(video.path).exists());
        assertEquals(1, count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "title = ? AND _data = ?", "holiday", renamed.getAbsolutePath()));
    }

    /**
     * Opens the rename dialog, types the name into edit_rename and confirms.
     */
    private static void rename(XX_MenuActivity menu, String name) {
        menu.findViewById(R.id.btn_menu_rename).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_rename)).setText(name);
        pressOk(dialog);
    }

    @Test
    public void deleteRemovesTheFileAndKeepsTheMenuOpenWhenItFails() {
        XX_MenuActivity menu = open(XX_MenuActivity.class, new Intent().putExtra("EXTRA_TRACK", video));
        menu.findViewById(R.id.btn_menu_delete).performClick();
        pressOk(ShadowAlertDialog.getLatestAlertDialog());

        // A confirmed delete finishes the menu and removes both the file and its media row.
        assertTrue(menu.isFinishing());
        assertFalse(new File(video.path).exists());
        assertEquals(0, count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data = ?", video.path));

        // Deleting the same, now missing, file again fails: del_file_err is toasted and the menu
        // stays open.
        XX_MenuActivity again = open(XX_MenuActivity.class, new Intent().putExtra("EXTRA_TRACK", video));
        again.findViewById(R.id.btn_menu_delete).performClick();
        pressOk(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(text(R.string.del_file_err), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void infoShowsTheFileAndShareWithoutAnAppToasts() {
        MenuActivitymain menu = open(MenuActivitymain.class, new Intent().putExtra("EXTRA_TRACK", video));
        menu.findViewById(R.id.infoButton).performClick();
        String message = message(ShadowAlertDialog.getLatestAlertDialog());
        // The test file is 2.0 KB. Passing the message to assertTrue makes a failure show its
        // text.
        assertTrue(message, message.contains("Size: 2.0 KB") && message.contains("Read: Yes") && message.contains("Path: " + video.path));
        // Maps every file descriptor to the data source "unreadable" and makes the metadata
        // retriever throw for it. The info dialog must still show size and path.
        DataSource.setFileDescriptorTransform((fd, offset) -> "unreadable");
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("unreadable"), new IllegalArgumentException());
        menu.findViewById(R.id.infoButton).performClick();
        String fallback = message(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(fallback, fallback.contains("Size: 2.0 KB") && fallback.contains("Path: " + video.path));

        // No installed app takes the share intent, so share toasts toast_warning_occured and
        // finishes the menu.
        menu.findViewById(R.id.shareButton).performClick();
        assertEquals(text(R.string.toast_warning_occured), ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void shareOffersAChooserWhenAnAppTakesVideos() throws Exception {
        ComponentName player = new ComponentName("other.player", "other.player.Share");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(player);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        packages.addIntentFilterForActivity(player, filter);
        XX_MenuActivity menu = open(XX_MenuActivity.class, new Intent().putExtra("EXTRA_TRACK", video));

        menu.findViewById(R.id.btn_menu_share).performClick();

        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Idles after the click so that work posted by the button handler runs before the checks.
     */
    private static void pressOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start, resume and visible with the given intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Reads the first media row whose _data equals path, and itemFromMediaCursor maps it.
     */
    private static CacheItem mediaItem(String path) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[]{path}, null);
        cursor.moveToFirst();
        CacheItem item = PlaybackHelper.itemFromMediaCursor(cursor);
        cursor.close();
        return item;
    }

    /**
     * Reads the first favourite row of the playlist through itemFromCursor. The query sets no
     * order among several rows.
     */
    private static CacheItem favoriteItem(String playlistName) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MyProvider.favoriteUri, null, "playlist_name = ?", new String[]{playlistName}, null);
        cursor.moveToFirst();
        CacheItem item = PlaybackHelper.itemFromCursor(cursor);
        cursor.close();
        return item;
    }
}
