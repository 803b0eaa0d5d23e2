package com.bumptech.glide.request;

import com.bumptech.glide.load.DecodeFormat;

/** Replacement for Glide's RequestOptions (served only as an AAR): decode format and placeholder of a request. */
public class RequestOptions {
    DecodeFormat mFormat = DecodeFormat.PREFER_ARGB_8888;
    int mPlaceholderId;

    public RequestOptions format(DecodeFormat format) {
        mFormat = format;
        return this;
    }

    public RequestOptions placeholder(int resourceId) {
        mPlaceholderId = resourceId;
        return this;
    }

    public DecodeFormat getFormat() {
        return mFormat;
    }

    public int getPlaceholderId() {
        return mPlaceholderId;
    }
}
