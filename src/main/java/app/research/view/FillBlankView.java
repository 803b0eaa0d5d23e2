/*
 * A fill-in-the-blank answer row that inflates its layout into itself, limits input to 500
 * characters and attaches a FillBlankTextWatcher. That watcher copies each edit into text and
 * refreshes the counter, and reports answers only once listener, which starts null, has been set.
 */
package app.research.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

public final class FillBlankView extends RelativeLayout {
    public FillBlankListener listener;
    public String text;
    public EditText input;
    public TextView counter;

    public FillBlankView(final Context context) {
        super(context, null, 0);
        // Starts empty so text is never null before the first edit.
        this.text = "";
        final View inflate = LayoutInflater.from(this.getContext()).inflate(R.layout.item_research_fill_blank, this);
        this.input = (EditText)inflate.findViewById(R.id.input_text);
        this.counter = (TextView)inflate.findViewById(R.id.tv_char_nums);
        // LengthFilter blocks input past 500 characters, so the counter never goes beyond 500/500.
        this.input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });
        this.input.addTextChangedListener(new FillBlankTextWatcher(this));
    }

    public final void updateCount() {
        final int length = this.input.getText().length();
        // Red once the 500 character limit is reached, grey otherwise
        if (length == 500) {
            this.counter.setTextColor(Color.RED);
        }
        else {
            this.counter.setTextColor(-6710887);
        }
        // e.g. 42 characters show as 42/500.
        this.counter.setText(length + "/500");
    }
    
    public interface FillBlankListener
    {
    }
}
