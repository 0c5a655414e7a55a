// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): the required scopes and the optional APIs of a connection.
package unnamed;

import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ClientConfig {
    public final Set<Scope> requiredScopes = new HashSet<>();
    public final Map<ApiSpec<?>, ApiClientImpl<?>> optionalApis = new HashMap<>();
}
