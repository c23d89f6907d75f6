package anim;

import transition.AnimationHandle;

/**
 * Runs the entry animation of a freshly loaded image on the view behind handle; returns whether it
 * set the image itself (false: the caller still sets it).
 */
public interface SetupCallback {

    boolean fadeIn(Object target, AnimationHandle handle);
}
