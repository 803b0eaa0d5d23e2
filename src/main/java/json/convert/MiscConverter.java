/*
 * Holds four converters chosen by kind: 0 for arrays, 1 for Date, 2 for any object read through
 * its fields, and any other value passing simple types through unchanged. Array and object
 * decoding recurse through JsonReader.fromJson for each element or field, and encoding recurses
 * through JsonWriter.toJson. These cases therefore depend on the registration order in those
 * lists. Lombok's SneakyThrows lets the reflection calls rethrow checked exceptions without
 * declaring them.
 */
package json.convert;

import app.common.CommonUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

import lombok.SneakyThrows;

public final class MiscConverter implements JsonConverter, JsonEncoder {
    public final int kind;

    @Override
    @SneakyThrows
    public Object decode(
        final Object jsonObj,
        final Type t
    )
    {
        int i = 0;
        Object result = null;
        switch (kind) {
            case 0: {
                if (jsonObj.getClass()
                    .equals(
                        org.json.alipay.a_2.class
                    )) {
                    final org.json.alipay.a_2 array = (org.json.alipay.a_2) jsonObj;
                    // Only plain Class arrays such as String[] are decoded; T[] or List<String>[]
                    // arrive as GenericArrayType and are refused.
                    if (t instanceof GenericArrayType) {
                        throw new IllegalArgumentException(
                            "Does not support generic array!"
                        );
                    }
                    // Array.newInstance builds an array of the exact component type, such as int
                    // for int[].class, and Array.set unboxes each decoded element into it.
                    final Class componentType = ((Class) t).getComponentType();
                    final int length = array.a();
                    result = Array.newInstance(
                        componentType,
                        length
                    );
                    while (i < length) {
                        Array.set(
                            result,
                            i,
                            JsonReader.fromJson(
                                array.a(i),
                                (Type) componentType
                            )
                        );
                        ++i;
                    }
                    return result;
                }
                // Inputs of any class other than a_2 give null, so JsonReader moves on to the next
                // converter.
                return result;
            }
            case 1: {
                // Expects a Long of milliseconds since the epoch, the value encode writes with
                // getTime; an Integer or any other type fails the cast with ClassCastException.
                return new Date(
                    ((Long) jsonObj).longValue()
                );
            }
            case 2: {
                if (jsonObj.getClass()
                    .equals(
                        org.json.alipay.b_2.class
                    )) {
                    final org.json.alipay.b_2 object = (org.json.alipay.b_2) jsonObj;
                    final Class clazz = (Class) t;
                    // Needs an accessible no-argument constructor; fields that are skipped below
                    // keep whatever the constructor set.
                    result = clazz.newInstance();
                    Class superclass = clazz;
                    // Walks from the requested class up through each superclass, stopping at
                    // Object, so inherited private fields are filled too; fields that fail the
                    // check on their name are skipped.
                    while (!superclass.equals(
                        Object.class
                    )) {
                        final Field[] declaredFields = superclass.getDeclaredFields();
                        if (declaredFields != null && declaredFields.length > 0) {
                            for (Field field : declaredFields) {
                                final String name = field.getName();
                                // The generic type keeps type arguments, so a List<Date> field
                                // decodes its elements as Date rather than leaving them raw.
                                final Type genericType = field.getGenericType();
                                if (!object.b(name)) {
                                    continue;
                                }
                                field.setAccessible(true);
                                field.set(
                                    result,
                                    JsonReader.fromJson(
                                        object.a(name),
                                        genericType
                                    )
                                );
                            }
                        }
                        superclass = superclass.getSuperclass();
                    }
                }
                return result;
            }
            default: {
                // Simple values are returned exactly as given.
                return jsonObj;
            }
        }
    }

    @Override
    @SneakyThrows
    public Object encode(
        final Object obj
    )
    {
        switch (kind) {
            case 0: {
                final Object array = obj;
                final ArrayList<Object> list = new ArrayList<Object>();
                // Array.get boxes primitive elements before each is encoded, so an int[] becomes a
                // list of Integer-based results.
                for (int length = Array.getLength(array), i = 0; i < length; ++i) {
                    list.add(
                        JsonWriter.toJson(
                            Array.get(array, i)
                        )
                    );
                }
                return list;
            }
            case 1: {
                // Returns milliseconds boxed as Long, which decode case 1 reads back.
                return ((Date) obj).getTime();
            }
            case 2: {
                // TreeMap sorts keys by field name, so output order is alphabetical whatever the
                // declaration order.
                final TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
                // Starts at the runtime class and climbs; if a subclass and its superclass both
                // declare a field id, the subclass value is put first and a non-null superclass
                // value then replaces it.
                Class<?> superclass = obj.getClass();
                while (true) {
                    final Field[] declaredFields = superclass.getDeclaredFields();
                    final boolean equals = superclass.equals(
                        Object.class
                    );
                    if (!equals) {
                        if (declaredFields != null && declaredFields.length > 0) {
                            for (Field field : declaredFields) {
                                Object json = null;
                                // Skips this$0, the field an inner class uses to reach its
                                // enclosing instance, so the outer object is not encoded.
                                if (field != null && !"this$0".equals(
                                    field.getName()
                                )) {
                                    final boolean accessible = field.isAccessible();
                                    field.setAccessible(
                                        true
                                    );
                                    final Object value = field.get(
                                        obj
                                    );
                                    // Null field values, and values that encode to null, get no
                                    // key in the map.
                                    if (value != null) {
                                        field.setAccessible(
                                            accessible
                                        );
                                        json = JsonWriter.toJson(
                                            value
                                        );
                                    }
                                }
                                if (json == null) {
                                    continue;
                                }
                                treeMap.put(
                                    field.getName(),
                                    json
                                );
                            }
                        }
                        superclass = superclass.getSuperclass();
                    } else {
                        break;
                    }
                }
                return treeMap;
            }
            default: {
                return obj;
            }
        }
    }

    @Override
    public boolean supports(
        final Class<?> clazz
    )
    {
        switch (kind) {
            case 0: {
                return clazz.isArray();
            }
            case 1: {
                return Date.class.isAssignableFrom(
                    clazz
                );
            }
            case 2: {
                // Accepts every class, which is why both registration lists put this kind last.
                return true;
            }
            default: {
                // Defers to CommonUtils.isSimpleType; decode and encode then return such values
                // unchanged.
                return CommonUtils.isSimpleType(
                    clazz
                );
            }
        }
    }

    public MiscConverter(
        final int kind
    )
    {
        this.kind = kind;
    }
}
