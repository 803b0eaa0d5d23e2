package com.bumptech.glide.load;

/**
 * Replacement for Glide's Options (served only as an AAR): the options a decode or encode runs
 * with; the replacement has none to set.
 */
public final class Options {
}
