/*
 * Lifecycle owner that also exposes its StartState for observers to read.
 */
package app.lifecycle;


import app.state.StartState;

import androidx.lifecycle.LifecycleOwner;

public interface StateOwner extends LifecycleOwner {
    StartState getState();
}
