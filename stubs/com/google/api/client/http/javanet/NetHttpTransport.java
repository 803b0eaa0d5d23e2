package com.google.api.client.http.javanet;

import com.google.api.client.http.HttpTransport;

/** Stand-in for the Google HTTP client's NetHttpTransport (Drive is not rebuilt). */
public final class NetHttpTransport extends HttpTransport {
}
