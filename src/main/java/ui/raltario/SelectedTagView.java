/*
 * Relative layout that adds the inflated view_raltario_selected_tag root as its child; because it
 * is inflated with a null parent, that root's XML layout params are dropped and addView gives it
 * default ones.
 */
package ui.raltario;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.accarunit.slowmotion.cn.R;

public final class SelectedTagView extends RelativeLayout {

    public SelectedTagView(final Context context) {
        super(context);

        this.addView((RelativeLayout)LayoutInflater.from(this.getContext()).inflate(R.layout.view_raltario_selected_tag, null, false));
    }




}
