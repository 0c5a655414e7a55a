package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The entries of the folders spinner and of the playlists spinner.
 */
public class PlaylistSpinnerAdapter extends ArrayAdapter<String> {

    public enum SpinnerMode {
        CATEGORIES, FAVORITES
    }

    public final SpinnerMode mode;

    public PlaylistSpinnerAdapter(Context context, String[] items, SpinnerMode mode) {
        super(context, android.R.layout.simple_spinner_item, items);
        this.mode = mode;
    }
}
