// Plain stand-in for the mobile ads SDK: there is no ad service here, so the banner stays blank.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores it; the SDK fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
