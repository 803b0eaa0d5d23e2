/*
 * Consent dialog that shows a permission explanation whose two bracketed titles are links to the
 * privacy policy and the user agreement. createView inflates the layout and finds the text and
 * both buttons. bindViews then attaches the link spans and hands cancel and ok clicks to
 * ClickDispatcher codes 9 and 11. Every dismissal, however it happens, goes to
 * PrivacyDismissListener.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.PrivacyDetailActivity;
import app.dispatch.ClickDispatcher;
import basedialog.BaseCustomDialog;

public final class PrivacyDialog extends BaseCustomDialog<PrivacyDialog> {
    public TextView cancelButton;
    public ConstraintLayout okButton;
    public PrivacyListener listener;
    public TextView tipText;

    /**
     * Inflates with attachToRoot false and returns the view instead of adding it. The three fields
     * must be set here because bindViews uses them.
     */
    @Override
    public final View createView() {
        PrivacyDialog dialog = this;
        View view = LayoutInflater.from(dialog.context)
                .inflate(R.layout.dialog_cn_privacy, dialog.container, false);
        dialog.tipText = view.findViewById(R.id.tip_text);
        dialog.cancelButton = view.findViewById(R.id.cancel_btn);
        dialog.okButton = view.findViewById(R.id.ok_btn);
        return view;
    }

    public boolean agreed;

    /**
     * Both 《隐私政策》 and 《用户协议》 must appear verbatim in this text. bindViews looks them up with
     * indexOf, and a missing title gives -1 and an invalid span range.
     */
    public String privacyText =
            "感谢您下载使用我们的App。使用App过程中，需要您授权以下权限保证正常功能使用： \n" +
                    "读取和写入存储器——读取和写入存储权限用于导入手机素材片段，并保存编辑后的图片/视频等信息； \n" +
                    "相机及麦克风——调用相机拍摄用于后续编辑的图片和视频（录制视频时包含录制音频）； \n" +
                    "设备信息——用于帮我们统计不同型号设备App的使用性能，改善产品 \n" +
                    "微信登录——仅用于同步支付信息，便于卸载重装时找回付费记录。 \n" +
                    "硬件设备唯一标识符、硬件序列号、IP地址——此App集成的穿山甲第三方广告SDK，友盟统计SDK，啄木鸟SDK，支付宝SDK，会采集和使用设备MAC地址（IMEI/IMSI/MAC地址），用于个性化广告推送，此信息回进行去用户身份标识处理，且我们自己并不存储和使用此信息；\n" +
                    "设备已安装的应用列表、位置信息、网络信息——此App集成的穿山甲第三方广告SDK、友盟统计SDK、啄木鸟SDK，会采集和使用此信息，用于个性化广告推送，此信息回进行去用户身份标识处理，且我们自己并不存储和使用此信息；\n" +
                    "设备传感器状态——主要为陀螺仪传感器，用于穿山甲广告SDK手势触发类型广告的判定；\n" +
                    "您将通过《隐私政策》和《用户协议》，详细了解到需要您授予我们的权限，以及我们对他们的使用方式。如您同意授权，请点击“我同意”，开始接受我们的服务。";
    /**
     * Outside taps do not close the dialog. Whatever does close it, PrivacyDismissListener runs.
     */
    public PrivacyDialog(Context context, PrivacyListener editListener) {
        super(context);
        listener = editListener;
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new PrivacyDismissListener(this));
    }

    /**
     * Must run after createView, since it uses tipText and both buttons found there.
     */
    @Override
    public final void bindViews() {
        String privacyTip = privacyText;
        SpannableString spannableString = new SpannableString(privacyTip);
        // LinkMovementMethod is what passes taps on the ClickableSpans to their onClick. Without
        // it the titles are colored but inert.
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
        // 6 is the length of each bracketed link title
        int key1_indexOf = privacyTip.indexOf("《隐私政策》");
        // If 《隐私政策》 starts at index k, the span covers k up to k+6: both brackets and the four
        // characters between them, with the end exclusive.
        spannableString.setSpan(new PrivacyPolicySpan(),
                key1_indexOf, key1_indexOf + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int key2_indexOf = privacyTip.indexOf("《用户协议》");
        spannableString.setSpan(new UserAgreementSpan(),
                key2_indexOf, key2_indexOf + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(spannableString);

        // Two different ClickDispatcher classes handle the buttons, and the number passed to each
        // selects its action.
        cancelButton.setOnClickListener(new ClickDispatcher(this, 9));
        okButton.setOnClickListener(new app.cut.handlers.ClickDispatcher(this, 11));
    }






    public interface PrivacyListener {


    }

    /**
     * Draws the title in opaque blue (ARGB 0xff0099ff) without an underline, and opens
     * PrivacyDetailActivity with isPrivacy true. UserAgreementSpan differs only in passing false.
     */
    public final class PrivacyPolicySpan extends ClickableSpan {
        @Override
        public final void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(0xff0099ff);
            ds.setUnderlineText(false);
        }

        @Override
        public final void onClick(View widget) {
            Intent intent = new Intent(getContext(), PrivacyDetailActivity.class);
            intent.putExtra("isPrivacy", true);
            getContext().startActivity(intent);
        }
    }

    public final class UserAgreementSpan extends ClickableSpan {
        @Override
        public final void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(0xff0099ff);
            ds.setUnderlineText(false);
        }

        @Override
        public final void onClick(View widget) {
            Intent intent = new Intent(getContext(), PrivacyDetailActivity.class);
            intent.putExtra("isPrivacy", false);
            getContext().startActivity(intent);
        }
    }


}
