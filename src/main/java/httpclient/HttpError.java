package httpclient;

/**
 * Why a request failed: no answer from the server, or an answer that could not be used.
 */
public enum HttpError {
    RequestError,
    ResponseParseError
}
