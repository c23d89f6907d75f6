package com.google.android.gms.internal.auth;

import android.os.UserManager;

/**
 * Direct-boot state: the cached UserManager and whether the user was seen unlocked.
 */
public final class j_2 {
    public static UserManager a;
    public static volatile boolean b;

    private j_2() {
    }
}
