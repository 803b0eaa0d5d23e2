package com.bumptech.glide;

/** Replacement for Glide's Priority (served only as an AAR). */
public enum Priority {
    IMMEDIATE, HIGH, NORMAL, LOW
}
