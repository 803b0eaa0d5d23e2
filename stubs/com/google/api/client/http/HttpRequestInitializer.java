package com.google.api.client.http;

import java.io.IOException;

/** Stand-in for the Google HTTP client's HttpRequestInitializer (Drive sign-in, not rebuilt): sets up each request. */
public interface HttpRequestInitializer {
    void initialize(HttpRequest request) throws IOException;
}
