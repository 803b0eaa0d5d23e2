package functions;

/**
 * Starting values for folds: true for an "all" over booleans, 0 for a sum of longs.
 */
public final class Folds {
    public static final Boolean BOOLEAN = Boolean.TRUE;
    public static final Long LONG = 0L;
}
