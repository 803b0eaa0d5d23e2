package mj;

import okhttp3.Response;
import okhttp3.Route;

/**
 * Takes the response that a route's request got.
 */
public interface ResponseHandler {
    void handleResponse(Route request, Response response);
}
