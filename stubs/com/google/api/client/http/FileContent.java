package com.google.api.client.http;

import java.io.File;

/** Stand-in for the Google HTTP client's FileContent (Drive is not rebuilt): the file to upload. */
public final class FileContent {
    public final File file;

    public FileContent(File file) {
        this.file = file;
    }
}
