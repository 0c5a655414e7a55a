// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): the handler that delivers listener
// notifications; message 1 hands its notifier to the client's checkNotifyTarget.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class NotifierHandler extends Handler {

    private final ApiClientImpl<?> client;

    public NotifierHandler(ApiClientImpl<?> client, Looper looper) {
        super(looper);
        this.client = client;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void handleMessage(Message message) {
        if (message.what == 1) {
            ((ApiClientImpl) client).checkNotifyTarget((ListenerNotifier) message.obj);
        }
    }
}
