/*
 * Encoding contract: supports picks classes; encode returns the encoded form, null to pass.
 */
package json.convert;

public interface JsonEncoder {
    Object encode(
        Object obj
    );

    boolean supports(
        Class<?> clazz
    );
}
