package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.pager.PagerSavedState;
import app.sheetdrag.SideSheetSavedState;

/**
 * The Parcelable creator of the view saved states, by kind: 1 PagerSavedState, 3
 * SideSheetSavedState. Both are read with the class loader given, or their own when none is.
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        if (this.kind == 1) {
            return new PagerSavedState(parcel, classLoader);
        }
        return new SideSheetSavedState(parcel, classLoader);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return createFromParcel(parcel, null);
    }

    @Override
    public final Object[] newArray(int size) {
        if (this.kind == 1) {
            return new PagerSavedState[size];
        }
        return new SideSheetSavedState[size];
    }
}
