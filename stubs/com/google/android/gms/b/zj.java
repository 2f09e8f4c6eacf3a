// Stand-in for the thread factory of zh's executor: one daemon thread.
package com.google.android.gms.b;

import java.util.concurrent.ThreadFactory;

/** Makes daemon threads. */
class zj implements ThreadFactory {

    zj(zh owner) {
    }

    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "clearcut");
        t.setDaemon(true);
        return t;
    }
}
