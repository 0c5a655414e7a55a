// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): what is known of one client: its helper and that helper's resolution.
package unnamed;

public class ClientState {

    public Helper helper;

    public static class Helper {
        public Resolution resolution;
    }
}
