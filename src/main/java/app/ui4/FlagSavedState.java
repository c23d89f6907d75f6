package app.ui4;

import android.os.Parcel;
import android.view.AbsSavedState;

import app.state.ParcelableSuperState;

/**
 * Writes the parent state, then flags as one int. The writeToParcel parameter shadows the field,
 * so this.flags is the stored value.
 */
public final class FlagSavedState extends ParcelableSuperState {
    public final int flags;

    public FlagSavedState(AbsSavedState superState, int flags) {
        super( superState );
        this.flags = flags;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.flags);
    }
}
