/*
 * A completion screen inflated into itself, holding a text, an exit icon and a layout. Taps on the
 * layout go to a ConsumeClickListener, which does nothing but keeps them from reaching views
 * underneath. The exit icon hides this view and, if listener is set, finishes the host activity.
 */
package app.research.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

public final class FinishView extends RelativeLayout {
    public FinishListener listener;
    public TextView finishText;
    public ImageView exitIcon;
    public RelativeLayout finishLayout;
    
    public FinishView(final Context context) {
        super(context, null, 0);
        final View inflate = LayoutInflater.from(this.getContext()).inflate(R.layout.research_finish_view, this);
        this.finishLayout = (RelativeLayout)inflate.findViewById(R.id.finish_layout);
        this.finishText = (TextView)inflate.findViewById(R.id.finish_text);
        this.exitIcon = (ImageView)inflate.findViewById(R.id.iv_finish_exit);
        this.finishLayout.setOnClickListener(new ConsumeClickListener());
        this.exitIcon.setOnClickListener(new FinishExitListener(this));
    }

    public interface FinishListener
    {
    }
}
