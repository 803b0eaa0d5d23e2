package com.google.api.client.http;

/** Stand-in for the Google HTTP client's HttpRequest (Drive sign-in, not rebuilt): holds a request's headers and hooks. */
public final class HttpRequest {
    private final HttpHeaders headers = new HttpHeaders();
    private HttpExecuteInterceptor interceptor;
    private HttpUnsuccessfulResponseHandler unsuccessfulResponseHandler;

    public HttpHeaders getHeaders() {
        return headers;
    }

    public HttpRequest setInterceptor(HttpExecuteInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public HttpRequest setUnsuccessfulResponseHandler(HttpUnsuccessfulResponseHandler handler) {
        this.unsuccessfulResponseHandler = handler;
        return this;
    }
}
