package app.braleria.xxvideoplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

/**
 * Base class for Fragments with CursorAdapter form database
 */
public abstract class DBFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    protected SimpleCursorAdapter cursorAdapter;

    /**
     * A null result is ignored and the previous rows stay. The replaced cursor is not closed here
     * because the loader owns it.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (cursorAdapter != null && data != null) {
            cursorAdapter.swapCursor(data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not kept across configuration changes, so subclasses rebuild their
        // fields from arguments in onCreate.
        setRetainInstance(false);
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
     * Releases the cursor before the loader closes it.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (cursorAdapter != null) {
            cursorAdapter.swapCursor(null);
        }
    }

    abstract protected Loader<Cursor> createCursorLoader();
}
