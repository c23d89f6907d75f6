/*
 * Saved view state that carries one checked flag through a Parcel, stacked on the View base state.
 * writeToParcel writes the base state and then the flag as a boxed Boolean. CREATOR rebuilds the
 * base state from the parcel before reading the flag, so both sides must keep that order.
 */
package app.ui5;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import br.com.telbetix.leitor_manga.views.widget.CheckableLinearLayout;

public final class CheckableLinearState extends View.BaseSavedState {

  /**
   * Parcel factory for this state; newArray only allocates an empty array of the requested size.
   */
  public static final Parcelable.Creator<CheckableLinearState> CREATOR
  = new Parcelable.Creator<CheckableLinearState>() {
    @Override
    public CheckableLinearState createFromParcel(Parcel parcel) {
      CheckableLinearState state = new CheckableLinearState(parcel);
      // Read back in the order writeToParcel wrote it: the super state, then the flag.
      state.checked = (Boolean) parcel.readValue(null);
      return state;
    }

    @Override
    public CheckableLinearState[] newArray(int size) {
      return new CheckableLinearState[size];
    }
  };

  /**
   * Written through Boolean.valueOf, so it is never null in the parcel and unboxing it on read
   * cannot fail.
   */
  public boolean checked;

  public CheckableLinearState(Parcel parcel) {
    super(parcel);
  }

  public CheckableLinearState(Parcelable superState) {
    super(superState);
  }

  @Override
  public final String toString() {
    int[] checkedStateSet;
    checkedStateSet = CheckableLinearLayout.CHECKED_STATE_SET;
    return new StringBuilder("br.com.telbetix.leitor_manga.views.widget.CheckableLinearLayout.SavedState{")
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
