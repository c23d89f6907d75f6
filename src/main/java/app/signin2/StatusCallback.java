/*
 * Binder interface that reports a Status as either success or failure.
 */
package app.signin2;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface StatusCallback extends IInterface {
    void onSuccess(Status status);

    void onFailure(Status status);
}
