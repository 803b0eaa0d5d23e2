/*
 * Decodes into a HashSet whatever Set subtype is declared. Each element goes through
 * JsonReader.fromJson with the first type argument, or with Object for a raw Set. Duplicate
 * decoded elements collapse into one entry.
 */
package json.convert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

public final class SetConverter implements JsonConverter {
    @Override
    public Object decode(
        final Object jsonObj,
        final Type t
    )
    {
        if (jsonObj.getClass()
            .equals(
                org.json.alipay.a_2.class
            )) {
            final org.json.alipay.a_2 array = (org.json.alipay.a_2) jsonObj;
            final HashSet<Object> set = new HashSet<Object>();
            Type elementType = Object.class;
            if (t instanceof ParameterizedType) {
                elementType = ((ParameterizedType) t).getActualTypeArguments()[0];
            }
            for (int i = 0; i < array.a(); ++i) {
                set.add(
                    JsonReader.fromJson(
                        array.a(i),
                        elementType
                    )
                );
            }
            return set;
        }
        // Inputs of any class other than a_2 return null, so JsonReader goes on to
        // CollectionConverter(0), the next reader that accepts sets.
        return null;
    }

    @Override
    public boolean supports(
        final Class<?> clazz
    )
    {
        return Set.class.isAssignableFrom(
            clazz
        );
    }
}
