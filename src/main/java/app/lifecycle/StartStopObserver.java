package app.lifecycle;

import app.checks.Preconditions;
import app.state.StartState;

import androidx.lifecycle.m_2;
import androidx.lifecycle.q_2;
import androidx.lifecycle.s_2;

public final class StartStopObserver implements q_2 {
    public final StartState holder;

    public StartStopObserver(StartState startState) {
        this.holder = startState;
    }

    @Override
    public final void d(s_2 owner, m_2 event) {
        StartState startState = this.holder;
        Preconditions.requireNonNull("this$0", startState);
        if (event == m_2.ON_START) {
            startState.started = true;
        } else if (event == m_2.ON_STOP) {
            startState.started = false;
        }
    }
}
