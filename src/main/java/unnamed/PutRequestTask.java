/*
 * Runnable that sends a stored JSON body to a stored URL as PUT through Utils.sendRequest, with
 * the outcome going to the stored callback.
 */
package unnamed;

import org.json.JSONObject;

public final class PutRequestTask implements Runnable {
    private String url;
    private JSONObject body;
    private ResponseCallback callback;

    public PutRequestTask(String url, JSONObject body, ResponseCallback callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    public final void run() {
        Utils.sendRequest(this.url, "PUT", this.body, this.callback);
    }
}
