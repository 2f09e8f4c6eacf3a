// Stand-in for the API client that a clearcut call is handed to.
package com.google.android.gms.common.api;

import com.google.android.gms.b.zp;

/** Receives the logging calls. */
public interface q {
    void a(zp call);
}
