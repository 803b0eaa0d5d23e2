package json;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collection;

/**
 * Jackson mapping between JSON text and the app's models. Unknown fields are skipped; text that
 * can't be read, and values that can't be written, give null.
 */
public final class JsonUtil {
    public static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String toJson(Object value) {
        try {
            return mapper.writeValueAsString(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return mapper.readValue(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Reads a collection of elementClass items, such as an ArrayList of models. */
    public static <T> T fromJson(String json, Class<? extends Collection> collectionClass, Class<?> elementClass) {
        try {
            JavaType type = mapper.getTypeFactory().constructCollectionType(collectionClass, elementClass);
            return mapper.readValue(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJsonType(String json, TypeReference<?> type) {
        try {
            return (T) mapper.readValue(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Like fromJson, but text that can't be read throws. */
    public static <T> T readValue(String json, Class<T> clazz) throws IOException {
        // No text at all, such as an asset that is absent, can't be read either.
        if (json == null) {
            throw new IOException("no text to read");
        }
        return mapper.readValue(json, clazz);
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T readValue(String json, Class<? extends Collection> collectionClass, Class<?> elementClass) {
        return fromJson(json, collectionClass, elementClass);
    }

    public static <T> T fromJsonList(String json, Class<? extends Collection> collectionClass, Class<?> elementClass) {
        return fromJson(json, collectionClass, elementClass);
    }

    public static <T> T parseList(String json, Class<? extends Collection> collectionClass, Class<?> elementClass) {
        return fromJson(json, collectionClass, elementClass);
    }

    public static <T> T parseCollection(String json, Class<? extends Collection> collectionClass, Class<?> elementClass) {
        return fromJson(json, collectionClass, elementClass);
    }
}
