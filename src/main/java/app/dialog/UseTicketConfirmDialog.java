/*
 * Dialog of 300 by 215 dp, inflated from dialog_use_res_ticket_confirm. Its message is built by
 * appending four pieces to contentTV in order: near-black text, blue text, an inline diamond
 * image, then near-black text again. onCreate then wires the confirm and close views to one
 * UseTicketClickListener, which calls listener.onConfirm on confirm.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.thumb.SystemUtils;

import com.accarunit.slowmotion.cn.R;

import gammamath.Strings;

public final class UseTicketConfirmDialog extends ConfigurableDialog {

    public UseTicketConfirmDialog(Context context) {
        super(context, R.layout.dialog_use_res_ticket_confirm, SystemUtils.dpToPx(300.0F), SystemUtils.dpToPx(215.0F),
                false, false, R.style.Dialog);
    }

    public RelativeLayout confirmBtn;
    public TextView contentTV;
    public ImageView closeBtn;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        confirmBtn = findViewById(R.id.useTicketConfirmOkBtn);
        contentTV = findViewById(R.id.useTicketConfirmContentTV);
        closeBtn = findViewById(R.id.useTicketConfirmCloseBtn);

        String str_1 = Strings.builder("").append(getContext().getString(R.string.use_res_ticket_confirm_content_part1)).toString();
        SpannableStringBuilder spannableStringBuilder_1 = new SpannableStringBuilder(str_1);
        // Each piece gets its own color span over its full length before it is appended, so a
        // color never spreads to the next piece.
        spannableStringBuilder_1.setSpan(new ForegroundColorSpan(0xFF010101), 0, str_1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // append adds to any text the layout already gave contentTV, so that text comes first.
        contentTV.append(spannableStringBuilder_1);

        String str_2 = "" + getContext().getString(R.string.use_res_ticket_confirm_content_part2);
        SpannableStringBuilder spannableStringBuilder_2 = new SpannableStringBuilder(str_2);
        spannableStringBuilder_2.setSpan(new ForegroundColorSpan(0xFF40BCFF), 0, str_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentTV.append(spannableStringBuilder_2);

        // The ImageSpan covers all six placeholder characters, so the drawable is drawn in their
        // place and the letters never show.
        String imageText = "photo1";
        SpannableString imageSpanned = new SpannableString(imageText);
        imageSpanned.setSpan(new ImageSpan(getContext(), R.drawable.pop_ad_icon_diamond), 0, imageText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTV.append(imageSpanned);

        // Built the same way as the first piece and given the same color, so the message ends in
        // the same dark text it started with.
        String str_3 = "" + getContext().getString(R.string.use_res_ticket_confirm_content_part3);
        SpannableStringBuilder spannableStringBuilder_3 = new SpannableStringBuilder(str_3);
        spannableStringBuilder_3.setSpan(new ForegroundColorSpan(0xFF010101), 0, str_3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentTV.append(spannableStringBuilder_3);

        // One listener serves both views and tells them apart by id, which needs confirmBtn and
        // closeBtn set above.
        UseTicketClickListener clickListener = new UseTicketClickListener(this);
        confirmBtn.setOnClickListener(clickListener);
        closeBtn.setOnClickListener(clickListener);
    }

    public interface UseTicketListener {
        void onConfirm();
    }

    /**
     * Optional; if it is null, confirm only dismisses the dialog.
     */
    public UseTicketListener listener;
}
