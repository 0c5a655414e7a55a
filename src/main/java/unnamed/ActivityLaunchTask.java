/*
 * Converts a stored Bundle to JSON and passes it, as a one-element array, to
 * PushCore.handlePayloads when run.
 */
package unnamed;

import android.os.Bundle;

import org.json.JSONArray;

public final class ActivityLaunchTask implements Runnable {
    private Bundle bundle;

    public ActivityLaunchTask(Bundle bundle) {
        this.bundle = bundle;
    }

    public final void run() {
        JSONArray reports = new JSONArray();

        reports.put(Utils.bundleToJson(this.bundle));
        PushCore.handlePayloads(reports, false, false);
    }
}
