/*
 * Deprecated final subclass that declares nothing beyond its base class.
 */
package app.compat;

@Deprecated
public final class LegacyHelper extends app.legacy.helper.LegacyHelperBase {
}
