package httpclient.callback;

import httpclient.HttpError;

/**
 * Receives the body of a finished request as text, or why it failed.
 */
public interface ResponseCallback {
    void onSuccess(String body);

    void onError(HttpError error, String errorMsg);
}
