/*
 * Stand-in for the licensing library's callback (the library itself can't be had here).
 * a: licensed, b: not licensed, c: application error; each gets a reason code.
 */
package com.google.android.a.a;

public interface k {
    void a(int reason);

    void b(int reason);

    void c(int reason);
}
