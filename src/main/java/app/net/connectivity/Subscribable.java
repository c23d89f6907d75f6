package app.net.connectivity;

import com.bumptech.glide.manager.LifecycleListener;

/**
 * Accepts listeners and tells each one the current state when it subscribes.
 */
public interface Subscribable {
   /**
    * The listener is told the current state at once, not only on later changes.
    */
   void subscribe(LifecycleListener listener);
}
