package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

/** Replacement for Glide's Target (served only as an AAR): receives a request's placeholder, result or failure. */
public interface Target<R> {
    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    void onResourceReady(R resource);
}
