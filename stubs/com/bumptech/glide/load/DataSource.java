package com.bumptech.glide.load;

/** Replacement for Glide's DataSource (served only as an AAR): where a loaded resource came from. */
public enum DataSource {
    LOCAL, REMOTE, DATA_DISK_CACHE, RESOURCE_DISK_CACHE, MEMORY_CACHE
}
