/*
 * Stand-in for the ad service's interstitial ad, which no registry serves and which is not
 * rebuilt: it keeps the called members, and no ad is ever loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false here, unlike the real ad, which reports true once loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
