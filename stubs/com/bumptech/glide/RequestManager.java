package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Replacement for Glide's RequestManager (served only as an AAR): starts a request for a model. */
public class RequestManager {
    final Context mContext;

    RequestManager(Context context) {
        mContext = context;
    }

    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<Drawable>(mContext).load(model);
    }

    /** Cancels the view's pending load, so it can no longer fill the view, and empties the view. */
    public void clear(ImageView view) {
        RequestBuilder.VIEW_TARGETS.remove(view);
        view.setImageDrawable(null);
    }
}
