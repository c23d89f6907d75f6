package recycler;

/**
 * Told when a list that has moved comes to rest (ScrollVisibilityListener, kinds above 2).
 */
public interface IdleListener {

    void onIdle();
}
