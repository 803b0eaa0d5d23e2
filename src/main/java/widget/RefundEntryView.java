package widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

/**
 * The one-time guide to the refund entry: a dimmed layer over the screen with a note under the
 * entry. A tap anywhere removes it.
 */
public final class RefundEntryView extends FrameLayout {

    public RefundEntryView(final ViewGroup rootView, View entry) {
        super(rootView.getContext());
        setBackgroundColor(0x99000000);
        TextView note = new TextView(getContext());
        note.setText(R.string.refund_entry_guide);
        note.setTextColor(0xFFFFFFFF);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = android.view.Gravity.END;
        lp.topMargin = entry.getBottom();
        addView(note, lp);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.removeView(RefundEntryView.this);
            }
        });
    }
}
