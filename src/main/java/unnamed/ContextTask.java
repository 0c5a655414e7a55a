/*
 * Defers Utils.updateFromContext on a stored Context to whichever thread runs this task.
 */
package unnamed;

import android.content.Context;

public final class ContextTask implements Runnable {
    private Context context;

    public ContextTask(Context context) {
        this.context = context;
    }

    public final void run() {
        Utils.updateFromContext(this.context);
    }
}
