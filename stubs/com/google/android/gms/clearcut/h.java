// Stand-in for the clearcut logger interface that zh implements.
package com.google.android.gms.clearcut;

import com.google.android.gms.common.api.q;
import com.google.android.gms.common.api.u;

/** Sends a log event through a client; returns at once. */
public interface h {
    u a(q client, LogEventParcelable event);
}
