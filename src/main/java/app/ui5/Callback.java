/*
 * Single-method callback that receives one FileHeader result through onResult.
 */
package app.ui5;

import app.comic.model.FileHeader;

public interface Callback {
  public abstract void onResult(FileHeader arg);
}
