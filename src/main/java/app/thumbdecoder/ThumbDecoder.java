package app.thumbdecoder;

/**
 * A source of thumbnail frames that a thumb extractor reads from.
 */
public interface ThumbDecoder {
}
