/*
 * BaseDialog subclass holding a close button, a cover image and a TextureVideoView, built through
 * a protected constructor with no context and zero sizes.
 */
package app.dialog;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sprylab.android.widget.TextureVideoView;

public final class VideoDialog extends BaseDialog {
    public RelativeLayout closeBtn;
    public ImageView coverIV;
    public TextureVideoView videoView;

    @Override
    public final void dismiss() {
        throw null;
    }

    protected VideoDialog() {
        super(null, 0, 0, 0, false, false, 0);
    }
}
