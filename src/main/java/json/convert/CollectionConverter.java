/*
 * Converts between Java collections or enums and the parsed forms used by JsonReader and
 * JsonWriter, with kind choosing the behaviour. Kind 0 handles any Collection: decode picks a
 * concrete collection class from the declared type and fills it by passing each element back
 * through JsonReader.fromJson. Encode turns any Iterable into an ArrayList of JsonWriter.toJson
 * results. Every other kind handles enums, which travel as their constant name.
 */
package json.convert;

import gammamath.Strings;

import app.common.CommonUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.TreeSet;

public final class CollectionConverter implements JsonConverter, JsonEncoder {
    /**
     * 0 selects the collection behaviour and any other value the enum behaviour, in decode, encode
     * and supports alike; the reader and writer lists register 0 and 1.
     */
    public final int kind;

    @Override
    public Object decode(
        final Object jsonObj,
        final Type t
    )
    {
        switch (kind) {
            case 0: {
                Collection<Object> collection = null;
                // Only an input whose class is exactly a_2 is decoded. Anything else returns null,
                // which JsonReader treats as a miss before trying the next converter.
                if (jsonObj.getClass()
                    .equals(
                        org.json.alipay.a_2.class
                    )) {
                    final Class collectionClass = CommonUtils.getRawClass(
                        t
                    );
                    final org.json.alipay.a_2 array = (org.json.alipay.a_2) jsonObj;
                    // Checks run in order and the first match wins, each asking whether the
                    // declared type can hold that concrete class. List<String> fails the three set
                    // checks and gets an ArrayList. Collection<Integer> already matches HashSet,
                    // so element order is lost. AbstractCollection is tested by equality first
                    // because it would also match HashSet.
                    if (collectionClass.equals(
                        AbstractCollection.class
                    )) {
                        collection = new ArrayList<>();
                    }
                    else if (collectionClass.isAssignableFrom(
                        HashSet.class
                    )) {
                        collection = new HashSet<>();
                    }
                    else if (collectionClass.isAssignableFrom(
                        LinkedHashSet.class
                    )) {
                        collection = new LinkedHashSet<>();
                    }
                    else if (collectionClass.isAssignableFrom(
                        TreeSet.class
                    )) {
                        collection = new TreeSet<>();
                    }
                    else if (collectionClass.isAssignableFrom(
                        ArrayList.class
                    )) {
                        collection = new ArrayList<>();
                    }
                    else if (collectionClass.isAssignableFrom(
                        EnumSet.class
                    )) {
                        // EnumSet.noneOf needs the enum class, taken from the first type argument;
                        // a raw EnumSet leaves Object.class, which noneOf refuses with
                        // ClassCastException.
                        Class<?> genericClass = Object.class;
                        if (t instanceof ParameterizedType) {
                            genericClass = (Class<?>) ((ParameterizedType) t).getActualTypeArguments()[0];
                        }
                        collection = (Collection<Object>) EnumSet.noneOf(
                            (Class) genericClass
                        );
                    }
                    else {
                        // Any other declared type must be a concrete class with an accessible
                        // no-argument constructor. Interfaces, abstract classes or a failing
                        // constructor become IllegalArgumentException with the class name.
                        try {
                            collection = (Collection<Object>) collectionClass.newInstance();
                        }
                        catch (Exception ex) {
                            throw new IllegalArgumentException(
                                Strings.newBuilder(
                                    "create instane error, class "
                                )
                                    .append(
                                        collectionClass.getName()
                                    )
                                    .toString()
                            );
                        }
                    }
                    // Each element is decoded against the first type argument, so List<Date>
                    // recurses with Date. Raw types are refused here, after the empty collection
                    // was already built.
                    if (t instanceof ParameterizedType) {
                        final Type parameterizedType = ((ParameterizedType) t).getActualTypeArguments()[0];
                        for (int i = 0; i < array.a(); ++i) {
                            collection.add(
                                JsonReader.fromJson(
                                    array.a(i),
                                    parameterizedType
                                )
                            );
                        }
                    }
                    else {
                        throw new IllegalArgumentException(
                            "Does not support the implement for generics."
                        );
                    }
                }
                return collection;
            }
            // Looks up the constant whose name equals jsonObj.toString(); an unknown name makes
            // Enum.valueOf throw IllegalArgumentException.
            default: {
                return Enum.valueOf(
                    (Class) t,
                    jsonObj.toString()
                );
            }
        }
    }

    @Override
    public Object encode(
        final Object obj
    )
    {
        switch (kind) {
            case 0: {
                // Elements are encoded one by one, so nested collections become nested lists, and
                // null elements stay null because toJson returns null for them.
                final ArrayList<Object> list = new ArrayList<Object>();
                final Iterator iterator = ((Iterable) obj).iterator();
                while (iterator.hasNext()) {
                    list.add(
                        JsonWriter.toJson(
                            iterator.next()
                        )
                    );
                }
                return list;
            }
            default: {
                // name() is used so the output is exactly what decode's Enum.valueOf looks up.
                return ((Enum) obj).name();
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
                return Collection.class.isAssignableFrom(
                    clazz
                );
            }
            default: {
                return Enum.class.isAssignableFrom(
                    clazz
                );
            }
        }
    }

    public CollectionConverter(
        final int kind
    )
    {
        this.kind = kind;
    }
}
