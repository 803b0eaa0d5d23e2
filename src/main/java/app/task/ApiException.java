package app.task;

/** Exception carrying an error code. */
public abstract class ApiException extends RuntimeException {

  /**
   * This is unchecked, so getResult can throw subclasses without a throws clause.
   */
  public ApiException(String message) {
    super(message);
  }

  public ApiException(Throwable cause) {
    super(cause);
  }

  /**
   * Returns the result code for this exception.
   */
  public abstract int getErrorCode();
}
