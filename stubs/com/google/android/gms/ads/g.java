// Stand-in for the ad SDK's interstitial ad (an ad service, not rebuilt here). It never loads an
// ad: a load request is taken and dropped, so a() stays false and the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

public class g {
    public g(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Asks for an ad; the stand-in has none to give. */
    public void a(c_2 request) {
    }

    /** Sets the listener told when an ad has loaded; with no ad it is never told. */
    public void a(a_2 listener) {
    }

    /** Whether an ad has loaded: never, here. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad; there is none. */
    public void b() {
    }
}
