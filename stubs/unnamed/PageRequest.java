// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): asks for one page of results.
package unnamed;

public class PageRequest {
    public int pageToken;
}
