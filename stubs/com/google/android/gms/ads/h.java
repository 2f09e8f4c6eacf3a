// Plain stand-in for the ad service's banner view; no ad network, so every load fails as offline.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** An empty box of the ad size whose loads fail with the network error code. */
public class h extends View {

    /** Error code of a load that failed for lack of network. */
    static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private g adSize;
    private String adUnitId;
    private a_2 listener;

    public h(Context context) {
        super(context);
    }

    public void setAdSize(g adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad: the listener, if any, is told later on the main looper that it failed. */
    public void a(f request) {
        final a_2 l = listener;
        if (l == null)
            return;
        handler.post(new Runnable() {
            public void run() {
                l.a(ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    /** Resumes the view. */
    public void a() {
    }

    /** Pauses the view. */
    public void b() {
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
