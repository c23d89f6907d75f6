/*
 * Preference saved state that carries a selected index, a scroll offset and a page count after the
 * parent state. The parcel constructor reads the three ints in the order writeToParcel writes
 * them, so adding a field means changing both.
 */
package app.ui4;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.preference.Preference;

public final class SavedViewState extends Preference.BaseSavedState {
    /**
     * All three are 0 when built from a parent state until set.
     */
    public int selectedIndex;
    public int scrollOffset;
    public int pageCount;
    public SavedViewState(Parcelable superState) {
        super(superState);
    }

    public SavedViewState(Parcel in) {
        super(in);
        this.selectedIndex = in.readInt();
        this.scrollOffset = in.readInt();
        this.pageCount = in.readInt();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.selectedIndex);
        dest.writeInt(this.scrollOffset);
        dest.writeInt(this.pageCount);
    }

    /**
     * Used by the framework to rebuild this state from a parcel.
     */
    public static final Parcelable.Creator<SavedViewState> CREATOR = new Parcelable.Creator<SavedViewState>() {
        @Override
        public SavedViewState createFromParcel(Parcel in) {
            return new SavedViewState(in);
        }

        @Override
        public SavedViewState[] newArray(int size) {
            return new SavedViewState[size];
        }
    };
}
