// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): connects API clients; here every client connects at once.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every client passed to connect is reported as connected at once and without any attempt, whereas
 * Google's API manager connects each client and can report a failure.
 */
public class ApiManager {

    public Context context;
    public final Map<ApiKey<?>, ClientState> clientStates = new HashMap<>();
    public final AtomicInteger requestCounter = new AtomicInteger();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public void prepare() {
        requestCounter.incrementAndGet();
    }

    public Pending connect(Collection<? extends ApiInstance<?>> instances) {
        Map<ApiKey<?>, ConnectResult> results = new HashMap<>();
        for (ApiInstance<?> instance : instances) {
            results.put(instance.apiKey, ConnectResult.SUCCESS);
        }
        return new Pending(results);
    }

    public interface Completion {
        void onComplete(Map<ApiKey<?>, ConnectResult> results);
    }

    public static class Pending {
        private final Map<ApiKey<?>, ConnectResult> results;

        Pending(Map<ApiKey<?>, ConnectResult> results) {
            this.results = results;
        }

        public void whenComplete(Executor executor, final Completion completion) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    completion.onComplete(results);
                }
            });
        }
    }
}
