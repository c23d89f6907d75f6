package app.sheetdrag;

import app.parcel.SavedStateCreator;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import app.state.ParcelableSuperState;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * sheetState is written after the superclass state and read back in the same order; changing
 * either order breaks restoring. When saving, it is copied from the behaviour's state.
 */
public final class SideSheetSavedState extends ParcelableSuperState {
	public static final Parcelable.Creator<SideSheetSavedState> CREATOR = new SavedStateCreator(3);
	public final int sheetState;

	public SideSheetSavedState(Parcel parcel, ClassLoader classLoader) {
		super(parcel, classLoader);
		this.sheetState = parcel.readInt();
	}

	@Override
	public final void writeToParcel(Parcel parcel, int i) {
		super.writeToParcel(parcel, i);
		parcel.writeInt(this.sheetState);
	}

	public SideSheetSavedState(AbsSavedState state, SideSheetBehavior sideSheetBehavior) {
		super(state);
		this.sheetState = sideSheetBehavior.getState();
	}
}
