package media;

/**
 * Kind of stream an encoder feeds into the muxer.
 */
public enum TrackType {
    VIDEO,
    AUDIO
}
