/*
 * Exposes a Jackson parser as the API-client JsonParser. Each call is passed to the wrapped
 * parser, and returned tokens are converted through JsonFactoryImpl.toJsonToken, so end of input
 * shows as null.
 */
package json;

import java.io.IOException;

import com.google.api.client.json.JsonParser;
import com.google.api.client.json.JsonToken;

public final class JsonParserAdapter extends JsonParser {
    public final com.fasterxml.jackson.core.JsonParser parser;
    public final JsonFactoryImpl factory;

    public JsonParserAdapter(final JsonFactoryImpl factory, final com.fasterxml.jackson.core.JsonParser parser)
    {
        this.factory = factory;
        this.parser = parser;
    }

    @Override
    public final void close() throws IOException
    {
        parser.close();
    }

    @Override
    public final JsonToken currentToken()
    {
        return JsonFactoryImpl.toJsonToken(parser.currentToken());
    }

    @Override
    public final String getText() throws IOException
    {
        return parser.getText();
    }

    @Override
    public final JsonToken nextToken() throws IOException
    {
        return JsonFactoryImpl.toJsonToken(parser.nextToken());
    }

    @Override
    public final JsonParser skipChildren() throws IOException
    {
        parser.skipChildren();
        // Jackson skips to the matching end token only when positioned on a start token. The
        // adapter is returned rather than the Jackson parser, so callers keep the API-client type.
        return this;
    }
}
