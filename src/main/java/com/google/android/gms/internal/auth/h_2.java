package com.google.android.gms.internal.auth;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the Gservices provider. Kind 0 marks the string cache stale; kind 1 drops the shared
 * n_2 reader.
 */
public final class h_2 extends ContentObserver {
    public final int kind;

    public h_2(Handler handler, int kind) {
        super(handler);
        this.kind = kind;
    }

    @Override
    public final void onChange(boolean selfChange) {
        if (kind == 0) {
            i_2.d.set(true);
        } else {
            n_2.D();
        }
    }
}
