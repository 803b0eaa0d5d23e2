package com.bumptech.glide.load.model;

/** Replacement for Glide's GlideUrl (served only as an AAR): a model that is loaded from its URL. */
public class GlideUrl {
    private final String url;

    public GlideUrl(String url) {
        this.url = url;
    }

    public String toStringUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
