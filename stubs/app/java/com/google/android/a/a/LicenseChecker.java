/*
 * Stand-in for the licence server and its checker: there is no licence server here, so every
 * check answers "not licensed" through the callback's b. Nothing can make it answer otherwise.
 */
package com.google.android.a.a;

public class LicenseChecker {
    /** The reason code given with the refusal. */
    public static final int NOT_LICENSED = 1;

    public void checkAccess(k callback) {
        callback.b(NOT_LICENSED);
    }
}
