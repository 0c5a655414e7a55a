// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): tells whether an error code can be resolved by the user.
package unnamed;

public interface AvailabilityChecker {
    boolean isResolvable(int errorCode);
}
