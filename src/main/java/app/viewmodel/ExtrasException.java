/*
 * Copies every entry of a given FragmentCallback into its own entries; the no-arg form copies from
 * FragmentClickListener.INSTANCE.
 */
package app.viewmodel;

public final class ExtrasException extends FragmentCallback {

  public ExtrasException() {
    this(FragmentClickListener.INSTANCE);
  }

  public ExtrasException(FragmentCallback initialExtras) {
    entries.putAll(initialExtras.entries);
  }
}
