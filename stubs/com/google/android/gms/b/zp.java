// Stand-in for a clearcut logging call: the event, its client, and who to tell once it got there.
package com.google.android.gms.b;

import com.google.android.gms.clearcut.LogEventParcelable;
import com.google.android.gms.common.api.q;
import com.google.android.gms.common.api.u;

/** One logging call. */
public class zp implements u {

    /** The event. */
    public final LogEventParcelable a;
    /** The client it goes to. */
    public final q b;
    private zm listener;

    public zp(LogEventParcelable event, q client) {
        this.a = event;
        this.b = client;
    }

    /** Sets who is told once the client got the event. */
    public void a(zm listener) {
        this.listener = listener;
    }

    /** Tells the listener that the client got the event. */
    void b() {
        if (listener != null)
            listener.a(this);
    }
}
