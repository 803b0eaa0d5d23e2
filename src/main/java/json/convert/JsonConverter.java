/*
 * Decoding contract: supports picks types by raw class, decode builds the value.
 */
package json.convert;

import java.lang.reflect.Type;

public interface JsonConverter {
    Object decode(
        Object jsonObj,
        Type t
    );

    boolean supports(
        Class<?> clazz
    );
}
