/*
 * Submits clearcut log events off the calling thread. a(q, LogEventParcelable) calls c.a(), wraps
 * the event in a zq with a zm attached, and passes a zl holding the client and that zq to a
 * single-thread scheduled executor; it returns the same zq at once. The executor is static and
 * created lazily under lock a, so every instance shares one worker thread. The static
 * b(LogEventParcelable) fills empty i_2 arrays from j and k, then stores ba.a(i_2) in c.
 */
package com.google.android.gms.b;

import com.google.android.gms.clearcut.LogEventParcelable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class zh implements com.google.android.gms.clearcut.h {

    /**
     * Default delay for the no-argument constructor: two minutes, or 120000 milliseconds.
     */
    private static final long d = TimeUnit.MILLISECONDS.convert(2L, TimeUnit.MINUTES);
    private static ScheduledExecutorService b;
    private static final Object a = new Object();
    static final zs c = new zs();
    private long h;

    final Object g = new Object();
    private ScheduledFuture j;
    com.google.android.gms.common.api.q k;
    private final long i;

    public zh() {
        this(new com.google.android.gms.common.util.e(), d, new zo());
    }

    public com.google.android.gms.common.api.u a(com.google.android.gms.common.api.q mgr, LogEventParcelable logEv) {
        return a(mgr, b(mgr, logEv));
    }

    private zq b(com.google.android.gms.common.api.q mgr, LogEventParcelable logEv) {
        c.a();
        zq result = new zq(logEv, mgr);
        result.a(new zm(this));
        return result;
    }

    // Fills in missing data and serializes the event payload.
    static void b(LogEventParcelable logEv) {
        // Arrays that already hold data are kept; only empty ones are filled.
        if (logEv.j != null && logEv.i_2.k.length == 0) {
            logEv.i_2.k = logEv.j.a();
        }
        if (logEv.k != null && logEv.i_2.r.length == 0) {
            logEv.i_2.r = logEv.k.a();
        }
        logEv.c = ba.a(logEv.i_2);
    }

    public zh(com.google.android.gms.common.util.c clock, long delay, zn policy) {
        this.h = 0L;
        j = null;
        k = null;
        l = new zi(this);
        e = clock;
        i = delay;
        f = policy;
    }

    private com.google.android.gms.common.api.u a(com.google.android.gms.common.api.q client1, zp zp) {
        b().execute(new zl(this, client1, zp));
        return zp;
    }

    private ScheduledExecutorService b() {
        // The null check and the creation both sit inside the lock, so concurrent first calls
        // create only one executor.
        synchronized (a) {
            if (b == null) {
                b = Executors.newSingleThreadScheduledExecutor(new zj(this));
            }
        }
        return b;
    }

    final com.google.android.gms.common.util.c e;
    private final zn f;
    private final Runnable l;
}
