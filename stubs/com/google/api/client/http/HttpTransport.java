package com.google.api.client.http;

/** Stand-in for the Google HTTP client's HttpTransport (Drive is not rebuilt). */
public abstract class HttpTransport {
}
