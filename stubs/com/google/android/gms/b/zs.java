// Stand-in for the shared counter of clearcut events not yet handed to their client.
package com.google.android.gms.b;

/** Counts pending events. */
public class zs {

    private int count;

    /** Counts one event in. */
    public synchronized void a() {
        count++;
    }

    /** Counts one event out. */
    public synchronized void b() {
        count--;
    }
}
