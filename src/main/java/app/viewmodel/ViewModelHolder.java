package app.viewmodel;

import androidx.lifecycle.K;

import app.functions.InitializerFactory;

public final class ViewModelHolder {

  public final Class type;

  public final InitializerFactory factory;

  /**
   * Every holder gets K.b as its factory; only type differs between holders.
   */
  public ViewModelHolder(Class type) {
    K factory;
    factory = K.b;

    this.type = type;
    this.factory = factory;
  }
}
