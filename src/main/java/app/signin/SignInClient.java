/*
 * Signs the user out along one of two paths picked by a Play Services availability value, which
 * getPlayServicesAvailability computes once and caches in a static field shared by every instance
 * of the class. signOut logs, passes the context to h_2.b, builds a pending result on the chosen
 * path, then attaches an o_2 listener that holds that result, a new o3.d and an E4.j_2 built with
 * 6.
 */
package app.signin;

import V2.g;
import V2.h_2;
import X2.f_2;
import Y2.j_2;
import Y2.q_2;
import Z2.o_2;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import android.content.Context;

/**
 * Sign-in client that can sign the user out.
 */
public final class SignInClient extends f_2 {
    // Cached Play Services availability; 1 until it has been checked.
    public static int cachedAvailability = 1;

    public final void signOut() {
        final int i;
        // Only availability 3 takes the path that builds a j_2 and sets Status.h on it directly; 4
        // and 2 build a g and submit it through googleClient.b.
        if (getPlayServicesAvailability() == 3) {
            i = 1;
        } else {
            i = 0;
        }
        Object[] args = new Object[0];
        h_2.a.d("Signing out", args);
        h_2.b(this.a);
        q_2 googleClient = this.h;
        BasePendingResult status;
        if (i != 0) {
            Status pendingResult = Status.h;
            status = new j_2(googleClient);
            status.m0(pendingResult);
        } else {
            g signOutCall = new g(googleClient, 0);
            status = signOutCall;
            googleClient.b(signOutCall);
        }
        E4.j_2 resultConverter = new E4.j_2(6);
        o3.d taskCompletionSource = new o3.d();
        status.i0(new o_2(status, taskCompletionSource, resultConverter));
    }

    public final synchronized int getPlayServicesAvailability() {
        int availability = cachedAvailability;
        // 1 marks the cache as unchecked; a first call whose result code is 0 stores 4, and later
        // calls return 4 without querying again.
        if (availability == 1) {
            Context applicationContext = this.a;
            W2.f_2 apiAvailability = W2.e_2.d;
            int resultCode = apiAvailability.b(applicationContext, 12451000);
            if (resultCode == 0) {
                availability = 4;
                cachedAvailability = 4;
            } else if (apiAvailability.a(resultCode, applicationContext, null) == null &&
                    h3.a_2.a(applicationContext) != 0) {
                availability = 3;
                cachedAvailability = 3;
            } else {
                availability = 2;
                cachedAvailability = 2;
            }
        }
        return availability;
    }

    public SignInClient(Context context, N0.e_2 multiModeHelper, X2.b_2 connectionCallbacks, X2.e_2 connectionFailedListener) {
        super(context, multiModeHelper, connectionCallbacks, connectionFailedListener);
    }
}
