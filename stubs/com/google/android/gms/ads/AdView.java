// Stand-in for the ad service's banner (no ad network here): a plain, blank view that the
// layouts hold. It stays hidden until a request is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
    }

    public void loadAd(AdRequest request) {
        setVisibility(VISIBLE);
    }

    /** Pauses the banner. */
    public void pause() {
    }

    /** Resumes the banner. */
    public void resume() {
    }
}
