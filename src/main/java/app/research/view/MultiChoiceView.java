/*
 * A multiple-choice option row inflated into itself, with a check icon, text and a picture that
 * has its own loading image. Tapping the row goes to MultiChoiceToggleListener, tapping the
 * picture to MultiChoiceImageClickListener, and MultiChoiceImageTarget fills the picture once it
 * loads. The picture tap does nothing until both option and listener are set; the row tap toggles
 * only with an option but reports to the adapter whenever listener is set.
 */
package app.research.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.jalrodex.data.model.Option;

public final class MultiChoiceView extends RelativeLayout {
    public MultiChoiceListener listener;
    public Option option;
    public ImageView checkIcon;
    public LinearLayout container;
    public ImageView loadingView;
    public ImageView picView;
    public TextView contentText;

    public MultiChoiceView(final Context context) {
        super(context, null, 0);
        final View inflate = LayoutInflater.from(this.getContext()).inflate(R.layout.item_research_multi_choice, this);
        this.container = (LinearLayout)inflate.findViewById(R.id.multi_option);
        this.checkIcon = (ImageView)inflate.findViewById(R.id.iv_multi_choice);
        this.contentText = (TextView)inflate.findViewById(R.id.tv_multi_content);
        this.picView = (ImageView)inflate.findViewById(R.id.multi_option_pic);
        this.loadingView = (ImageView)inflate.findViewById(R.id.multi_option_pic_loading);
        this.container.setOnClickListener(new MultiChoiceToggleListener(this));
        this.picView.setOnClickListener(new MultiChoiceImageClickListener(this));
    }

    /**
     * Only swaps the icon; the option's isSelected flag is left to the caller, as the toggle
     * listener does before calling this.
     */
    public void setIvMultiChoice(final boolean b) {
        final ImageView checkIcon = this.checkIcon;
        int imageResource;
        if (b) {
            imageResource = R.drawable.chb_selected;
        }
        else {
            imageResource = R.drawable.chb_default;
        }
        checkIcon.setImageResource(imageResource);
    }
    
    public interface MultiChoiceListener
    {
    }
}
