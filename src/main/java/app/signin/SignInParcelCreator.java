/*
 * One Parcelable.Creator serves three sign-in types, chosen by the kind fixed at construction: 0
 * is GoogleSignInAccount, 1 is GoogleSignInOptions and any other value is SignInAccount.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.SignInAccount;

public final class SignInParcelCreator implements Parcelable.Creator {
    /**
     * Both methods switch on kind the same way, so for example kind 7 reads and allocates
     * SignInAccount just as kind 2 does.
     */
    public final int kind;

    public SignInParcelCreator(int kind) {
        this.kind = kind;
    }

    /**
     * The fields are the library's own safe-parcel layout, so each kind is read by that type's
     * library creator.
     */
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                return GoogleSignInAccount.CREATOR.createFromParcel(parcel);
            case 1:
                return GoogleSignInOptions.CREATOR.createFromParcel(parcel);
            default:
                return SignInAccount.CREATOR.createFromParcel(parcel);
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // Mirrors the switch in createFromParcel so the array's element type matches what that
        // kind reads.
        switch (this.kind) {
            case 0:
                return new GoogleSignInAccount[i];
            case 1:
                return new GoogleSignInOptions[i];
            default:
                return new SignInAccount[i];
        }
    }
}
