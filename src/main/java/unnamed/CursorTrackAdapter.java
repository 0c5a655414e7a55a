/*
 * Binds table_favorite rows and wires each row's menu button to MenuActivitymain. A click rebuilds
 * a CacheItem from the adapter's current cursor, so the item reflects the row at the moment of the
 * click. It is sent together with EXTRA_IS_FAVORITE and this adapter's playlist name.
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
 * Rows of table_favorite; each row's menu icon opens the item menu for favourites.
 */
public class CursorTrackAdapter extends SimpleCursorAdapter {

    /**
     * Sent unchanged as EXTRA_PLAYLIST_NAME for every row this adapter binds.
     */
    private final String playlistName;

    public CursorTrackAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, String playlistName) {
        super(context, layout, cursor, from, to, 0);
        this.playlistName = playlistName;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // Rows are recycled, so the position is captured at bind time and the listener is set
        // again on every bind. On click, getCursor is moved back to this position, because the
        // cursor passed here goes on to other rows.
        final int position = cursor.getPosition();
        view.findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                Cursor row = getCursor();
                row.moveToPosition(position);
                CacheItem item = PlaybackHelper.itemFromCursor(row);
                context.startActivity(new Intent(context, MenuActivitymain.class)
                        .putExtra("EXTRA_TRACK", item)
                        .putExtra("EXTRA_IS_FAVORITE", true)
                        .putExtra("EXTRA_PLAYLIST_NAME", playlistName));
            }
        });
    }
}
