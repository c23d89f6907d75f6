package app.signin;

import android.accounts.Account;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.android.gms.common.api.Scope;

import g9.k_2;

import java.util.ArrayList;

/**
 * One creator serves three types chosen by kind: 0 gives GoogleSignInAccount, 1 gives
 * GoogleSignInOptions, and any other value gives SignInAccount. newArray follows the same mapping.
 */
public final class SignInParcelCreator implements Parcelable.Creator {
    public final int kind;

    public SignInParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0: {
                int end = k_2.e0(parcel);
                String stringField2 = null;
                String stringField3 = null;
                String stringField4 = null;
                String stringField5 = null;
                Uri uriField6 = null;
                String stringField7 = null;
                String stringField9 = null;
                ArrayList scopesField10 = null;
                String stringField11 = null;
                String stringField12 = null;
                // A field missing from the parcel keeps its default here: null, 0 or false.
                long longField8 = 0L;
                int intField1 = 0;
                // Tagged fields are read until the data position reaches end. They may arrive in
                // any order, and a repeated id overwrites the earlier value.
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // Casting to char keeps the low 16 bits of the header as the field id. The
                    // full header is passed to the readers.
                    switch ((char) header) {
                        case 1:
                            intField1 = k_2.X(parcel, header);
                            break;
                        case 2:
                            stringField2 = k_2.u(parcel, header);
                            break;
                        case 3:
                            stringField3 = k_2.u(parcel, header);
                            break;
                        case 4:
                            stringField4 = k_2.u(parcel, header);
                            break;
                        case 5:
                            stringField5 = k_2.u(parcel, header);
                            break;
                        case 6:
                            uriField6 = (Uri) k_2.t(parcel, header, Uri.CREATOR);
                            break;
                        case 7:
                            stringField7 = k_2.u(parcel, header);
                            break;
                        // The char literals '\b', '\t', '\n' and '\f' are ids 8, 9, 10 and 12.
                        case '\b':
                            k_2.g0(parcel, header, 8);
                            // Field 8 is the only long and is read directly from the parcel.
                            longField8 = parcel.readLong();
                            break;
                        case '\t':
                            stringField9 = k_2.u(parcel, header);
                            break;
                        case '\n':
                            scopesField10 = k_2.x(parcel, header, Scope.CREATOR);
                            break;
                        case 11:
                            stringField11 = k_2.u(parcel, header);
                            break;
                        case '\f':
                            stringField12 = k_2.u(parcel, header);
                            break;
                        default:
                            // An unknown id falls to a0 instead of ending the loop, so extra
                            // fields do not stop decoding.
                            k_2.a0(parcel, header);
                            break;
                    }
                }
                k_2.A(parcel, end);
                // The arguments follow field ids 1 through 12 in order, with the long id 8 in its
                // place.
                return new GoogleSignInAccount(intField1, stringField2, stringField3, stringField4, stringField5, uriField6, stringField7, longField8, stringField9, scopesField10, stringField11, stringField12);
            }
            case 1: {
                int end = k_2.e0(parcel);
                ArrayList extensionsField9 = null;
                ArrayList scopesField2 = null;
                Account accountField3 = null;
                String stringField7 = null;
                String stringField8 = null;
                String stringField10 = null;
                int intField1 = 0;
                boolean booleanField4 = false;
                boolean booleanField5 = false;
                boolean booleanField6 = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // Ids 4 to 6 are booleans here, and id 9 holds the extension list.
                    switch ((char) header) {
                        case 1:
                            intField1 = k_2.X(parcel, header);
                            break;
                        case 2:
                            scopesField2 = k_2.x(parcel, header, Scope.CREATOR);
                            break;
                        case 3:
                            accountField3 = (Account) k_2.t(parcel, header, Account.CREATOR);
                            break;
                        case 4:
                            booleanField4 = k_2.W(parcel, header);
                            break;
                        case 5:
                            booleanField5 = k_2.W(parcel, header);
                            break;
                        case 6:
                            booleanField6 = k_2.W(parcel, header);
                            break;
                        case 7:
                            stringField7 = k_2.u(parcel, header);
                            break;
                        case '\b':
                            stringField8 = k_2.u(parcel, header);
                            break;
                        case '\t':
                            extensionsField9 = k_2.x(parcel, header, V2.a_2.CREATOR);
                            break;
                        case '\n':
                            stringField10 = k_2.u(parcel, header);
                            break;
                        default:
                            k_2.a0(parcel, header);
                            break;
                    }
                }
                k_2.A(parcel, end);
                // The extension list from id 9 goes through GoogleSignInOptions.t, the same
                // conversion the builder applies to options.y.
                return new GoogleSignInOptions(intField1, scopesField2, accountField3, booleanField4, booleanField5, booleanField6, stringField7, stringField8, GoogleSignInOptions.t(extensionsField9), stringField10);
            }
            default: {
                int end = k_2.e0(parcel);
                // The strings default to "" rather than null, so a parcel without id 4 or 8 yields
                // empty strings, while a missing id 7 leaves the account null.
                String stringField4 = "";
                GoogleSignInAccount accountField7 = null;
                String stringField8 = "";
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char c = (char) header;
                    // Only ids 4, 7 and 8 are read. Every other id is skipped through a0.
                    if (c == 4) {
                        stringField4 = k_2.u(parcel, header);
                    } else if (c == 7) {
                        accountField7 = (GoogleSignInAccount) k_2.t(parcel, header, GoogleSignInAccount.CREATOR);
                    } else if (c != '\b') {
                        k_2.a0(parcel, header);
                    } else {
                        stringField8 = k_2.u(parcel, header);
                    }
                }
                k_2.A(parcel, end);
                return new SignInAccount(stringField4, accountField7, stringField8);
            }
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // The array element type matches the type createFromParcel builds for the same kind.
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
