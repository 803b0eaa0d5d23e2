/*
 * Three named layer kinds, with no values or behavior attached.
 */
package resource;

public enum LayerType {
    MNTPDrawableLayer,
    MNTP3DAssetDisplayLayer,
    MNTPLDILayer
}
