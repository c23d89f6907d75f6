/*
 * Checked exception that holds a message and an inner error, which getCause returns from the cause
 * field.
 */
package app.errors;

public final class CauseException extends Exception {

  public final Throwable cause;

  public CauseException(String message, Exception error) {
    super(message);
    cause = error;
  }

  @Override
  public final Throwable getCause() {
    return cause;
  }
}
