// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): created with each API client; it needs nothing from it here.
package unnamed;

public class ClientCompanion {

    public ClientCompanion(ApiClientImpl<?> impl) {
    }
}
