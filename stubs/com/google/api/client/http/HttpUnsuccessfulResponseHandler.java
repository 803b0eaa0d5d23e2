package com.google.api.client.http;

import java.io.IOException;

/** Stand-in for the Google HTTP client's HttpUnsuccessfulResponseHandler (Drive sign-in, not rebuilt): decides on a retry. */
public interface HttpUnsuccessfulResponseHandler {
    boolean handleResponse(HttpRequest request, HttpResponse response, boolean supportsRetry) throws IOException;
}
