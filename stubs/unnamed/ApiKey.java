// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): the key under which an API's connection result is kept.
package unnamed;

public class ApiKey<O> {

    public final ApiSpec<O> api;

    public ApiKey(ApiSpec<O> api) {
        this.api = api;
    }
}
