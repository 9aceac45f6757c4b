/*
 * Stand-in for the ad service's listener, which is not rebuilt here. The stand-in ad never
 * loads, so nothing calls it.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
