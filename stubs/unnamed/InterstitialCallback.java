// Stand-in for the interstitial ad service: told when an ad has loaded and when it is closed.
package unnamed;

public abstract class InterstitialCallback {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
