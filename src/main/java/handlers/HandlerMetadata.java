package handlers;

import java.lang.reflect.Method;

/**
 * A handler method, the message types it takes and whether it also takes their subtypes.
 */
public final class HandlerMetadata {
    public Method method;
    public Class[] handledTypes = new Class[0];
    public boolean acceptsSubtypes = true;
}
