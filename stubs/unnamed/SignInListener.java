// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): told when a sign-in has finished.
package unnamed;

public interface SignInListener {
    void onSignInComplete();
}
