package app.lifecycle;

import app.state.StartState;

import androidx.lifecycle.s_2;

/**
 * Exposes the StartState whose started flag this owner's observers update.
 */
public interface StateOwner extends s_2 {
    StartState getState();
}
