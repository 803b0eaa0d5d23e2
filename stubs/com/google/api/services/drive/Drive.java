package com.google.api.services.drive;

import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.services.drive.model.File;

/**
 * Stand-in for the Google Drive client (Drive is not rebuilt): no account is signed in here, so
 * every request fails with an IOException.
 */
public class Drive {
    public final String applicationName;

    public Drive(Builder builder) {
        this.applicationName = builder.applicationName;
    }

    public static final class Builder {
        public final HttpTransport transport;
        public final JsonFactory jsonFactory;
        public final HttpRequestInitializer initializer;
        public String applicationName;

        public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer initializer) {
            this.transport = transport;
            this.jsonFactory = jsonFactory;
            this.initializer = initializer;
        }
    }

    public class Files {
        /** A request on an uploaded file. */
        public class FileRequest extends AbstractGoogleClientRequest<File> {
        }

        /** Uploads content under the given metadata. */
        public class CreateRequest extends AbstractGoogleClientRequest<File> {
            public final File metadata;
            public final FileContent content;

            public CreateRequest(File metadata, FileContent content) {
                this.metadata = metadata;
                this.content = content;
            }
        }
    }
}
