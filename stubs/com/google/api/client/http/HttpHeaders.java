package com.google.api.client.http;

/** Stand-in for the Google HTTP client's HttpHeaders (Drive sign-in, not rebuilt): the headers that requests carry. */
public class HttpHeaders {
    private String authorization;

    public HttpHeaders setAuthorization(String authorization) {
        this.authorization = authorization;
        return this;
    }
}
