// Stand-in for the device's media store (authority "media",
// MediaStore.Video.Media.EXTERNAL_CONTENT_URI): scan(folder) puts the video files under a folder
// into an in-memory SQLite table with the columns the app reads, and query, update and delete run
// real SQL on it. The start example and the tests register it; the app's manifest does not.
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/**
 * Holds the video table in an in-memory SQLite database that onCreate must create before any other
 * call.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".mkv", ".avi", ".3gp", ".webm", ".mov"};

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Duration, width and height stay 0, unlike the real media store, which reads them from
        // each file.
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, title TEXT, "
                + "bucket_id TEXT, bucket_display_name TEXT, duration INTEGER DEFAULT 0, date_added INTEGER, "
                + "width INTEGER DEFAULT 0, height INTEGER DEFAULT 0)");
        return true;
    }

    /** Adds every video file under folder, one row each; the bucket is the file's own folder. */
    public void scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
            } else if (isVideo(file.getName())) {
                String name = file.getName();
                File bucket = file.getParentFile();
                ContentValues values = new ContentValues();
                values.put("_data", file.getAbsolutePath());
                values.put("title", name.substring(0, name.lastIndexOf('.')));
                values.put("bucket_id", String.valueOf(bucket.getAbsolutePath().hashCode()));
                values.put("bucket_display_name", bucket.getName());
                values.put("date_added", file.lastModified() / 1000);
                db.insertWithOnConflict("video", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }

    private static boolean isVideo(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : VIDEO_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored, so an item uri still queries the whole table, unlike the real media
        // store.
        Cursor cursor = db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update("video", values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete("video", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the media store is filled by scan");
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/video";
    }
}
