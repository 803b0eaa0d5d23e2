/*
 * Holds an ObjectNode and bases equality, hashing and the text form on that node; anySchema builds
 * a fresh node with its type field set to any.
 */
package schema.json;

import h5.JsonNodeFactory;

import h5.ObjectNode;

import com.fasterxml.jackson.annotation.JsonCreator;

import u4.m_2;

@Deprecated
public final class JsonSchemaWrapper {
    public final ObjectNode node;

    @JsonCreator
    public JsonSchemaWrapper(ObjectNode node) {
        this.node = node;
    }

    public static m_2 anySchema() {
        final ObjectNode node = JsonNodeFactory.instance.objectNode();
        node.put("type", "any");
        return node;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (other == null) return false;
        if (!(other instanceof JsonSchemaWrapper)) return false;
        final JsonSchemaWrapper that = (JsonSchemaWrapper) other;
        // A null node is equal only to another wrapper whose node is also null.
        if (node == null) return that.node == null;
        return node.equals(that.node);
    }

    @Override
    public final int hashCode() {
        return node.hashCode();
    }

    @Override
    public final String toString() {
        return node.toString();
    }
}
