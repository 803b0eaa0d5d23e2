package com.google.api.client.http;

import java.io.IOException;

/** Stand-in for the Google HTTP client's HttpExecuteInterceptor (Drive sign-in, not rebuilt): runs before a request is sent. */
public interface HttpExecuteInterceptor {
    void intercept(HttpRequest request) throws IOException;
}
