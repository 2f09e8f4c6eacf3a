// Stand-in for the Runnable that zh keeps; nothing schedules it, so it does nothing.
package com.google.android.gms.b;

/** Does nothing. */
class zi implements Runnable {

    zi(zh owner) {
    }

    public void run() {
    }
}
