/*
 * Dialog of 300 by 257 dp, inflated from dialog_user_research_inquire. It shows a three-part
 * message with the middle part in red and an underlined second button. onCreate must run before
 * any click arrives, because JalroDexClickListener compares clicked ids against the takeSurveyBtn
 * and notNowBtn fields filled in here.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.thumb.SystemUtils;

import com.accarunit.slowmotion.cn.R;

import util.GlUtils;

public final class JalroDexInquireDialog extends ConfigurableDialog {

    public JalroDexInquireDialog(Context context) {
        super(context, R.layout.dialog_user_research_inquire, SystemUtils.dpToPx(300.0F), SystemUtils.dpToPx(257.0F),
                false, true, R.style.Dialog);
    }

    public TextView contentTV;
    public RelativeLayout takeSurveyBtn;
    public TextView notNowBtn;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentTV = this.findViewById(R.id.inquireContentTV);
        takeSurveyBtn = this.findViewById(R.id.inquireTakeSurveyBtn);
        notNowBtn = this.findViewById(R.id.inquireNotNowBtn);

        String str_1 = getContext().getString(R.string.user_research_content_part1);
        String str_2 = getContext().getString(R.string.user_research_content_part2);
        String str_3 = getContext().getString(R.string.user_research_content_part3);
        // The span bounds below assume the combined text begins with str_1, followed directly by
        // str_2.
        SpannableStringBuilder ssb = new SpannableStringBuilder(GlUtils.concat(str_1, str_2, str_3));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xFFFF0000);
        // With a 10-character str_1 and a 6-character str_2, red covers indices 10 up to 16.
        // Because the span is exclusive at both ends, text inserted at either edge does not take
        // the color.
        ssb.setSpan(foregroundColorSpan, str_1.length(), str_1.length() + str_2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTV.setText(ssb);

        // setFlags replaces every paint flag with underline alone, which also clears
        // anti-aliasing, so the next line turns it back on.
        notNowBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        notNowBtn.getPaint().setAntiAlias(true);

        JalroDexClickListener clickListener = new JalroDexClickListener(this);
        takeSurveyBtn.setOnClickListener(clickListener);
        notNowBtn.setOnClickListener(clickListener);
    }

    public interface JalroDexListener {

    }

    /**
     * JalroDexClickListener reads this field and casts it to ResultActivity.InquireListener.
     */
    public JalroDexListener listener;
}
