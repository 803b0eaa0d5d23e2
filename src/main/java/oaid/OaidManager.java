package oaid;

import identifier.IdentifierInitializer;
import source.IdentifierSource;

/**
 * The app's identifier source, set up once with its IdentifierInitializer.
 */
public final class OaidManager implements IdentifierSource {
    public static OaidManager instance;
    public static IdentifierInitializer initializer;
}
