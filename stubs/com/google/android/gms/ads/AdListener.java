// Plain stand-in for the mobile ads SDK: there is no ad service here, so nothing is fetched or shown.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
