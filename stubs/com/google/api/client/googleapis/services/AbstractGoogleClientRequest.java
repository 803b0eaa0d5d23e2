package com.google.api.client.googleapis.services;

import com.google.api.client.googleapis.media.MediaHttpUploader;

import java.io.IOException;

/**
 * Stand-in for the Google API client's request (Drive is not rebuilt): no account is signed in
 * here, so execute always fails.
 */
public abstract class AbstractGoogleClientRequest<T> {
    public final MediaHttpUploader uploader = new MediaHttpUploader();

    public T execute() throws IOException {
        throw new IOException("Not signed in");
    }
}
