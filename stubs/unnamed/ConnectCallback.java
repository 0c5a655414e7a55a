// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): stores the connection results and runs the calls queued before them.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ConnectCallback implements ApiManager.Completion {

    private final ApiClientImpl<?> impl;

    public ConnectCallback(ApiClientImpl<?> impl) {
        this.impl = impl;
    }

    @Override
    public void onComplete(Map<ApiKey<?>, ConnectResult> results) {
        impl.lock.lock();
        try {
            if (!impl.started) {
                return;
            }
            impl.results = new HashMap<>(results);
            impl.connectionResult = ApiClientImpl.pickBestResult(impl);
            if (impl.connectionResult == null) {
                ApiClientImpl.flushPending(impl);
            }
            impl.condition.signalAll();
        } finally {
            impl.lock.unlock();
        }
    }
}
