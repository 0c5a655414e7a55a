// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): stores the results of a sign-in unless cancelled, then tells the listener.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class SignInCallback implements ApiManager.Completion {

    private final ApiClientImpl<?> impl;
    private final SignInListener listener;
    private boolean canceled;

    public SignInCallback(ApiClientImpl<?> impl, SignInListener listener) {
        this.impl = impl;
        this.listener = listener;
    }

    public void cancel() {
        canceled = true;
    }

    @Override
    public void onComplete(Map<ApiKey<?>, ConnectResult> results) {
        if (canceled) {
            return;
        }
        impl.lock.lock();
        try {
            impl.pendingResults = new HashMap<>(results);
            if (impl.results != null) {
                impl.results.putAll(results);
            }
        } finally {
            impl.lock.unlock();
        }
        listener.onSignInComplete();
    }
}
