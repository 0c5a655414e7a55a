/*
 * Base request callback whose methods do nothing; subclasses override onSuccess or onFailure as
 * needed.
 */
package unnamed;

public class ResponseCallback {

    ResponseCallback() {
    }

    public void onSuccess(String response) {
    }

    public void onFailure(int statusCode, String response, Throwable throwable) {
    }
}
