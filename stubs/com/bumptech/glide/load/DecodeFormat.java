package com.bumptech.glide.load;

/** Replacement for Glide's DecodeFormat (served only as an AAR): the bitmap config a decode prefers. */
public enum DecodeFormat {
    PREFER_ARGB_8888, PREFER_RGB_565
}
