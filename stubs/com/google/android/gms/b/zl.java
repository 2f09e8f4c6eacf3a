// Stand-in for zh's queued work: fill and serialize the event, then hand the call to the client.
package com.google.android.gms.b;

import com.google.android.gms.common.api.q;

/** Runs on zh's executor. */
class zl implements Runnable {

    private final zh owner;
    private final q client;
    private final zp call;

    zl(zh owner, q client, zp call) {
        this.owner = owner;
        this.client = client;
        this.call = call;
    }

    public void run() {
        zh.b(call.a);
        client.a(call);
        call.b();
    }
}
