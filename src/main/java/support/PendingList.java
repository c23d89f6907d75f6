package support;

import java.util.ArrayList;

/**
 * Entries waiting to be handled, in arrival order.
 */
public final class PendingList extends ArrayList {
}
