// Stand-in for the StartApp ads SDK (not served by any registry): init has nothing to set up.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String applicationId, boolean returnAds) {
    }
}
