// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): what a connection to several API clients offers.
package unnamed;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public interface ClientConnection {
    <A extends ApiSpec.Client, R extends CallResult, T extends ApiCall<R, A>> T enqueue(T call);

    <A extends ApiSpec.Client, T extends ApiCall<? extends CallResult, A>> T execute(T call);

    void connect();

    ConnectResult blockingConnect();

    void disconnect();

    boolean isConnected();

    boolean maybeSignIn(SignInListener signInListener);

    void maybeSignOut();

    void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
}
