// Plain stand-in for the ad service's banner view; no ad network, so every load fails as offline.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** An empty box of the ad size whose loads fail with the network error code. */
public final class AdView extends View {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad: the listener, if any, is told later on the main looper that it failed. */
    public void loadAd(AdRequest request) {
        final AdListener l = listener;
        if (l == null)
            return;
        handler.post(new Runnable() {
            public void run() {
                l.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    /** Resumes the view. */
    public void resume() {
    }

    /** Pauses the view. */
    public void pause() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
    }
}
