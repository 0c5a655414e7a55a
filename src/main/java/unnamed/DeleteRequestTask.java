/*
 * Runnable that calls Utils.sendRequest on a stored URL with no method and no body, reporting to
 * the stored callback.
 */
package unnamed;

public final class DeleteRequestTask implements Runnable {
    private String url;
    private ResponseCallback callback;

    public DeleteRequestTask(String url, ResponseCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public final void run() {
        Utils.sendRequest(this.url, null, null, this.callback);
    }
}
