/*
 * Parcelable saved state of a pager: the superclass state, the current position, and the adapter's
 * own saved state. writeToParcel and the Parcel constructor must keep the same order (super, int
 * position, then the adapter Parcelable), or restore reads the wrong fields.
 */
package app.pager;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.SavedStateCreator;
import app.state.ParcelableSuperState;

/**
 * Saved state of a FragmentPager.
 */
public final class PagerSavedState extends ParcelableSuperState {

	public Parcelable adapterState;

	public int position;

	public PagerSavedState(Parcelable superState) {
		super(superState);
	}

	@Override
	public String toString() {
		return "FragmentPager.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " position=" + position + "}";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(position);
		dest.writeParcelable(adapterState, flags);
	}

	public PagerSavedState(Parcel in, ClassLoader classLoader) {
		super(in, classLoader);

		if (classLoader == null) {
			// A null loader is replaced by this class's loader before adapterState is read, so
			// readParcelable has a loader for the adapter's state class.
			classLoader = PagerSavedState.class.getClassLoader();
		}
		position = in.readInt();
		adapterState = in.readParcelable(classLoader);
	}

	public static final Parcelable.Creator<PagerSavedState> CREATOR = new SavedStateCreator(1);
}
