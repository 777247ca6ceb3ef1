/*
 * Stand-in for the ad SDK (no registry here serves it): only the members the app calls. A load
 * makes one ad ready at once; showing it displays nothing, logs under the tag "Ads", uses the ad
 * up and reports it closed straight away.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("Ads", "interstitial shown");
        loaded = false;
        listener.onAdClosed();
    }
}
