package app.braleria.xxvideoplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.SimpleCursorAdapter;

/**
 * Base class for media fragments, which have CursorAdapter
 */
public abstract class BaseMedia extends BaseFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    protected AbsListView listView;

    protected SimpleCursorAdapter cursorAdapter;

    /**
     * A null result is ignored so the list keeps its previous rows. swapCursor does not close the
     * old cursor, which stays owned by the loader.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (cursorAdapter != null && data != null) {
            cursorAdapter.swapCursor(data);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The id of the loader that this fragment's view started; a new view starts one under a new id.
     */
    private int viewLoaderId;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        viewLoaderId = id;
        return createCursorLoader();
    }

    /**
     * The loader goes with the view, so no old loader keeps its cursor open or calls this fragment.
     */
    @Override
    public void onDestroyView() {
        getActivity().getLoaderManager().destroyLoader(viewLoaderId);
        super.onDestroyView();
    }

    /**
     * Drops the adapter's reference before the loader closes the cursor, so the list never reads a
     * closed cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (cursorAdapter != null) {
            cursorAdapter.swapCursor(null);
        }
    }

    /**
     * Every loader id this fragment handles gets a loader from here.
     */
    abstract protected Loader<Cursor> createCursorLoader();
}
