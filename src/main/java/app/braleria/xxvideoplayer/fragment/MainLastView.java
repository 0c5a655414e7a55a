/*
 * Lists recently viewed videos from the device's video store, in the order they were last viewed.
 * createCursorLoader reads the stored track ids from the provider, newest first, then builds a
 * loader over the media store limited to those ids. onCreateView attaches the adapter, starts the
 * loader with this fragment as its callbacks, and opens the tapped video through
 * openVideoFromCursor.
 */
package app.braleria.xxvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import app.braleria.xxvideoplayer.db.MyProvider;

import unnamed.LastViewAdapter;

public class MainLastView extends DBFragment
{
    /**
     * The starting value comes from the class name's hash; onCreateView increments it after each
     * use, so every view creation restarts the loader under a new id.
     */
    private static int LOADER_ID = "MainLastView".hashCode();

    private AbsListView listView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(this.getLayoutResource(), container, false);
        this.listView = view.findViewById(2131296407);
        final String[] from = { "title" };
        final int[] to = { R.id.title };
        // The adapter starts with no cursor; the loader supplies the rows later.
        this.cursorAdapter = new LastViewAdapter(this.getActivity(), 2131492968, null, from, to);
        this.listView.setAdapter(this.cursorAdapter);
        this.getActivity().getLoaderManager().restartLoader(MainLastView.LOADER_ID++, null, this);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(final AdapterView<?> adapterView, final View itemView, final int position, final long id) {
                MainLastView.this.openVideoFromCursor(MainLastView.this.getActivity(), (Cursor) adapterView.getItemAtPosition(position), position, false);
            }
        });
        return view;
    }

    @Override
    protected final Loader<Cursor> createCursorLoader() {
        final StringBuilder sb = new StringBuilder();
        final Cursor cursor = this.getActivity().getContentResolver().query(MyProvider.lastViewUri, null, null, null, "date_added DESC");
        // Collect the ids of recently viewed videos, newest first
        if (cursor != null && cursor.moveToFirst()) {
            do {
                sb.append(cursor.getString(cursor.getColumnIndex("track_id")));
                // Commas go only between ids. For example, three rows with ids 5, 9 and 2 give
                // '5,9,2'.
                if (!cursor.isLast()) {
                    sb.append(",");
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // The IN clause only filters; the rows are sorted by each id's place in the list collected
        // above, which the sort order's one parameter holds between commas.
        return new CursorLoader(this.getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_id IN (" + sb.toString() + ")", new String[] { "," + sb + "," }, "instr(?, ',' || _id || ',')");
    }
}
