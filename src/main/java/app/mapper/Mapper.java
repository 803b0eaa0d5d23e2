package app.mapper;

/**
 * Turns one value into another.
 */
public interface Mapper {
    Object map(Object value);
}
