/*
 * Runs on the loader's background thread and collects the distinct folder names of all videos in
 * the external media store. Null names are dropped, and the set removes duplicates, so each folder
 * appears once and in no particular order.
 */
package unnamed;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashSet;

/**
 * Loads the folder names (bucket_display_name) of the media store's videos.
 */
public class CategoriesLoader extends AsyncTaskLoader<HashSet<String>> {

    /**
     * The query runs through this context's content resolver, not through the loader's own
     * context.
     */
    private final Context appContext;

    public CategoriesLoader(Context context, Context appContext) {
        super(context);
        this.appContext = appContext;
    }

    @Override
    public HashSet<String> loadInBackground() {
        HashSet<String> folders = new HashSet<>();
        Cursor cursor = appContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.BUCKET_DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String folder = cursor.getString(0);
                if (folder != null) {
                    folders.add(folder);
                }
            }
            cursor.close();
        }
        return folders;
    }
}
