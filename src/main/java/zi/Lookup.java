package zi;

/**
 * Entry point of the reflective lookups in LookupCache.
 */
public final class Lookup {
    public static final Lookup INSTANCE = new Lookup();
}
