// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): one registered API client; the calls handed to it are kept in calls.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ApiInstance<C extends ApiSpec.Client> {

    public final ApiSpec<?> api;
    public final ApiKey<?> apiKey;
    public final C client;
    public final List<ApiCall<?, ?>> calls = new ArrayList<>();

    public <O> ApiInstance(ApiSpec<O> api, C client) {
        this.api = api;
        this.apiKey = new ApiKey<>(api);
        this.client = client;
    }

    public <T extends ApiCall<?, ?>> T enqueue(T call) {
        calls.add(call);
        return call;
    }

    public <T extends ApiCall<?, ?>> T execute(T call) {
        calls.add(call);
        return call;
    }
}
