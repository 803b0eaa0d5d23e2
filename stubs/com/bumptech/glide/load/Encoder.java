package com.bumptech.glide.load;

import java.io.File;

/**
 * Replacement for Glide's Encoder (served only as an AAR): writes data to a file, true on success.
 */
public interface Encoder<T> {
    boolean encode(T data, File file, Options options);
}
