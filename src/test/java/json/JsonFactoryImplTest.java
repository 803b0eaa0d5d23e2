/*
 * Exercises the JSON factory singleton through the client library's parser and generator types. It
 * covers token mapping over every value kind, skipChildren on a nested object, and the writer's
 * UTF-8 output. One parser comes from createParser and the other from openParser, both reading a
 * byte stream.
 */
package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.api.client.json.JsonParser;
import com.google.api.client.json.JsonToken;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class JsonFactoryImplTest {

    @Test
    public void parserMapsEveryStreamTokenByName() throws Exception {
        // A single array holds one of each scalar kind, so each value token type appears exactly
        // once.
        String json = "{\"a\":[1,2.5,true,false,null,\"s\"]}";
        JsonParser parser = JsonFactoryImpl.InstanceHolder.INSTANCE.createParser(
                new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        JsonToken[] expected = {JsonToken.START_OBJECT, JsonToken.FIELD_NAME, JsonToken.START_ARRAY,
                JsonToken.VALUE_NUMBER_INT, JsonToken.VALUE_NUMBER_FLOAT, JsonToken.VALUE_TRUE,
                JsonToken.VALUE_FALSE, JsonToken.VALUE_NULL, JsonToken.VALUE_STRING, JsonToken.END_ARRAY,
                JsonToken.END_OBJECT};
        for (JsonToken token : expected) {
            assertEquals(token, parser.nextToken());
        }
        // After the closing brace the stream is exhausted, and nextToken returns null instead of
        // throwing.
        assertNull(parser.nextToken());
        parser.close();
    }

    @Test
    public void skipChildrenLeavesTheNestedValueOnTheSameParser() throws Exception {
        JsonParser parser = JsonFactoryImpl.InstanceHolder.INSTANCE.openParser(
                new ByteArrayInputStream("{\"x\":{\"y\":[1,2]},\"z\":\"end\"}".getBytes(StandardCharsets.UTF_8)));
        // Three steps reach the START_OBJECT of x's value: the outer start, the field name x, then
        // the inner start.
        parser.nextToken();
        parser.nextToken();
        parser.nextToken();
        // skipChildren returns the same parser and leaves it on the END_OBJECT that closes x, with
        // the nested array skipped, so the next token is field z.
        assertEquals(parser, parser.skipChildren());
        assertEquals(JsonToken.END_OBJECT, parser.currentToken());
        assertEquals(JsonToken.FIELD_NAME, parser.nextToken());
        assertEquals("z", parser.getText());
    }

    @Test
    public void writerOutputsUtf8() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsonWriterAdapter writer = (JsonWriterAdapter) JsonFactoryImpl.InstanceHolder.INSTANCE.createGenerator(out);
        writer.writeString("é");
        // The generator is flushed so its buffered text reaches the byte stream before the stream
        // is read.
        writer.generator.flush();
        // é is one character but two bytes in UTF-8, so the decoded text matches only if the
        // writer encoded it as UTF-8.
        assertEquals("\"é\"", new String(out.toByteArray(), StandardCharsets.UTF_8));
    }
}
