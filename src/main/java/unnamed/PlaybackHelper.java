/*
 * Static helpers for the screens: formatting times, dates and sizes; display and preference
 * lookups; starting playback; and reading and writing MyProvider's favourites, playlist and
 * last-viewed tables. Favourites rows are keyed by track_id plus playlist_name, and FAVORITES is
 * the playlist_name of the plain list, so one video can have one row in each list. Items come in
 * two shapes: media-store items with id and path, and favourites items with trackId and stream.
 * either picks whichever field is set. saveFavorite, removeFromPlaylist and renameItem end with an
 * ACTION_UPDATE_MAIN_FAVORITE broadcast.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.braleria.xxvideoplayer.BaseActivity;
import app.braleria.xxvideoplayer.app.MyApp;
import app.braleria.xxvideoplayer.db.MyProvider;
import app.braleria.xxvideoplayer.player_video.VideoPlayerActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Playing, recording, favourites and formatting helpers shared by the screens.
 */
public final class PlaybackHelper {

    /** playlist_name of the rows of the plain favourites list. */
    public static final String FAVORITES = "---videoplayer---";
    /**
     * Action of the implicit broadcast, sent with no extras by saveFavorite, removeFromPlaylist
     * and renameItem.
     */
    public static final String ACTION_UPDATE_MAIN_FAVORITE = "ACTION_UPDATE_MAIN_FAVORITE";

    /**
     * No instances are made; every member is static.
     */
    private PlaybackHelper() {
    }

    /** 75 gives "1:15", 3675 gives "1:01:15". */
    public static String formatDuration(long seconds) {
        // Minutes and seconds are reduced modulo the hour and the minute. Minutes are zero-padded
        // only when an hour part is printed, so 600 gives "10:00" and 3600 gives "1:00:00".
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long rest = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest);
        }
        return String.format(Locale.US, "%d:%02d", minutes, rest);
    }

    public static String formatTime(long millis) {
        // Negative positions clamp to 0, and milliseconds truncate to whole seconds: 61999 gives
        // 61 s, which prints as "1:01".
        return formatDuration(Math.max(0, millis) / 1000);
    }

    /** date_added of the media store counts seconds. */
    public static String formatDate(long dateAdded) {
        // Multiplies by 1000 to get the milliseconds Date expects. The pattern uses the device
        // locale, so month names are localised.
        return new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(new Date(dateAdded * 1000));
    }

    /** 1536 gives "1.5 KB". */
    public static String formatFileSize(long bytes) {
        // Below 1024 the byte count is printed whole, with no decimal.
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // Divides until the value is under 1024 or the unit reaches TB, so very large sizes stay
        // in TB. Example: 5368709120 becomes 5242880 KB, then 5120 MB, then 5 GB, printed as "5.0
        // GB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /** The label of one row of the info dialog, which is HTML. */
    public static String getLabel(Context context, int stringId) {
        // The label is HTML-escaped, so characters such as < or & in the string show as text
        // inside the bold tag.
        return "<b>" + TextUtils.htmlEncode(context.getString(stringId)) + "</b>";
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // True when at least one activity matches with the default category, meaning startActivity
        // with this intent has a target.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static void putIntPreference(Context context, String key, int value) {
        // apply writes asynchronously, but a later read through the default preferences already
        // sees the new value in memory.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getIntPreference(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel; for example, 10 dp at density 1.5 gives 15 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's own dimen by name. getIdentifier returns 0 when the resource is
        // not found, and then the height is 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Activity activity) {
        return displayMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return displayMetrics(activity).heightPixels;
    }

    private static DisplayMetrics displayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics reports the display area available to the app, which can exclude system
        // decorations such as the navigation bar.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /** Hands the file to another app. */
    public static void openVideo(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        activity.startActivity(intent);
    }

    /** Plays one item in the own player when full screen is on, in another app otherwise. */
    public static void playItem(Activity activity, CacheItem item) {
        // The own player always gets a one-item list with position 0.
        if (BaseActivity.fullScreen) {
            ArrayList<CacheItem> list = new ArrayList<>();
            list.add(item);
            activity.startActivity(new Intent(activity, VideoPlayerActivity.class)
                    .putParcelableArrayListExtra("EXTRA_VIDEOS", list).putExtra("EXTRA_POSITION", 0));
        } else {
            openVideo(activity, item.stream);
        }
    }

    /** Records a media-store item (id) as viewed. */
    public static void saveStats(Context context, CacheItem item) {
        recordView(context, item.id);
    }

    /** Records a favourites item (trackId) as viewed. */
    public static void recordPlayed(Context context, CacheItem item) {
        recordView(context, item.trackId);
    }

    /** One row a video; the newest view has the largest date_added. */
    private static void recordView(Context context, String trackId) {
        ContentResolver resolver = context.getContentResolver();
        // Delete, then insert: any earlier rows for this id are removed, and the new row carries
        // the current time, so viewing a video again moves it up instead of duplicating it.
        resolver.delete(MyProvider.lastViewUri, "track_id = ?", new String[]{trackId});
        ContentValues values = new ContentValues();
        values.put("track_id", trackId);
        // Stored in milliseconds, unlike the media store's date_added, which is in seconds as
        // formatDate expects.
        values.put("date_added", System.currentTimeMillis());
        resolver.insert(MyProvider.lastViewUri, values);
    }

    /** A row of table_favorite as an item; it is available while its file exists. */
    public static CacheItem itemFromCursor(Cursor cursor) {
        CacheItem item = new CacheItem();
        // getColumnIndex gives -1 for a column the cursor lacks, so the query must project every
        // table_favorite column named here.
        item.trackId = cursor.getString(cursor.getColumnIndex("track_id"));
        item.title = cursor.getString(cursor.getColumnIndex("track_name"));
        item.name = item.title;
        item.stream = cursor.getString(cursor.getColumnIndex("stream"));
        item.path = item.stream;
        item.duration = cursor.getString(cursor.getColumnIndex("track_duration"));
        item.publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
        item.channelId = cursor.getString(cursor.getColumnIndex("channel_id"));
        item.channelTitle = cursor.getString(cursor.getColumnIndex("channel_title"));
        item.folder = item.channelTitle;
        item.type = cursor.getString(cursor.getColumnIndex("type"));
        item.artwork = cursor.getString(cursor.getColumnIndex("artwork"));
        item.favorite = true;
        // Checked once, when the item is built; the file can appear or disappear afterwards.
        item.available = item.stream != null && new File(item.stream).exists();
        return item;
    }

    /** A row of the media store as an item. */
    public static CacheItem itemFromMediaCursor(Cursor cursor) {
        CacheItem item = new CacheItem();
        item.id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        item.title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
        item.name = item.title;
        item.path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        item.file = item.path;
        item.folderId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        item.folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        item.folder = item.folderName;
        // DURATION is in milliseconds and is divided to seconds, so the item holds display text
        // such as "1:15" and not a number.
        item.duration = formatDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)) / 1000);
        item.dateAdded = formatDate(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
        item.type = "media";
        return item;
    }

    public static void addToFavorites(Context context, CacheItem item) {
        saveFavorite(context, item, FAVORITES);
    }

    /**
     * Saves the item in the named list unless it is there already, keeps MyApp's favourite ids
     * current and tells the favourites screen.
     */
    public static void saveFavorite(Context context, CacheItem item, String playlistName) {
        // Picks whichever field is set, so media-store and favourites items for the same video use
        // the same track_id and path.
        String trackId = either(item.trackId, item.id);
        String path = either(item.path, item.stream);
        ContentResolver resolver = context.getContentResolver();
        // Example: saving track 42 to FAVORITES twice inserts one row. Saving it to another list
        // adds a second row with that playlist_name.
        if (countFavorites(resolver, "track_id = ? AND playlist_name = ?", trackId, playlistName) == 0) {
            ContentValues values = new ContentValues();
            values.put("track_id", trackId);
            values.put("track_name", item.title);
            values.put("stream", path);
            values.put("track_duration", item.duration);
            // Each column takes the favourites-side field when it is set, and otherwise its
            // media-store counterpart.
            values.put("publishedAt", either(item.publishedAt, item.dateAdded));
            values.put("channel_id", either(item.channelId, item.folderId));
            values.put("channel_title", either(item.channelTitle, item.folderName));
            values.put("type", "media");
            values.put("playlist_name", playlistName);
            resolver.insert(MyProvider.favoriteUri, values);
        }
        // Runs even when no row was inserted. putIfAbsent leaves any existing entry for this id
        // unchanged.
        MyApp.getInstance().itemMap.putIfAbsent(trackId, path);
        context.sendBroadcast(new Intent(ACTION_UPDATE_MAIN_FAVORITE));
    }

    /** Removes the item from the named list, or from every list when no name is given. */
    public static void removeFromPlaylist(Context context, CacheItem item, String playlistName) {
        String trackId = either(item.trackId, item.id);
        // TextUtils.isEmpty treats null and "" alike, so both remove the track from every list.
        boolean everyList = TextUtils.isEmpty(playlistName);
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(MyProvider.favoriteUri, everyList ? "track_id = ?" : "track_id = ? AND playlist_name = ?",
                everyList ? new String[]{trackId} : new String[]{trackId, playlistName});
        // Counts across every list after the delete, so MyApp drops the id only when no list still
        // holds it. Example: a track in FAVORITES and one playlist, removed from the playlist,
        // stays in MyApp.
        if (countFavorites(resolver, "track_id = ?", trackId) == 0) {
            MyApp.getInstance().removeItemById(trackId);
        }
        context.sendBroadcast(new Intent(ACTION_UPDATE_MAIN_FAVORITE));
    }

    /**
     * Removes the playlist and keeps its videos as plain favourites; true when a playlist row
     * went.
     */
    public static boolean removePlaylist(Context context, String playlistName) {
        ContentResolver resolver = context.getContentResolver();
        String[] args = {playlistName};
        // Returns without touching favourites rows when no playlist row matched the name.
        if (resolver.delete(MyProvider.playlistUri, "playlist_name = ?", args) <= 0) {
            return false;
        }
        // First deletes the playlist's rows whose track is already in FAVORITES. Without this, the
        // update below would give that track a second FAVORITES row.
        resolver.delete(MyProvider.favoriteUri, "playlist_name = ? AND track_id IN "
                + "(SELECT track_id FROM table_favorite WHERE playlist_name = ?)", new String[]{playlistName, FAVORITES});
        ContentValues values = new ContentValues();
        values.put("playlist_name", FAVORITES);
        // The playlist's remaining rows are relabelled as FAVORITES.
        resolver.update(MyProvider.favoriteUri, values, "playlist_name = ?", args);
        return true;
    }

    /**
     * Renames the file in its folder, keeping its extension, and points its media-store row and
     * favourites rows at the new name.
     */
    public static boolean renameItem(Context context, CacheItem item, String newName) {
        String oldPath = either(item.path, item.stream);
        File oldFile = new File(oldPath);
        String fileName = oldFile.getName();
        int dot = fileName.lastIndexOf('.');
        // Example: /m/a.mp4 renamed to b becomes /m/b.mp4. A name without a dot gets no extension,
        // and lastIndexOf keeps only the last one, so clip.old.mkv keeps .mkv.
        File newFile = new File(oldFile.getParentFile(), newName + (dot >= 0 ? fileName.substring(dot) : ""));
        // An existing target is refused before renaming, so no file is overwritten. A failed
        // rename also returns false, and no database is changed.
        if (newFile.exists() || !oldFile.renameTo(newFile)) {
            return false;
        }
        String newPath = newFile.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        String[] args = {oldPath};
        ContentValues media = new ContentValues();
        media.put(MediaStore.Video.Media.DATA, newPath);
        media.put(MediaStore.Video.Media.TITLE, newName);
        // Rows are matched on the old path string, so it must equal the stored DATA and stream
        // values exactly.
        resolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, media, MediaStore.Video.Media.DATA + " = ?", args);
        ContentValues favorite = new ContentValues();
        favorite.put("stream", newPath);
        favorite.put("track_name", newName);
        resolver.update(MyProvider.favoriteUri, favorite, "stream = ?", args);
        // replace changes the entry only when this id is already in MyApp's map.
        MyApp.getInstance().itemMap.replace(either(item.trackId, item.id), newPath);
        context.sendBroadcast(new Intent(ACTION_UPDATE_MAIN_FAVORITE));
        return true;
    }

    /** Deletes the file and its media-store row; true when the file went. */
    public static boolean deleteFile(Context context, String category, String path) {
        // The media-store row is removed only after the file delete succeeds.
        if (!new File(path).delete()) {
            return false;
        }
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + " = ?", new String[]{path});
        return true;
    }

    /**
     * Counts matching table_favorite rows by querying only _id. A null cursor counts as 0, and
     * finally closes the cursor even if getCount throws.
     */
    private static int countFavorites(ContentResolver resolver, String selection, String... args) {
        Cursor cursor = resolver.query(MyProvider.favoriteUri, new String[]{"_id"}, selection, args, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Falls back only on null; an empty first string is returned as it is.
     */
    private static String either(String first, String second) {
        return first != null ? first : second;
    }
}
