package app.gms.wrapper;

import com.google.android.gms.internal.auth.c_2;

/**
 * Keeps the given object as is, with a fixed descriptor string.
 */
public final class ObjectWrapperStub extends c_2 {
    public final Object wrapped;

    public ObjectWrapperStub(final Object wrappedObject) {
        super("com.google.android.gms.dynamic.IObjectWrapper", 3);
        this.wrapped = wrappedObject;
    }
}
