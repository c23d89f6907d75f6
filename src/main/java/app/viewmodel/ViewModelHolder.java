package app.viewmodel;

import androidx.lifecycle.SavedStateHandlesVM;

import kotlin.jvm.functions.Function1;

public final class ViewModelHolder {

  public final Class modelClass;

  public final Function1 initializer;

  /**
   * Every holder gets the same initializer, which makes the SavedStateHandlesVM; only the class
   * differs between holders.
   */
  public ViewModelHolder(Class type) {
    Function1 factory;
    factory = extras -> new SavedStateHandlesVM();

    this.modelClass = type;
    this.initializer = factory;
  }
}
