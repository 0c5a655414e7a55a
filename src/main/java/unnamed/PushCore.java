package unnamed;

import android.util.Log;

import org.json.JSONArray;

/**
 * Logging and payload handling of the push helpers.
 */
public final class PushCore {

    static final String TAG = "PushCore";

    public enum LogLevel {
        DEBUG, ERROR
    }

    private PushCore() {
    }

    public static void log(LogLevel level, String message) {
        if (level == LogLevel.ERROR) {
            Log.e(TAG, message);
        } else {
            Log.d(TAG, message);
        }
    }

    /** Hands each payload to the log; nothing in the app takes payloads further. */
    public static void handlePayloads(JSONArray payloads, boolean opened, boolean fromAlert) {
        for (int i = 0; i < payloads.length(); i++) {
            log(LogLevel.DEBUG, payloads.opt(i).toString());
        }
    }
}
