package app.gms.wrapper;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Keeps the given object as is, with a fixed descriptor string
 * ("com.google.android.gms.dynamic.IObjectWrapper", set by the library's IObjectWrapper.Stub).
 */
public final class ObjectWrapperStub extends IObjectWrapper.Stub {
    public final Object wrapped;

    public ObjectWrapperStub(final Object wrappedObject) {
        super();
        this.wrapped = wrappedObject;
    }
}
