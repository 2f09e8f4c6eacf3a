// Stand-in for the clearcut event payload message and its serialization.
package com.google.android.gms.b;

import java.io.ByteArrayOutputStream;

/** The payload: two bytes fields, serialized protobuf-style as fields 1 (k) and 2 (r). */
public class ba {

    public byte[] k = new byte[0];
    public byte[] r = new byte[0];

    /** Serializes the payload; empty fields are left out. */
    public static byte[] a(ba message) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, 1, message.k);
        write(out, 2, message.r);
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, int field, byte[] value) {
        if (value.length == 0)
            return;
        out.write(field << 3 | 2);
        int n = value.length;
        while (n > 0x7f) {
            out.write(n & 0x7f | 0x80);
            n >>>= 7;
        }
        out.write(n);
        out.write(value, 0, value.length);
    }
}
