package com.google.api.client.googleapis.media;

/** Stand-in for the Google API client's upload settings (Drive is not rebuilt). */
public final class MediaHttpUploader {
    public boolean directUploadEnabled;
    public int chunkSize;
    public Object progressListener;
}
