/*
 * Shows a spinner of categories loaded in the background and swaps in a MediaByCategory fragment
 * for whichever entry is picked. onCreateView starts the loader, and the loader callbacks fill the
 * spinner once the set of names arrives. Each selection stores its position in preferences, and
 * the next load restores it.
 */
package app.braleria.xxvideoplayer.fragment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashSet;

import unnamed.CategoriesLoader;
import unnamed.PlaybackHelper;
import unnamed.PlaylistSpinnerAdapter;

/**
 * Fragment which add media fragments to the layout.
 */
public class MainCategories extends BaseFragment {

    /**
     * A fixed id, so initLoader reuses an existing loader of this id across view recreations
     * instead of adding another.
     */
    private static final int loaderId = "MainCategories".hashCode();

    private Spinner spinner;

    private ArrayAdapter<String> categoryAdapter;

    private HashSet<String> folders = new HashSet<>();

    public MainCategories() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        final View view = inflater.inflate(2131492936, parent, false);
        spinner = view.findViewById(2131296614);
        // forceLoad makes the loader fetch again each time the view is created, even when
        // initLoader hands back an existing loader; the saved state bundle goes in as loader
        // arguments, but onCreateLoader ignores it.
        getActivity()
                .getLoaderManager()
                .initLoader(loaderId, savedInstanceState, loaderCallbacks) // onCreateLoader
                .forceLoad();
        return view;
    }

    private LoaderManager.LoaderCallbacks<HashSet<String>> loaderCallbacks
            = new LoaderManager.LoaderCallbacks<HashSet<String>>() {

        @Override
        public Loader<HashSet<String>> onCreateLoader(int codeId, Bundle bundle) {
            Context context = getActivity().getApplicationContext();
            // Both constructor arguments are the application context, not the activity.
            return new CategoriesLoader(context, context);
        }

        @Override
        public void onLoadFinished(Loader<HashSet<String>> loader, HashSet<String> data) {
            // A null result leaves the spinner untouched.
            if (data != null) {
                folders = data;
                ArrayList<String> items = new ArrayList<>();
                // Position 0 always holds this string resource entry; the set's names follow in
                // HashSet iteration order, which is not sorted and may differ between loads.
                items.add(getString(2131689505));
                for (String value : data) {
                    items.add(value);
                }

                categoryAdapter = new PlaylistSpinnerAdapter(getActivity(),
                        items.toArray(new String[0]), PlaylistSpinnerAdapter.SpinnerMode.CATEGORIES);
                // Specify the layout to use when the list of choices appears
                categoryAdapter.setDropDownViewResource(2131492974);
                // Apply the adapter to the spinner
                spinner.setAdapter(categoryAdapter);

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                        // The selected label, the fixed first entry included, goes as is to
                        // MediaByCategory.newInstance.
                        String categoryName = (String) parent.getItemAtPosition(position);
                        replaceFragment(MediaByCategory.newInstance(categoryName));
                        // Only the index is stored, not the name, so on the next load it refers to
                        // whatever entry sits there in that load's order.
                        PlaybackHelper.putIntPreference(getActivity(),
                                "SPINNER_POSITION_CATEGORIES", position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                int spinnerPos = PlaybackHelper.getIntPreference(getActivity(),
                        "SPINNER_POSITION_CATEGORIES", 0);
                // Falls back to the first entry when the stored index no longer fits; e.g. a
                // stored 5 with three names plus the fixed entry, count 4, selects 0. The listener
                // is attached first so this selection opens its category.
                if (spinnerPos < categoryAdapter.getCount()) {
                    spinner.setSelection(spinnerPos);
                } else {
                    spinner.setSelection(0);
                }
            }
        } // ~onLoadFinished

        @Override
        public void onLoaderReset(Loader<HashSet<String>> hashSetLoader) {
        }

    }; // ~loaderCallbacks
}
