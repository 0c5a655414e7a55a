// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): one item of a result list.
package unnamed;

public class ResultItem {
}
