package app.ui4;

import android.os.Parcel;
import android.view.AbsSavedState;

import app.state.ParcelableSuperState;

/**
 * After the parent state, value is written as one int. The constructor stores its flags argument
 * as value.
 */
public final class ValueSavedState extends ParcelableSuperState {
    public final int value;

    public ValueSavedState(AbsSavedState superState, int flags) {
        super( superState );
        this.value = flags;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(value);
    }
}
