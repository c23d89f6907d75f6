/*
 * Saved view state that stores one int value after the parent state; the parcel constructor reads
 * it back in the order writeToParcel writes it.
 */
package app.ui4;

import android.os.Parcel;
import android.view.AbsSavedState;

import app.state.ParcelableSuperState;

public final class ValueSavedState extends ParcelableSuperState {
    public final int value;

    /**
     * The int argument becomes value.
     */
    public ValueSavedState(AbsSavedState superState, int flags) {
        super( superState );
        this.value = flags;
    }

    public ValueSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        this.value = in.readInt();
    }

    public static final Creator<ValueSavedState> CREATOR = new ClassLoaderCreator<ValueSavedState>() {
        @Override
        public ValueSavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new ValueSavedState(in, loader);
        }

        @Override
        public ValueSavedState createFromParcel(Parcel in) {
            // The creator variant without a loader passes null to the parent read.
            return new ValueSavedState(in, null);
        }

        @Override
        public ValueSavedState[] newArray(int size) {
            return new ValueSavedState[size];
        }
    };

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(value);
    }
}
