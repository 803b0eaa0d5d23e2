package json;

import java.io.IOException;

import jsonapi.JsonWriter;
import jsonstream.JsonStreamGenerator;

/**
 * Overrides only writeString and passes it straight to the wrapped generator, with no state of its
 * own.
 */
public final class JsonWriterAdapter extends JsonWriter {

    public final JsonStreamGenerator generator;

    public JsonWriterAdapter(final JsonStreamGenerator generator)
    {
        this.generator = generator;
    }

    @Override
    public final void writeString(final String value) throws IOException
    {
        generator.writeString(value);
    }
}
