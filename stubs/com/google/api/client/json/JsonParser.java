package com.google.api.client.json;

import java.io.Closeable;
import java.io.IOException;

/** Stand-in for the Google HTTP client's JsonParser (Drive sign-in, not rebuilt): reads JSON tokens. */
public abstract class JsonParser implements Closeable {
    public abstract JsonToken currentToken();

    public abstract String getText() throws IOException;

    public abstract JsonToken nextToken() throws IOException;

    public abstract JsonParser skipChildren() throws IOException;
}
