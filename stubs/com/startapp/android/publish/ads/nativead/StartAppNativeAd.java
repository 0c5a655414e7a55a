// Stand-in for the StartApp ads SDK: loadAd delivers the requested number of placeholder ads
// (a title and a plain bitmap) to the listener on the main thread.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

public class StartAppNativeAd extends Ad {

    /** Edge in pixels of the placeholder image for primary image sizes 0, 1, 2 and 3. */
    private static final int[] IMAGE_SIZES = {72, 100, 150, 340};

    private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<>();

    public StartAppNativeAd(Context context) {
    }

    public boolean loadAd(final NativeAdPreferences preferences, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                nativeAds.clear();
                int size = IMAGE_SIZES[Math.max(0, Math.min(preferences.primaryImageSize, IMAGE_SIZES.length - 1))];
                for (int i = 1; i <= preferences.adsNumber; i++) {
                    Bitmap image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    image.eraseColor(Color.rgb(255, 167, 38));
                    nativeAds.add(new NativeAdDetails("Sponsored " + i, image));
                }
                listener.onReceiveAd(StartAppNativeAd.this);
            }
        });
        return true;
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }
}
