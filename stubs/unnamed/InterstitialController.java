// Stand-in for the interstitial ad service: load reports onAdLoaded and show reports onAdClosed,
// each on the main thread; no ad is fetched or drawn.
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialController {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialCallback callback;

    public InterstitialController(Activity activity) {
    }

    public void setPlacementId(String placementId) {
    }

    public void setCallback(InterstitialCallback callback) {
        this.callback = callback;
    }

    public void load(AdRequestConfig config) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdClosed();
                }
            }
        });
    }
}
