// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): the handler that delivers listener notifications.
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class NotifierHandler extends Handler {

    public NotifierHandler(Looper looper) {
        super(looper);
    }
}
