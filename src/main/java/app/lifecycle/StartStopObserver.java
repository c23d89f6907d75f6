/*
 * Lifecycle observer that keeps a StartState's started flag in step with its owner: true after
 * ON_START and false after ON_STOP.
 */
package app.lifecycle;

import app.state.StartState;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Objects;

public final class StartStopObserver implements LifecycleEventObserver {
    public final StartState holder;

    public StartStopObserver(StartState startState) {
        this.holder = startState;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        StartState startState = this.holder;
        // Throws NullPointerException with the message "this$0" if the observer was built with a
        // null holder.
        Objects.requireNonNull(startState, "this$0");
        // Other events leave the flag unchanged; ON_DESTROY always follows ON_STOP, so the flag is
        // already false by then.
        if (event == Lifecycle.Event.ON_START) {
            startState.started = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            startState.started = false;
        }
    }
}
