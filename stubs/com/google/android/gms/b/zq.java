// Stand-in for the clearcut call that zh makes for one event.
package com.google.android.gms.b;

import com.google.android.gms.clearcut.LogEventParcelable;
import com.google.android.gms.common.api.q;

/** The logging call of one event. */
public class zq extends zp {

    public zq(LogEventParcelable event, q client) {
        super(event, client);
    }
}
