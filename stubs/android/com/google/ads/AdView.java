// Stand-in for the old AdMob SDK (com.google.ads): an ad banner. There is no ad service here, so every
// request is answered at once with onFailedToReceiveAd, and the app keeps its own content in the ad area.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /**
     * Answers on the caller's thread before returning; the SDK answers later.
     */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
        }
    }
}
