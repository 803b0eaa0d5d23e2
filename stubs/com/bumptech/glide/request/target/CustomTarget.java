package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

/** Replacement for Glide's CustomTarget (served only as an AAR): a Target that only needs its result. */
public abstract class CustomTarget<T> implements Target<T> {
    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }
}
