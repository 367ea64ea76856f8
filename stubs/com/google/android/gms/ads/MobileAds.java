// Plain stand-in for the mobile ads SDK: there is no ad service here, so nothing is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing; the SDK initialises the ads service.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
