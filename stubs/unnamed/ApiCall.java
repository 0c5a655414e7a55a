// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): one call to an API client, which can fail or be cancelled.
package unnamed;

import com.google.android.gms.common.api.Status;

public class ApiCall<R extends CallResult, A extends ApiSpec.Client> {

    public final ApiSpec.ClientKey<A> clientKey;
    public Status failure;
    public boolean canceled;
    public ResultListener<R> resultListener;

    public ApiCall(ApiSpec.ClientKey<A> clientKey) {
        this.clientKey = clientKey;
    }

    public void fail(Status status) {
        this.failure = status;
    }

    public void setResultListener(ResultListener<R> resultListener) {
        this.resultListener = resultListener;
    }

    public void cancel() {
        canceled = true;
    }

    public interface ResultListener<R extends CallResult> {
        void onResult(R result);
    }
}
