/*
 * Encodes an object by asking the encoders in writers, in list order, for the first whose supports
 * accepts the object's runtime class and whose encode returns non-null. A null input comes back as
 * null. Element and field values recurse through this same method.
 */
package json.convert;

import gammamath.Strings;

import java.util.ArrayList;
import java.util.Iterator;

public final class JsonWriter {
    public static ArrayList<JsonEncoder> writers;

    public static Object toJson(final Object obj) {
        if (obj == null) {
            return null;
        }
        final Iterator<JsonEncoder> iterator = writers.iterator();
        while (iterator.hasNext()) {
            final JsonEncoder converterToWriter = iterator.next();
            if (converterToWriter.supports(
                obj.getClass()
            )) {
                final Object result = converterToWriter.encode(
                    obj
                );
                if (result == null) {
                    continue;
                }
                return result;
            }
        }
        throw new IllegalArgumentException(
            Strings.newBuilder(
                "Unsupported Class : "
            )
                .append(
                    obj.getClass()
                )
                .toString()
        );
    }

    static {
        // Same order as the reader list without SetConverter, which only decodes, so sets encode
        // through CollectionConverter(0) as lists; MiscConverter(2) last takes any class the
        // earlier encoders refuse.
        JsonWriter.writers = new ArrayList<JsonEncoder>();
        JsonWriter.writers.add(
            new MiscConverter(3)
        );
        JsonWriter.writers.add(
            new CollectionConverter(1)
        );
        JsonWriter.writers.add(
            new MiscConverter(1)
        );
        JsonWriter.writers.add(
            new MapConverter()
        );
        JsonWriter.writers.add(
            new CollectionConverter(0)
        );
        JsonWriter.writers.add(
            new MiscConverter(0)
        );
        JsonWriter.writers.add(
            new MiscConverter(2)
        );
    }
}
