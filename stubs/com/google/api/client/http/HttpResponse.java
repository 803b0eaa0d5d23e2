package com.google.api.client.http;

/** Stand-in for the Google HTTP client's HttpResponse (Drive sign-in, not rebuilt): a response's status. */
public final class HttpResponse {
    private final int statusCode;

    public HttpResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
