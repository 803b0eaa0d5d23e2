/*
 * Media kinds that choose MediaMetadata's probing branch.
 */
package media;

public enum MediaType {
    STATIC_IMAGE,
    GIF,
    VIDEO,
    AUDIO
}
