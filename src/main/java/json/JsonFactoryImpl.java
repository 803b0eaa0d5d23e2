/*
 * Adapts Jackson's streaming JSON library to the API-client JsonFactory abstraction. One Jackson
 * factory, set up in the constructor, produces every stream: createGenerator wraps a UTF-8 Jackson
 * generator in JsonWriterAdapter, and createParser and openParser each wrap a Jackson parser in
 * JsonParserAdapter. JsonParserAdapter relies on toJsonToken to convert every token it hands back.
 */
package json;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import com.fasterxml.jackson.core.JsonEncoding;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonGenerator;
import com.google.api.client.json.JsonParser;
import com.google.api.client.json.JsonToken;

public final class JsonFactoryImpl extends JsonFactory {
    /**
     * Shared by every generator and parser this instance creates, so its configuration applies to
     * all of them.
     */
    public final com.fasterxml.jackson.core.JsonFactory factory;

    public static final class InstanceHolder
    {
        /**
         * The JVM initialises InstanceHolder on first access, so this instance is built lazily and
         * only once.
         */
        public static final JsonFactoryImpl INSTANCE = new JsonFactoryImpl();
    }

    public JsonFactoryImpl()
    {
        factory = new com.fasterxml.jackson.core.JsonFactory();
        // With this feature off, closing a generator does not write the closing brackets or braces
        // of arrays and objects left open.
        factory.configure(com.fasterxml.jackson.core.JsonGenerator.Feature.AUTO_CLOSE_JSON_CONTENT, false);
    }

    @Override
    public final JsonGenerator createGenerator(final OutputStream out) throws IOException
    {
        // Output is always UTF-8 encoded, whatever the platform default is.
        return new JsonWriterAdapter(factory.createJsonGenerator(out, JsonEncoding.UTF8));
    }

    @Override
    public final JsonParser createParser(final InputStream inputStream) throws IOException
    {
        // A null stream fails here with NullPointerException before Jackson is called.
        Objects.requireNonNull(inputStream);
        return new JsonParserAdapter(this, factory.createJsonParser(inputStream));
    }

    @Override
    public final JsonParser openParser(final InputStream inputStream) throws IOException
    {
        Objects.requireNonNull(inputStream);
        // Does exactly what createParser does.
        return new JsonParserAdapter(this, factory.createJsonParser(inputStream));
    }

    public static JsonToken toJsonToken(final com.fasterxml.jackson.core.JsonToken jtoken)
    {
        // Jackson's nextToken returns null at end of input, so null passes through unchanged and
        // callers can still see the end.
        if (jtoken == null) {
            return null;
        }
        switch (jtoken){
            case END_ARRAY:
                return JsonToken.END_ARRAY;
            case START_ARRAY:
                return JsonToken.START_ARRAY;
            case END_OBJECT:
                return JsonToken.END_OBJECT;
            case START_OBJECT:
                return JsonToken.START_OBJECT;
            case VALUE_FALSE:
                return JsonToken.VALUE_FALSE;
            case VALUE_TRUE:
                return JsonToken.VALUE_TRUE;
            case VALUE_NULL:
                return JsonToken.VALUE_NULL;
            case VALUE_STRING:
                return JsonToken.VALUE_STRING;
            case VALUE_NUMBER_FLOAT:
                return JsonToken.VALUE_NUMBER_FLOAT;
            case VALUE_NUMBER_INT:
                return JsonToken.VALUE_NUMBER_INT;
            case FIELD_NAME:
                return JsonToken.FIELD_NAME;
            default:
                // Any Jackson token without a case above, such as an embedded object, becomes
                // NOT_AVAILABLE.
                return JsonToken.NOT_AVAILABLE;
        }
    }
}
