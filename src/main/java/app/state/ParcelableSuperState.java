/*
 * Base for saved view states that carry a parent Parcelable and write it first to the parcel, so
 * subclasses append their own fields after it.
 */
package app.state;

import app.base.StateCreator;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ParcelableSuperState implements Parcelable {
    public static final NoSuperState EMPTY_STATE = new NoSuperState();
    public static final Creator<ParcelableSuperState> CREATOR = new StateCreator(5);
    public final Parcelable superState;

    public ParcelableSuperState() {
        this.superState = null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.superState, flags);
    }

    /**
     * A missing parent read back becomes EMPTY_STATE, so this constructor never leaves superState
     * null.
     */
    public ParcelableSuperState(Parcel in, ClassLoader loader) {
        Parcelable superState = in.readParcelable(loader);
        if (superState == null) {
            superState = EMPTY_STATE;
        }
        this.superState = superState;
    }

    /**
     * The reverse mapping: EMPTY_STATE is stored as null, which is written as null and read back
     * as EMPTY_STATE; a null argument is rejected.
     */
    public ParcelableSuperState(Parcelable superState) {
        if (superState == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        if (superState == EMPTY_STATE) {
            superState = null;
        }
        this.superState = superState;
    }
}
