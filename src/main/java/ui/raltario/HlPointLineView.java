/*
 * Relative layout that inflates view_raltario_hlpoint_line and adds its root as its only child.
 */
package ui.raltario;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.accarunit.slowmotion.cn.R;

import java.util.Objects;

public final class HlPointLineView extends RelativeLayout {
    public HlPointLineView(Context context) {
        super(context, null, 0);


        // Inflating with this as parent but attachToRoot false applies the XML layout params
        // against a RelativeLayout, and addView then attaches the root once.
        final View inflate = LayoutInflater.from(this.getContext()).inflate(R.layout.view_raltario_hlpoint_line, this, false);
        this.addView(inflate);
        Objects.requireNonNull(inflate, "rootView");
        RelativeLayout relativeLayout = (RelativeLayout)inflate;
    }
}
