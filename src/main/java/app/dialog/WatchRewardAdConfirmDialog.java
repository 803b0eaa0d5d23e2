/*
 * Confirmation dialog of 300 by 300 dp whose message is built from four string resources with a
 * diamond icon after the first and after the third. onCreate appends the pieces in order,
 * colouring part1 and part2 with one colour value and part3 and part4 with another. The close and
 * confirm views share a single RewardAdDialogClickListener built with this dialog. ConfirmListener
 * declares no methods, and listener is only a field here.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.accarunit.slowmotion.cn.R;

import app.promo.AppUtils;
import gammamath.Strings;
import app.thumb.ResourceImageSpan;
import app.thumb.SystemUtils;

public final class WatchRewardAdConfirmDialog extends ConfigurableDialog {
    public ImageView closeButton;
    public RelativeLayout confirmButton;
    public TextView contentText;
    public ConfirmListener listener;

    public interface ConfirmListener {
    }

    public WatchRewardAdConfirmDialog(Context context) {
        super(context, R.layout.dialog_watch_reward_ad_confirm, SystemUtils.dpToPx((float) 300), SystemUtils.dpToPx((float) 300), false, false, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.closeButton = (ImageView) findViewById(R.id.watchRewardAdCloseBtn);
        this.contentText = (TextView) findViewById(R.id.watchRewardAdConfirmContentTV);
        this.confirmButton = (RelativeLayout) findViewById(R.id.watchRewardAdOkBtn);
        // Each part gets its own SpannableStringBuilder, so its colour span covers exactly that
        // part's text.
        String sb = Strings.newBuilder("").append(getContext().getString(R.string.watch_reward_ad_confirm_content_part1)).toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb);
        // Text inserted at either edge does not pick up the colour.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(-16711423), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // TextView.append adds after any text already in the view, so the pieces appear in the
        // order they are appended.
        this.contentText.append(spannableStringBuilder);
        // the placeholder text is drawn as the diamond icon
        SpannableString spannableString = new SpannableString("photo1");
        // The span covers indices 0 to 6, the whole of the 6-character "photo1", so the full
        // placeholder is drawn as the icon at 23 by 19 dp.
        spannableString.setSpan(new ResourceImageSpan(getContext(), R.drawable.pop_ad_icon_diamond, SystemUtils.dpToPx(23.0f), SystemUtils.dpToPx(19.0f)), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.contentText.append(spannableString);
        String sb2 = "" + getContext().getString(R.string.watch_reward_ad_confirm_content_part2);
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(sb2);
        // Same colour value as part1, so part1 and part2 share one colour on either side of the
        // first icon.
        spannableStringBuilder2.setSpan(new ForegroundColorSpan(-16711423), 0, sb2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.contentText.append(spannableStringBuilder2);
        String sb3 = "" + getContext().getString(R.string.watch_reward_ad_confirm_content_part3);
        SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder(sb3);
        // Part3 and part4 use a different colour value from the first two parts.
        spannableStringBuilder3.setSpan(new ForegroundColorSpan(-12534529), 0, sb3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.contentText.append(spannableStringBuilder3);
        SpannableString spannableString2 = new SpannableString("photo2");
        // Same icon and size as the first; "photo2" is also 6 characters, so 0 to 6 covers all of
        // it.
        spannableString2.setSpan(new ResourceImageSpan(getContext(), R.drawable.pop_ad_icon_diamond, SystemUtils.dpToPx(23.0f), SystemUtils.dpToPx(19.0f)), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.contentText.append(spannableString2);
        String sb4 = "" + getContext().getString(R.string.watch_reward_ad_confirm_content_part4);
        SpannableStringBuilder spannableStringBuilder4 = new SpannableStringBuilder(sb4);
        spannableStringBuilder4.setSpan(new ForegroundColorSpan(-12534529), 0, sb4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.contentText.append(spannableStringBuilder4);
        if (AppUtils.isSpecialLocale(getContext().getString(R.string.multi_lan_key))) {
            // For locales AppUtils flags, uniform autosizing (type 1) scales the whole message to
            // fit the view.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this.contentText, 1);
        }
        // One listener instance, built with this dialog, serves both the close and the confirm
        // button.
        RewardAdDialogClickListener rewardClickListener = new RewardAdDialogClickListener(this);
        this.closeButton.setOnClickListener(rewardClickListener);
        this.confirmButton.setOnClickListener(rewardClickListener);
    }
}
