/*
 * Decodes a parsed value into a requested Type by trying the converters in readers in list order.
 * The first whose supports accepts the type's raw class and whose decode returns non-null gives
 * the result. If none does, null comes back. Converters call fromJson again for elements and
 * fields, so nesting is handled by recursion through this list.
 */
package json.convert;

import app.common.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

public final class JsonReader {
    public static ArrayList<JsonConverter> readers;

    public static final <T>
    T fromJson(final Object jsonObj, final Type t)
    {
        final Iterator<JsonConverter> iterator = JsonReader.readers.iterator();
        while (iterator.hasNext()) {
            final JsonConverter converterFromReader = iterator.next();
            if (converterFromReader.supports(
                CommonUtils.getRawClass(
                    t
                )
            )) {
                final Object decoded = converterFromReader.decode(
                    jsonObj,
                    t
                );
                if (decoded == null) {
                    continue;
                }
                return (T) decoded;
            }
        }
        return null;
    }

    static {
        // Order matters: simple types, enums, Date, maps and sets are tried before general
        // collections and arrays, and MiscConverter(2) accepts every class, so it sits last as the
        // object fallback.
        JsonReader.readers = new ArrayList<JsonConverter>();
        JsonReader.readers.add(
            new MiscConverter(3)
        );
        JsonReader.readers.add(
            new CollectionConverter(1)
        );
        JsonReader.readers.add(
            new MiscConverter(1)
        );
        JsonReader.readers.add(
            new MapConverter()
        );
        JsonReader.readers.add(
            new SetConverter()
        );
        JsonReader.readers.add(
            new CollectionConverter(0)
        );
        JsonReader.readers.add(
            new MiscConverter(0)
        );
        JsonReader.readers.add(
            new MiscConverter(2)
        );
    }
}
