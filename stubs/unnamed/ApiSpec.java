// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): one API, named by its client key.
package unnamed;

public class ApiSpec<O> {

    private final ClientKey<?> clientKey;

    public ApiSpec(ClientKey<?> clientKey) {
        this.clientKey = clientKey;
    }

    public ClientKey<?> getClientKey() {
        return clientKey;
    }

    public interface Options {
        interface NotRequired extends Options {
        }
    }

    public static class ClientKey<C extends Client> {
    }

    public interface Client {
        boolean requiresServices();
    }
}
