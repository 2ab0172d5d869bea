// Stand-in for the ad service's full-screen ad (no ad network here): no ad is ever ready unless a
// test switches the stand-in with setReadyForTest. Showing one shows nothing and reports it closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private static boolean readyForTest;
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /** Only a test may call this: from then on, each loaded request has an ad ready. */
    public static void setReadyForTest(boolean ready) {
        readyForTest = ready;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = readyForTest;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Tells whether an ad is ready. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the ad: it closes at once, on the main looper, telling the listener set by then. */
    public void show() {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }
}
