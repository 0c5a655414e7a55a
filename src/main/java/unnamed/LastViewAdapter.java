/*
 * Binds media-store rows of recently viewed videos. Each row's menu button opens MenuActivitymain
 * with that row as a CacheItem built by itemFromMediaCursor and flagged with EXTRA_FROM_LAST_VIEW.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;

import app.braleria.xxvideoplayer.MenuActivitymain;
import app.braleria.xxvideoplayer.R;

/**
 * Media-store rows of the recently viewed videos; each row's menu icon opens the item menu.
 */
public class LastViewAdapter extends SimpleCursorAdapter {

    public LastViewAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to) {
        super(context, layout, cursor, from, to, 0);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // Captured on each bind because views are reused. On click, the adapter's shared cursor is
        // moved back to this row before it is read.
        final int position = cursor.getPosition();
        view.findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                Cursor row = getCursor();
                row.moveToPosition(position);
                CacheItem item = PlaybackHelper.itemFromMediaCursor(row);
                context.startActivity(new Intent(context, MenuActivitymain.class)
                        .putExtra("EXTRA_TRACK", item)
                        .putExtra("EXTRA_FROM_LAST_VIEW", true));
            }
        });
    }
}
