package refresh;

/**
 * Owner of a ConnectivityReceiver of kind 4: the broadcast asks it to reload.
 */
public interface Reloadable {
    void reload();
}
