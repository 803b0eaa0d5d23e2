package com.bumptech.glide.request;

import com.bumptech.glide.load.DecodeFormat;

/** Replacement for Glide's RequestOptions (served only as an AAR): decode format, placeholder, error image and crop of a request. */
public class RequestOptions {
    DecodeFormat mFormat = DecodeFormat.PREFER_ARGB_8888;
    int mPlaceholderId;
    int mErrorId;
    boolean mCenterCrop;

    public RequestOptions format(DecodeFormat format) {
        mFormat = format;
        return this;
    }

    public RequestOptions placeholder(int resourceId) {
        mPlaceholderId = resourceId;
        return this;
    }

    public RequestOptions error(int resourceId) {
        mErrorId = resourceId;
        return this;
    }

    /**
     * Only sets a flag read through isCenterCrop; Glide's centerCrop adds a CenterCrop
     * transformation to the request.
     */
    public RequestOptions centerCrop() {
        mCenterCrop = true;
        return this;
    }

    public DecodeFormat getFormat() {
        return mFormat;
    }

    public int getPlaceholderId() {
        return mPlaceholderId;
    }

    public int getErrorId() {
        return mErrorId;
    }

    public boolean isCenterCrop() {
        return mCenterCrop;
    }
}
