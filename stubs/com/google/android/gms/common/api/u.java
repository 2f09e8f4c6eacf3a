// Stand-in for the pending result that a clearcut call returns.
package com.google.android.gms.common.api;

/** The result of a call that may still be running. */
public interface u {
}
