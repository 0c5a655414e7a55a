// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): notifies one listener.
package unnamed;

public interface ListenerNotifier<L> {
    void notifyListener(L listener);
}
