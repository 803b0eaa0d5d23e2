package research;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * Glide target that shows the loaded drawable and stops and hides the spinner started in
 * loadImage.
 */
public final class ImageLoadCallback extends CustomTarget<Drawable> {
    public final ImageView picture;
    public final ImageView loading;

    public ImageLoadCallback(ImageView picture, ImageView loading) {
        this.picture = picture;
        this.loading = loading;
    }

    @Override
    public final void onResourceReady(Drawable resource) {
        this.picture.setImageDrawable(resource);
        // clean anim.
        this.loading.clearAnimation();
        // Hiding happens after a drawable arrives or the load fails, so the spinner keeps running until then.
        this.loading.setVisibility(View.GONE);
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        this.loading.clearAnimation();
        this.loading.setVisibility(View.GONE);
    }
}
