/*
 * Stand-in for the ad service's MobileAds (the ad SDK is not served here and ad services are not
 * rebuilt): starting it does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
