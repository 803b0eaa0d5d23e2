package app.media;

/**
 * One video of the device's media store, as the compatibility media selector lists it: where it
 * lies, which album it belongs to and what it is.
 */
public final class KeyframeItem {
    public String path;
    public String albumName;
    public String displayName;
    public String mimeType;
    // Milliseconds, as the media store gives it.
    public long duration;
    public MediaSourceType mediaType;
    public int width;
    public int height;
    public int mediaId;
    // The transcoded copy, once the selector has made one.
    public String resizePath;
}
