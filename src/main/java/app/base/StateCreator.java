/*
 * Rebuilds the single empty saved state from a parcel. The parcel must carry a null super state,
 * and every successful read returns the same ParcelableSuperState.EMPTY_STATE instance.
 */
package app.base;

import android.os.Parcel;
import android.os.Parcelable;

import app.state.ParcelableSuperState;

/**
 * Reads back ParcelableSuperState.EMPTY_STATE: its parcel holds a null super state.
 */
public final class StateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public StateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel in, ClassLoader loader) {
        // A non-null super state cannot be represented by the one shared empty instance, so it is
        // rejected rather than silently dropped.
        if (in.readParcelable(loader) != null) {
            throw new IllegalStateException("superState must be null");
        }
        return ParcelableSuperState.EMPTY_STATE;
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return createFromParcel(in, null);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelableSuperState[size];
    }
}
