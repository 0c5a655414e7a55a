/*
 * Keeps itemIds in step with the rows shown: the constructor copies each _id from the cursor in
 * cursor order, and each drop moves the same entry the parent moved.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;

import java.util.LinkedList;

/**
 * The rows of the reorder dialog; itemIds holds their _id values in the order left by dragging.
 */
public class PlaylistItemAdapter extends SimpleDragSortCursorAdapter {

    public final LinkedList<String> itemIds = new LinkedList<>();

    public PlaylistItemAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
        if (cursor != null && cursor.moveToFirst()) {
            int column = cursor.getColumnIndex("_id");
            do {
                itemIds.add(cursor.getString(column));
            } while (cursor.moveToNext());
        }
    }

    @Override
    public void drop(int from, int to) {
        super.drop(from, to);
        // Removing first, then inserting at to: ids [a,b,c] with drop(0,2) become [b,c], then
        // [b,c,a].
        itemIds.add(to, itemIds.remove(from));
    }
}
