// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): the outcome of connecting one API client; error code 0 is success.
package unnamed;

import android.app.PendingIntent;

public class ConnectResult {

    public static final ConnectResult SUCCESS = new ConnectResult(0);

    public final int errorCode;
    private final PendingIntent resolution;

    public ConnectResult(int errorCode) {
        this(errorCode, null);
    }

    public ConnectResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public boolean hasResolution() {
        return resolution != null;
    }
}
