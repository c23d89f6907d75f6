/*
 * Saved view state that carries one checked flag through a Parcel, stacked on the View base state.
 * writeToParcel writes the base state and then the flag as a boxed Boolean. CREATOR rebuilds the
 * base state from the parcel before reading the flag, so the two sides must keep the same order.
 */
package app.ui5;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import br.com.telbetix.leitor_manga.views.widget.CheckableFrameLayout;

public final class CheckableFrameState extends View.BaseSavedState {

  /**
   * Parcel factory for this state; newArray only allocates an empty array of the requested size.
   */
  public static final Parcelable.Creator<CheckableFrameState> CREATOR
  = new Parcelable.Creator<CheckableFrameState>() {
    @Override
    public CheckableFrameState createFromParcel(Parcel parcel) {
      CheckableFrameState state = new CheckableFrameState(parcel);
      // Read back in the order writeToParcel wrote it: the super state, then the flag.
      state.checked = (Boolean) parcel.readValue(null);
      return state;
    }

    @Override
    public CheckableFrameState[] newArray(int size) {
      return new CheckableFrameState[size];
    }
  };

  /**
   * Written through Boolean.valueOf, so it is never null in the parcel and unboxing it on read
   * cannot fail.
   */
  public boolean checked;

  public CheckableFrameState(Parcel parcel) {
    super(parcel);
  }

  public CheckableFrameState(Parcelable superState) {
    super(superState);
  }

  @Override
  public final String toString() {
    int[] checkedStateSet;
    checkedStateSet = CheckableFrameLayout.CHECKED_STATE_SET;
    return new StringBuilder("br.com.telbetix.leitor_manga.views.widget.CheckableFrameLayout.SavedState{")
      .append(Integer.toHexString(System.identityHashCode(this)))
      .append(" checked=").append(checked).append("}")
      .toString();
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // The base state must be written first, because createFromParcel's constructor consumes it
    // before the flag is read.
    super.writeToParcel(parcel, flags);
    parcel.writeValue(Boolean.valueOf(checked));
  }
}
