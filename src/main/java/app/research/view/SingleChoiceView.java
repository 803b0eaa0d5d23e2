/*
 * Shows one option of a single-choice research question as a row with a check icon, text, and a
 * picture with a loading indicator, all inflated into this view. The option field holds the data.
 * setSingleOptionSelected writes the choice to it and redraws the icon, while two separate
 * listeners handle taps on the row and on the picture.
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

public final class SingleChoiceView extends RelativeLayout {
    public SingleChoiceListener listener;
    public Option option;
    public ImageView checkIcon;
    public LinearLayout container;
    public ImageView loadingView;
    public ImageView picView;
    public TextView contentText;

    public SingleChoiceView(final Context context) {
        super(context, null, 0);
        // Passing this as root attaches the layout to the view, so inflate is this view and the
        // lookups search its inflated children.
        final View inflate = LayoutInflater.from(this.getContext()).inflate(R.layout.item_research_single_choice, this);
        this.container = (LinearLayout)inflate.findViewById(R.id.single_option);
        this.checkIcon = (ImageView)inflate.findViewById(R.id.iv_single_choice);
        this.contentText = (TextView)inflate.findViewById(R.id.tv_single_content);
        this.picView = (ImageView)inflate.findViewById(R.id.single_option_pic);
        this.loadingView = (ImageView)inflate.findViewById(R.id.single_option_pic_loading);
        // Tapping the row selects it, while tapping the picture opens it instead.
        this.container.setOnClickListener(new SingleOptionClickListener(this));
        this.picView.setOnClickListener(new OptionImageClickListener(this));
    }

    public final Option getOption() {
        return this.option;
    }

    /**
     * This changes only the icon, not option.isSelected.
     */
    public void setIvSingleChoice(final boolean b) {
        this.checkIcon.setImageResource(b ? R.drawable.chb_selected : R.drawable.chb_default);
    }

    public void setSingleOptionSelected(final boolean b) {
        // option may still be null when no option has been assigned; the icon is updated either
        // way.
        if (this.option != null) {
            this.option.isSelected = b;
        }
        this.setIvSingleChoice(b);
    }

    public interface SingleChoiceListener
    {
    }
}
