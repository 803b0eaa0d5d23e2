package com.google.api.client.json;

import java.io.IOException;

/** Stand-in for the Google HTTP client's JsonGenerator (Drive sign-in, not rebuilt): writes JSON values. */
public abstract class JsonGenerator {
    public abstract void writeString(String value) throws IOException;
}
