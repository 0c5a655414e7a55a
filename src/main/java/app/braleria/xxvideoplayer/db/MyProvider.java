/*
 * Exposes three SQLite tables through a content provider: playlists, favorite tracks and recently
 * viewed tracks. A UriMatcher gives each table two codes: an odd one for the whole table and the
 * following even one for a single row, with a numeric id appended. Each operation first turns the
 * code into a table name and, for row URIs, an extra id condition. It then runs against the
 * database from the shared DatabaseHelper and notifies observers of the URI it was given. Query
 * cursors register on their URI, so they are told when a write through this provider touches it.
 */
package app.braleria.xxvideoplayer.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class MyProvider extends ContentProvider {

    /**
     * Built in onCreate. Each operation asks it for the database, which is opened, or created, on
     * first use.
     */
    private DatabaseHelper dbHelper;

    /**
     * The trailing slash lets the table URIs below be built by plain concatenation.
     */
    private static Uri authorityUri = Uri.parse("content://app.braleria.xxvideoplayer.authorities_my_provider/");
    public static final Uri playlistUri = Uri.parse(authorityUri + "table_playlist");
    public static final Uri favoriteUri = Uri.parse(authorityUri + "table_favorite");
    public static final Uri lastViewUri = Uri.parse(authorityUri + "table_last_view");

    /**
     * "#" matches only digits, so an id taken from a row URI is numeric when it is spliced into
     * SQL below.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("app.braleria.xxvideoplayer.authorities_my_provider", "table_favorite", 1);
        uriMatcher.addURI("app.braleria.xxvideoplayer.authorities_my_provider", "table_favorite/#", 2);
        uriMatcher.addURI("app.braleria.xxvideoplayer.authorities_my_provider", "table_playlist", 3);
        uriMatcher.addURI("app.braleria.xxvideoplayer.authorities_my_provider", "table_playlist/#", 4);
        uriMatcher.addURI("app.braleria.xxvideoplayer.authorities_my_provider", "table_last_view", 5);
        uriMatcher.addURI("app.braleria.xxvideoplayer.authorities_my_provider", "table_last_view/#", 6);
    }

    @Override
    public String getType(Uri uri) {
        // Table URIs report the dir cursor type and row URIs the item type. Any other URI throws.
        switch (uriMatcher.match(uri)) {
            case 1:
                return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.exampledev.all_favorite";
            case 2:
                return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.exampledev.single_favorite";
            case 3:
                return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.exampledev.all_playlist";
            case 4:
                return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.exampledev.single_playlist";
            case 5:
                return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.exampledev.all_last_view";
            case 6:
                return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.exampledev.single_last_view";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        String id;
        String table;

        // Row URIs AND their id onto any caller selection. Favorite and last-view rows are matched
        // on track_id, playlist rows on _id. For example, table_favorite/42 with the selection
        // "type = ?" deletes rows where type = ? AND track_id = 42.
        switch (uriMatcher.match(uri)) {
            case 1:
                table = "table_favorite";
                break;
            case 2:
                table = "table_favorite";
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "track_id = " + id;
                } else {
                    selection = selection + " AND track_id = " + id;
                }
                break;
            case 3:
                table = "table_playlist";
                break;
            case 4:
                table = "table_playlist";
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id = " + id;
                } else {
                    selection = selection + " AND _id = " + id;
                }
                break;
            case 5:
                table = "table_last_view";
                break;
            case 6:
                table = "table_last_view";
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "track_id = " + id;
                } else {
                    selection = selection + " AND track_id = " + id;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // A null selection on a table URI deletes every row of that table, and count is the number
        // of rows removed.
        count = db.delete(table, selection, selectionArgs);
        // notify registered observers
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public boolean onCreate() {
        Log.d("AppProvider", "on create DB");
        // Only the helper is created here; the database file is not opened until the first
        // operation needs it.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // Null values are refused before the URI is matched or the database is opened.
        if (contentValues == null) {
            throw new NullPointerException();
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String table;

        // A row URI inserts into the same table as its table URI. The id in its path is ignored
        // and SQLite assigns a new _id.
        switch (uriMatcher.match(uri)) {
            case 1:
                table = "table_favorite";
                break;
            case 2:
                table = "table_favorite";
                break;
            case 3:
                table = "table_playlist";
                break;
            case 4:
                table = "table_playlist";
                break;
            case 5:
                table = "table_last_view";
                break;
            case 6:
                table = "table_last_view";
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }

        Uri returnUri = null;
        long rowId = db.insert(table, null, contentValues);
        // insert returns -1 on failure, for example when a playlist_name already exists. In that
        // case the method returns null and sends no notification.
        if (rowId > 0) {
            // The returned URI is built from the table name rather than the request, so inserting
            // through table_playlist/7 still yields table_playlist/ followed by the new id.
            returnUri = ContentUris.withAppendedId(Uri.parse(authorityUri + table), rowId);
            getContext().getContentResolver().notifyChange(uri, null); // notify observers
            Log.i("AppProvider", "INSERTED");
        } else {
            Log.i("AppProvider", "NOT INSERTED");
        }
        return returnUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String table;
        // Row URIs filter on _id in all three tables here, while delete matches favorite and
        // last-view rows on track_id.
        switch (uriMatcher.match(uri)) {
            case 1:
                table = "table_favorite";
                break;
            case 2:
                table = "table_favorite";
                // The builder ANDs this condition with the caller's selection, so both must hold.
                queryBuilder.appendWhere("_id =" + uri.getLastPathSegment());
                break;
            case 3:
                table = "table_playlist";
                break;
            case 4:
                table = "table_playlist";
                queryBuilder.appendWhere("_id =" + uri.getLastPathSegment());
                break;
            case 5:
                table = "table_last_view";
                break;
            case 6:
                table = "table_last_view";
                queryBuilder.appendWhere("_id =" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        Log.i("query", table);
        // The selection and its arguments are logged only when both are given.
        if (selection != null && selectionArgs != null) {
            Log.i("query", selection);
            Log.i("query", Arrays.toString(selectionArgs));
        }
        queryBuilder.setTables(table);
        Cursor cursor = queryBuilder.query(dbHelper.getReadableDatabase(),
                projection, selection, selectionArgs, null, null, sortOrder);
        // Registering on the request URI lets a notifyChange from insert, update or delete on that
        // URI, or on a row URI beneath it, reach this cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int count;
        String id;
        // Defaults to the favorite table. Codes 1 and 2 rely on this default, since only the other
        // cases set a table.
        String table = "table_favorite";

        switch (uriMatcher.match(uri)) {
            case 1:
                // all
                break;
            case 2:
                // For example, table_favorite/9 with no selection updates the rows whose track_id
                // is 9.
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    // Favorite item updates match track_id, and playlist and last-view items
                    // match _id.
                    selection = "track_id = " + id;
                } else {
                    selection = selection + " AND track_id = " + id;
                }
                break;
            case 3:
                table = "table_playlist";
                break;
            case 4:
                table = "table_playlist";
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id = " + id;
                } else {
                    selection = selection + " AND _id = " + id;
                }
                break;
            case 5:
                table = "table_last_view";
                break;
            case 6:
                table = "table_last_view";
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = " _id = " + id;
                } else {
                    selection = selection + " AND _id = " + id;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A row that would break a UNIQUE column, such as a playlist renamed to another's name, is
        // left as it is.
        count = db.updateWithOnConflict(table, contentValues, selection, selectionArgs, SQLiteDatabase.CONFLICT_IGNORE);

        // Observers are notified even when count is zero.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    // helper SQLite database
    static final class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // The database file is at version 1. Raising this number makes the helper call
            // onUpgrade on the next open.
            super(context, "db_watch_video", null, 1);
        }

        // creating tables
        @Override
        public final void onCreate(SQLiteDatabase db) {
            // playlist_name is UNIQUE, so a duplicate name makes insert fail and update skip the
            // row.
            db.execSQL("CREATE TABLE IF NOT EXISTS table_playlist ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "playlist_name VARCHAR UNIQUE);");
            // A favorite row points to its playlist by name rather than by _id. SQLite fills
            // date_added when it is left out.
            db.execSQL("CREATE TABLE IF NOT EXISTS table_favorite ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "position_video INTEGER DEFAULT 0, "
                    + "position_playlist INTEGER DEFAULT 0, "
                    + "other VARCHAR, "
                    + "playlist_name VARCHAR, "
                    + "type VARCHAR, "
                    + "channel_id VARCHAR, "
                    + "channel_title VARCHAR, "
                    + "track_id VARCHAR, "
                    + "track_name VARCHAR, "
                    + "track_duration VARCHAR, "
                    + "stream VARCHAR, "
                    + "artwork VARCHAR, "
                    + "publishedAt VARCHAR, "
                    + "date_added DATETIME DEFAULT CURRENT_TIMESTAMP);");
            // A last-view row keeps only a track id, a free-form column and the time it was added.
            db.execSQL("CREATE TABLE IF NOT EXISTS table_last_view ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "other VARCHAR, "
                    + "track_id VARCHAR, "
                    + "date_added DATETIME DEFAULT CURRENT_TIMESTAMP);");
        }

        // on version update will call the method
        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("AppProvider", "on upgrade table");
            // Every CREATE uses IF NOT EXISTS, so this adds only the tables that are missing.
            // Existing tables keep their columns and rows.
            onCreate(db);
        }
    }
}
