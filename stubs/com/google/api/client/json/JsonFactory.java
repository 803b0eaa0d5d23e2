package com.google.api.client.json;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stand-in for the Google HTTP client's JsonFactory (Drive sign-in, not rebuilt): makes JSON writers and parsers. */
public abstract class JsonFactory {
    public abstract JsonGenerator createGenerator(OutputStream out) throws IOException;

    public abstract JsonParser createParser(InputStream inputStream) throws IOException;

    public abstract JsonParser openParser(InputStream inputStream) throws IOException;
}
