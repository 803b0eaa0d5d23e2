/*
 * Exposes a Jackson generator as the API-client JsonGenerator, and writeString passes its value
 * straight to Jackson.
 */
package json;

import java.io.IOException;

import com.google.api.client.json.JsonGenerator;

public final class JsonWriterAdapter extends JsonGenerator {

    public final com.fasterxml.jackson.core.JsonGenerator generator;

    public JsonWriterAdapter(final com.fasterxml.jackson.core.JsonGenerator generator)
    {
        this.generator = generator;
    }

    @Override
    public final void writeString(final String value) throws IOException
    {
        generator.writeString(value);
    }
}
