package m5;

/**
 * Class names for checks on where a type comes from.
 */
public final class ClassNames {
    public static String getClassName(Class<?> clazz) {
        return clazz == null ? null : clazz.getName();
    }
}
