/*
 * Two-step account removal dialog of 300×300 dp. showStep shows the dialog when needed, records
 * the step and swaps the icon and message. RemoveAccountButtonListener reads step to decide
 * whether a remove click advances from step 1 to step 2 or completes. Outside touches do not
 * cancel it, and ConfigurableDialog consumes back-key releases because cancelOnBack is true.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.thumb.SystemUtils;
import gammamath.Strings;

public final class RemoveAccountDialog extends ConfigurableDialog {

    public ImageView icon;
    public TextView messageText;
    public TextView cancelButton;
    public RelativeLayout removeButton;

    /**
     * Current step; it is 0 until showStep is first called.
     */
    public int step;

    public RemoveAccountListener listener;

    public RemoveAccountDialog(Context context) {
        super(context,
                R.layout.dialog_remove_account,
                SystemUtils.dpToPx(300f),
                SystemUtils.dpToPx(300f),
                false,
                true,
                R.style.Dialog);
    }

    /**
     * Declares no methods; RemoveAccountButtonListener casts the instance held in listener to
     * OwnerCallbackAdapter.
     */
    public interface RemoveAccountListener {

    }

    public final void showStep(int step) {
        // show runs first because Dialog.show calls onCreate on the first display, which binds
        // icon and messageText; setting them before that would hit null fields.
        if (!isShowing()) {
            show();
        }
        // Steps other than 1 and 2 are stored but leave the icon and message as they were.
        this.step = step;
        if (step == 1) {
            icon.setImageResource(R.drawable.pop_icon_unsubscribe);
            messageText.setText(R.string.setting_text_remove_step_1_content);
        } else if (step == 2) {
            icon.setImageResource(R.drawable.pop_icon_unsubscribe2);
            String firstPart = getContext().getString(R.string.setting_text_remove_step_2_content_part1);
            String secondPart = getContext().getString(R.string.setting_text_remove_step_2_content_part2);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(Strings.concat(firstPart, secondPart));
            // The second part is highlighted in red
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
            // The offsets assume the text is firstPart immediately followed by secondPart. For
            // example, parts of 12 and 6 characters give a red span over [12, 18).
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncoloured.
            int start = firstPart.length();
            int end = secondPart.length() + firstPart.length();
            spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageText.setText(spannableString);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the content view, so it must run before the views are looked up.
        super.onCreate(savedInstanceState);
        icon = findViewById(R.id.titleIV);
        TextView titleText = findViewById(R.id.titleTV);
        messageText = findViewById(R.id.messageTV);
        removeButton = findViewById(R.id.removeBtn);
        cancelButton = findViewById(R.id.cancelBtn);

        // One listener instance serves both buttons, since it tells them apart by view ID.
        RemoveAccountButtonListener removeAccountButtonListener = new RemoveAccountButtonListener(this);
        removeButton.setOnClickListener(removeAccountButtonListener);
        cancelButton.setOnClickListener(removeAccountButtonListener);
    }
}
