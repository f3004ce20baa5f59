// Stand-in for the ad SDK's interstitial ad (an ad service, not rebuilt here). It never loads an
// ad: a load request is taken and dropped, so isLoaded() stays false and the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Asks for an ad; the stand-in has none to give. */
    public void loadAd(AdRequest request) {
    }

    /** With no ad the listener is never told. */
    public void setAdListener(AdListener listener) {
    }

    /** Whether an ad has loaded: never, here. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad; there is none. */
    public void show() {
    }
}
