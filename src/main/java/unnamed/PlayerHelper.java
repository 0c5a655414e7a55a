package unnamed;

import android.app.Activity;

/**
 * Belongs to one player activity, which implements Listener.
 */
public class PlayerHelper {

    private final Activity activity;

    public PlayerHelper(Activity activity) {
        this.activity = activity;
    }

    public interface Listener {
    }
}
