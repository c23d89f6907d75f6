package app.net.connectivity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import request.Request;
import request.RequestState;
import request.Resolver;
import request.StateCheck;

/**
 * Either keeps a weak set of subscribed listeners, or, when built with a
 * StateCheck, decides whether a request may go on.
 */
public final class ConnectionGate implements Subscribable, Resolver {
    // The listener set, or the StateCheck when built with one
    public final Object target;
    public boolean isReady;
    public boolean hasConnection;

    /**
     * This form has no StateCheck, so resolve fails here with ClassCastException.
     */
    public ConnectionGate() {
        // Weak keys let a listener be dropped once nothing else references it, without
        // unsubscribing.
        target = Collections.newSetFromMap(new WeakHashMap<>());
    }

    /**
     * Create ConnectionGate with a state checker
     * 
     * @param checker StateCheck used by resolve
     */
    public ConnectionGate(
            StateCheck checker,
            boolean requireReady, boolean hasConnection) {
        // This form has no listener set, so subscribe fails here with ClassCastException.
        this.target = checker;
        this.isReady = requireReady;
        this.hasConnection = hasConnection;
    }

    // Add the listener and tell it the current state
    @Override
    public void subscribe(ConnectivityListener listener) {
        ((Set<ConnectivityListener>) target).add(listener);
        // hasConnection is tested first, so listeners get onSuspend even when isReady is also
        // true.
        if (hasConnection) {
            listener.onSuspend();
        } else if (isReady) {
            listener.start();
        } else {
            listener.stop();
        }
    }

    /**
     * Check whether a request is allowed to proceed. Passed checks are kept in
     * the RequestState so the checker is not asked again; a failed check marks
     * the state as done.
     * 
     * @param R the request to check
     * @return the request state
     */
    @Override
    public Request resolve(Request R) {

        // A request that is not a RequestState is replaced by a new state, and that new state is
        // returned.
        var state = (R instanceof RequestState) ? (RequestState) R : null;
        if (state == null) {
            state = new RequestState();
            // init first state and capabilities
            state.done = false;
            state.checked = false;
            state.strictChecked = false;
        }

        // Return early if result
        if (state.done) {
            return state;
        }

        StateCheck checker = (StateCheck) this.target;

        // Init check if needed
        if (!state.checked) {
            // A false isReady (requireReady) passes this check without asking the checker.
            state.checked = (!this.isReady || checker.isReady());
            if (!state.checked) {
                // A failed check is final: later calls return at the done test above.
                state.done = true;
                return state;
            }
        }

        // Check with strict connection if needed
        if (hasConnection && !state.strictChecked) {
            // The strict check runs only when hasConnection is set. Once passed, it is cached in
            // strictChecked.
            state.strictChecked = (checker.isStrictReady());
            if (!state.strictChecked) {
                state.done = true;
                return state;
            }
        }

        // Reaching here with done false means every required check passed.
        return state;
    }
}
