/*
 * Stand-in for the ad SDK (no registry here serves it): only the members the app calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Told when a shown interstitial has been closed. */
    public void onAdClosed() {
    }
}
