/*
 * Loading overlay that inflates its layout into itself and starts hidden. hide() uses GONE, so the
 * hidden overlay takes no layout space.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.accarunit.slowmotion.cn.R;

import java.util.Objects;

public final class LoadingView extends RelativeLayout {

    public LoadingView(Context context) {
        super(context, null, 0);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_loading, this, false);
        addView(rootView);
        // Throws NullPointerException with the message "rootView" if inflation gave null.
        Objects.requireNonNull(rootView, "rootView");
        RelativeLayout rl = (RelativeLayout) rootView;
        hide();
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
