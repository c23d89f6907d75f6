package app.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

/**
 * Orders scopes by the natural String order of their scope URI, which is case-sensitive. Every kind
 * compares the same way. A null URI throws.
 */
public final class ScopeComparator implements Comparator {
    public static final ScopeComparator SCOPE_COMPARATOR = new ScopeComparator(0);
    public final int kind;

    public ScopeComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        int result;

        switch (this.kind) {
                case 0:
                    result = ((Scope) first).getScopeUri().compareTo(((Scope) second).getScopeUri());
                    break;
                default:
                    result = ((Scope) first).getScopeUri().compareTo(((Scope) second).getScopeUri());
                    break;
        }
        return result;
    }
}
