/*
 * Copies each track_id and stream pair from the favourite table into MyApp's itemMap when
 * constructed. The query skips rows where either column is null, and putIfAbsent keeps any value
 * the map already holds for that track_id.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import app.braleria.xxvideoplayer.app.MyApp;
import app.braleria.xxvideoplayer.db.MyProvider;

/**
 * Fills MyApp's favourite ids from table_favorite, so that they outlive a restart.
 */
public class StorageHelper {

    public StorageHelper(Context context) {
        Cursor cursor = context.getContentResolver().query(MyProvider.favoriteUri,
                new String[]{"track_id", "stream"}, "track_id IS NOT NULL AND stream IS NOT NULL", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MyApp.getInstance().itemMap.putIfAbsent(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        }
    }
}
