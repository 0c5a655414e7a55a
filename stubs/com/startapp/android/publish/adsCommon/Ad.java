// Stand-in for the StartApp ads SDK: the ad that a listener is told about.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
