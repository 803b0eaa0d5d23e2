/*
 * Marker type for image clips; it adds nothing to the clip contract.
 */
package app.holder;

public interface ImageClipHolder extends ClipHolder {

}
