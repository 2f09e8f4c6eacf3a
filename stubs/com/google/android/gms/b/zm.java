// Stand-in for zh's listener that counts a delivered event out of the pending count.
package com.google.android.gms.b;

/** Told when a call's event reached its client. */
class zm {

    private final zh owner;

    zm(zh owner) {
        this.owner = owner;
    }

    void a(zp call) {
        zh.c.b();
    }
}
