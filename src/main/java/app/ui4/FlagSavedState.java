/*
 * Saved view state that keeps one int of flags on top of a parent state. writeToParcel writes the
 * parent and then the flags, and the parcel constructor reads them back in that same order, so the
 * two must change together.
 */
package app.ui4;

import android.os.Parcel;
import android.view.AbsSavedState;

import app.state.ParcelableSuperState;

public final class FlagSavedState extends ParcelableSuperState {
    public final int flags;

    public FlagSavedState(AbsSavedState superState, int flags) {
        super( superState );
        this.flags = flags;
    }

    public FlagSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        this.flags = in.readInt();
    }

    /**
     * The framework looks this creator up to rebuild the state; the variant without a loader
     * passes null to the parent read.
     */
    public static final Creator<FlagSavedState> CREATOR = new ClassLoaderCreator<FlagSavedState>() {
        @Override
        public FlagSavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new FlagSavedState(in, loader);
        }

        @Override
        public FlagSavedState createFromParcel(Parcel in) {
            return new FlagSavedState(in, null);
        }

        @Override
        public FlagSavedState[] newArray(int size) {
            return new FlagSavedState[size];
        }
    };

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.flags);
    }
}
