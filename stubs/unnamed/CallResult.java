// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): the result of an API call.
package unnamed;

public interface CallResult {
}
