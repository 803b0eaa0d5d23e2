package com.bumptech.glide.load.engine;

/** Replacement for Glide's GlideException (served only as an AAR): why a load failed. */
public final class GlideException extends Exception {
    public GlideException(String message, Throwable cause) {
        super(message, cause);
    }
}
