// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): the connection's listener: tracks calls, holds the validated scopes.
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ClientCore {

    public final CallTracker callTracker = new CallTracker();
    public Set<Scope> validatedScopes;

    public void onConnected(Bundle connectionHint) {
    }

    public static class CallTracker {
        public final List<ApiCall<?, ?>> tracked = new ArrayList<>();

        public void track(ApiCall<?, ?> call) {
            tracked.add(call);
        }
    }
}
