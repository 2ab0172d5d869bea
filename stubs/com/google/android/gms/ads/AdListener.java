// Stand-in for the ad service (no ad network here): only the members this app calls.
package com.google.android.gms.ads;

public class AdListener {
    /** The ad has closed. */
    public void onAdClosed() {
    }
}
