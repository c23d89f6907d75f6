/*
 * Declares operations on untyped message objects, including one that reads from a byte-array range
 * with a G_2 argument.
 */
package com.google.android.gms.internal.auth;

public interface o0_2 {
    int a(Object message);

    P_2 b();

    void c(Object message);

    void d(Object message, byte[] data, int offset, int limit, G_2 registry);

    boolean e(Object message);

    void f(Object message, Object other);

    boolean g(Object message, Object other);
}
