package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Replacement for Glide's RequestManager (served only as an AAR): starts a request for a model. */
public class RequestManager {
    final Context mContext;

    RequestManager(Context context) {
        mContext = context;
    }

    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<Drawable>(mContext).load(model);
    }
}
