/*
 * A size-bounded cache that weighs each entry by its decoded resource's size. When an entry is
 * removed and a handler is attached, the resource is recycled at once, or handed to the UI handler
 * as message 1 while recycling is already in progress. Until handler is set, removed resources are
 * left untouched.
 */
package app.di;

import cache.FragmentListener;
import cache.Trace;

import android.os.Handler;

import dispatch.DispatchState;

import encoder.CacheKey;

import resources.DecodedResource;
import resources.ResourceHandlerHolder;

public final class MessageDispatcher extends FragmentListener {
    public ResourceHandlerHolder handler;

    public MessageDispatcher(int maxSize) {
        super(maxSize);
    }

    @Override
    public final int sizeOf(Object value) {
        // The weight comes from the resource itself, so every value put in must be a
        // DecodedResource or this cast fails.
        return ((DecodedResource) value).getSize();
    }

    @Override
    public final void entryRemoved(Object key, Object resource) {
        CacheKey cacheKey = (CacheKey) key;
        DecodedResource decodedResource = (DecodedResource) resource;
        ResourceHandlerHolder dispatcher = this.handler;
        if (dispatcher != null) {
            Trace.check();
            DispatchState dispatchState = (DispatchState) ((DispatchState) dispatcher.dispatchState);
            dispatchState.getClass();
            Trace.check();
            // busy is set only around recycle(). If recycling leads to another removal, that
            // nested call sees busy and posts its resource to the UI handler instead of recycling
            // inside the first call.
            if (dispatchState.busy) {
                ((Handler) dispatchState.uiHandler)
                        .obtainMessage(1, decodedResource)
                        .sendToTarget();
            } else {
                dispatchState.busy = true;
                decodedResource.recycle();
                dispatchState.busy = false;
            }
        }
    }
}
