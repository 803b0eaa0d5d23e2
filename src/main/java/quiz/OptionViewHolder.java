/*
 * RecyclerView holder that finds the title text, picture, loading picture and option container in
 * its item view once, at construction, and keeps them in public fields for binding code.
 * clearOptions removes every child of the option container, and does nothing when the item layout
 * lacks it.
 */
package quiz;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;

public class OptionViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public ImageView picture, pictureLoading;
    public LinearLayout optionLayout;

    public OptionViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.ques_title);
        picture = itemView.findViewById(R.id.title_pic);
        pictureLoading = itemView.findViewById(R.id.title_pic_loading);
        optionLayout = itemView.findViewById(R.id.option_layout);
    }

    public final void clearOptions() {
        ViewGroup layout = optionLayout;
        if (layout != null) {
            layout.removeAllViews();
        }
    }
}
