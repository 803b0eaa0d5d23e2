/*
 * A loading overlay that inflates its layout into itself and keeps its spinner image in
 * loadingIcon.
 */
package app.research.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.splash.SharedClickListener;

public final class LoadingView extends RelativeLayout {
    public static final int STATE_IDLE = 0;
    public ImageView loadingIcon;

    public LoadingView(final Context context) {
        super(context, null, 0);
        this.loadingIcon = (ImageView)LayoutInflater.from(this.getContext()).inflate(R.layout.research_loading_view, this).findViewById(R.id.iv_loading);
        // A click listener on the whole overlay makes it clickable, so taps land on the overlay
        // rather than on the content beneath it.
        this.setOnClickListener(SharedClickListener.INSTANCE);
    }
}
