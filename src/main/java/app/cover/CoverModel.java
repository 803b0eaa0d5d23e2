package app.cover;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * An audio category cover, loaded by Glide from its URL.
 */
public final class CoverModel extends GlideUrl {

    public CoverModel(String url) {
        super(url);
    }
}
