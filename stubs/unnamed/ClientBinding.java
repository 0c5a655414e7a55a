// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): binds a client type to its options.
package unnamed;

public class ClientBinding<A, B> {
}
