package com.google.android.gms.internal.auth;

import android.net.Uri;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared state of the Gservices string lookups (MultiModeHolder.queryGservicesString): the
 * provider uri, the per-key caches, the "changed" flag set by the content observer, and the lock
 * object that ties a query to the cache generation it started in.
 */
public final class i_2 {
    public static final Uri a = Uri.parse("content://com.google.android.gsf.gservices");
    public static final AtomicBoolean d = new AtomicBoolean();
    public static HashMap e;
    public static final HashMap f = new HashMap();
    public static final HashMap g = new HashMap();
    public static final HashMap h = new HashMap();
    public static final HashMap i = new HashMap();
    public static Object j;
    public static String[] k = new String[0];

    private i_2() {
    }

    /**
     * Caches the value only when the cache was not cleared since the query started.
     */
    public static void a(Object lock, String key, String value) {
        synchronized (i_2.class) {
            if (lock == j) {
                e.put(key, value);
            }
        }
    }
}
