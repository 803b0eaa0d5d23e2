/*
 * Declares two getSchema overloads returning m_2 for a Type, the second taking a
 * calledFromCustomGenerator flag.
 */
package schema.json;

import java.lang.reflect.Type;

import u4.e0_2;
import u4.l;
import u4.m_2;

public interface SchemaGenerator {
    m_2 getSchema(e0_2 m, Type type) throws l;

    m_2 getSchema(e0_2 m, Type type, boolean calledFromCustomGenerator) throws l;
}
