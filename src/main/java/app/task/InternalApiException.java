package app.task;

/**
 * Wraps the exception of a failed Task when its result is requested.
 */
public final class InternalApiException extends ApiException {

  public InternalApiException(Throwable cause) {
    super(cause);
  }

  /**
   * Every wrapped failure reports this same code, whatever its cause.
   */
  @Override
  public final int getErrorCode() {
    return -100;
  }
}
