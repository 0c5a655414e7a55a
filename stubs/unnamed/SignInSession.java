// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): a signed-in session that holds a token.
package unnamed;

public class SignInSession {

    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
