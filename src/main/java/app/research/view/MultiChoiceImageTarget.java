/*
 * Glide target for a multiple-choice option's picture: a finished load puts the drawable on
 * picView, and both success and failure stop and hide the loading image.
 */
package app.research.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomTarget;

public final class MultiChoiceImageTarget extends CustomTarget<Drawable> {
    public final MultiChoiceView view;

    public MultiChoiceImageTarget(MultiChoiceView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onResourceReady(final Drawable res) {
        this.view.picView.setImageDrawable(res);
        this.view.loadingView.clearAnimation();
        this.view.loadingView.setVisibility(View.GONE);
    }

    /**
     * Stops and hides the loading spinner when the picture can't be loaded.
     */
    @Override
    public final void onLoadFailed(final Drawable errorDrawable) {
        // picView keeps whatever drawable it had before, since errorDrawable is not applied.
        this.view.loadingView.clearAnimation();
        this.view.loadingView.setVisibility(View.GONE);
    }
}
