// Stand-in for the clearcut logger's log event: a payload, its producers and the serialized payload.
package com.google.android.gms.clearcut;

import com.google.android.gms.b.ba;

/** One log event as zh reads and fills it. */
public class LogEventParcelable {

    /** Gives the bytes of one payload field. */
    public interface Producer {
        byte[] a();
    }

    /** The payload. */
    public ba i_2;
    /** Producer of the payload's k field. */
    public Producer j;
    /** Producer of the payload's r field. */
    public Producer k;
    /** The serialized payload. */
    public byte[] c;

    public LogEventParcelable(ba payload) {
        this.i_2 = payload;
    }
}
