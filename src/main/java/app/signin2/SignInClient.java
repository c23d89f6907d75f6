package app.signin2;

import android.os.IBinder;

public final class SignInClient extends com.google.android.gms.internal.auth.a_2 {
    /**
     * Passes its binder, string and int unchanged to the a_2 superclass.
     */
    public SignInClient(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
