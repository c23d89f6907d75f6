package textinput;

import android.text.Editable;

/**
 * The one Editable.Factory installed on emoji text fields; watcherClass is DynamicLayout's
 * ChangeWatcher when the platform has it.
 */
public final class EditableFactory extends Editable.Factory {
    public static final Object lock = new Object();
    public static volatile EditableFactory instance;
    public static Class watcherClass;
}
