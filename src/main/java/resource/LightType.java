/*
 * One light kind, the direct light, with no data attached.
 */
package resource;

public enum LightType {
    DIRECT_LIGHT
}
