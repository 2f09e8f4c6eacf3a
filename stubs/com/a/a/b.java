// Stand-in for the animation library's animation listener: told at start (a), repeat (b) and end (c).
package com.a.a;

public interface b {
    void a(a animation);

    void b(a animation);

    void c(a animation);
}
