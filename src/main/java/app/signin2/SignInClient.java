package app.signin2;

import android.os.IBinder;

public final class SignInClient extends com.google.android.gms.internal.auth.zza {
    /**
     * Passes its binder and descriptor string to the library's binder proxy base (zza); the int
     * has no place there.
     */
    public SignInClient(IBinder iBinder, String str, int i) {
        super(iBinder, str);
    }
}
