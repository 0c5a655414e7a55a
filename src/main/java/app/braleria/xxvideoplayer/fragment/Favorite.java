/*
 * Lists the tracks stored for one playlist and plays a track when it is tapped. onCreate reads the
 * playlist name from the arguments, onCreateView builds a CursorTrackAdapter with no cursor and
 * starts a loader, and createCursorLoader queries the favorites content URI for that playlist's
 * rows. DBFragment then swaps the loaded cursor into the adapter and destroys the loader along
 * with the view.
 */
package app.braleria.xxvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import app.braleria.xxvideoplayer.db.MyProvider;

import unnamed.CacheItem;
import unnamed.CursorTrackAdapter;
import unnamed.PlaybackHelper;

/**
 * Fragment which lists the entries of the playlist named in its arguments.
 */
public class Favorite extends DBFragment {

    /**
     * Shared by every instance and bumped on each view creation, so each new view gets an id no
     * earlier view used; it starts at the string's hash code.
     */
    private static int loaderId = "Favorite".hashCode();

    private AbsListView listView;

    private String playlistName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Stays null when no arguments were given; it has to be set here because onCreateView,
            // which runs later, uses it for the adapter and the query.
            playlistName = args.getString("EXTRA_PLAYLIST_NAME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResource(), container, false);
        listView = view.findViewById(2131296407);

        // Maps the track_name column onto the title view of each row.
        String[] from = new String[]{"track_name"};
        int[] to = new int[]{android.support.v4.R.id.title};

        // Create empty adapter we will use to display the loaded data.
        cursorAdapter = new CursorTrackAdapter(getActivity(), 2131492968, null, from, to,
                playlistName);

        // The adapter is attached before the loader starts, so onLoadFinished finds it to swap the
        // cursor into; restartLoader then receives the current id and the counter increments
        // afterward, e.g. N for this view and N+1 for the next.
        listView.setAdapter(cursorAdapter);
        // Start a loader under a new id.
        getActivity().getLoaderManager().restartLoader(loaderId++, null, this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Play track here on item click
                Cursor cursor = (Cursor) parent
                        .getItemAtPosition(position);

                // Builds an item from the clicked row; a tap on an item not marked available does
                // nothing.
                CacheItem item = PlaybackHelper.itemFromCursor(cursor);
                if (item.available) {
                    PlaybackHelper.playItem(getActivity(), item);
                }
            }
        });

        return view;
    }

    @Override
    protected final Loader<Cursor> createCursorLoader() {
        // Matches only rows whose playlist_name equals this fragment's playlist, passed as a bound
        // argument; the null sortOrder leaves ordering to the provider.
        String selection = "playlist_name = ?";
        String[] selectionArgs = {playlistName};
        String sortOrder = null;
        return new CursorLoader(getActivity(),
                MyProvider.favoriteUri, null, selection, selectionArgs, sortOrder);
    }
}
