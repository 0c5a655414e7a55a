/*
 * Lists the media store's external videos by title, either for one folder (bucket display name) or
 * for every folder when the category equals the string resource tested in createCursorLoader.
 * newInstance puts the category in the arguments. onCreateView reads it before restarting the
 * loader, because createCursorLoader needs it. restartLoader registers this fragment as the loader
 * callbacks, and the resulting cursor feeds cursorAdapter. A tap plays through
 * openVideoFromCursor. A long press turns the row into a CacheItem and sends it to
 * XX_MenuActivity.
 */
package app.braleria.xxvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;

import app.braleria.xxvideoplayer.XX_MenuActivity;

import unnamed.PlaybackHelper;

/**
 * The videos of one folder, or of every folder for the spinner's first entry. A tap plays, a
 * long press opens the item menu.
 */
public class MediaByCategory extends BaseMedia {

    /**
     * Static and incremented on each restart, so each onCreateView asks the activity's shared
     * loader manager for an id not used by earlier calls in this process.
     */
    private static int loaderId = "MediaByCategory".hashCode();

    private String category;

    /** Returns null for a null category. */
    public static MediaByCategory newInstance(String category) {
        if (category == null) {
            return null;
        }
        MediaByCategory fragment = new MediaByCategory();
        Bundle args = new Bundle();
        args.putString("EXTRA_CATEGORY", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before restartLoader below, because createCursorLoader reads it.
        category = getArguments().getString("EXTRA_CATEGORY");
        View view = inflater.inflate(getLayoutResource(), container, false);
        listView = view.findViewById(2131296407);
        cursorAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, null,
                new String[]{MediaStore.Video.Media.TITLE}, new int[]{android.R.id.text1}, 0);
        listView.setAdapter(cursorAdapter);
        getActivity().getLoaderManager().restartLoader(loaderId++, null, this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // On a cursor adapter, getItemAtPosition returns the cursor moved to that row.
                openVideoFromCursor(getActivity(), (Cursor) parent.getItemAtPosition(position), position, true);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                // The cursor is still on the long-pressed row, so itemFromMediaCursor reads that
                // video's columns.
                startActivity(new Intent(getActivity(), XX_MenuActivity.class)
                        .putExtra("EXTRA_TRACK", PlaybackHelper.itemFromMediaCursor(cursor)));
                return true;
            }
        });
        return view;
    }

    @Override
    protected Loader<Cursor> createCursorLoader() {
        String selection = null;
        String[] selectionArgs = null;
        // For the category equal to that resource string, selection stays null and every video is
        // listed. Any other category filters on the exact bucket name, which is passed as an
        // argument and not joined into the SQL.
        if (!category.equals(getString(2131689505))) {
            selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            selectionArgs = new String[]{category};
        }
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                selection, selectionArgs, MediaStore.Video.Media.TITLE);
    }
}
