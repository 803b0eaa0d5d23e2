package source;

/**
 * Where the device identifiers come from.
 */
public interface IdentifierSource {
}
