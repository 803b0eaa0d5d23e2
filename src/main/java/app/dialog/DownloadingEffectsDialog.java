/*
 * Shows effects download progress in a fixed 300 by 193 dp dialog with a spinning loading icon.
 * onCreate binds the views, starts the text at 0 and blocks outside touches and the back key
 * release. show starts the rotation and dismiss pauses it. A cancel tap goes through
 * DownloadCancelClickListener to the callback.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import util.DensityUtil;

public final class DownloadingEffectsDialog extends Dialog {
    public TextView cancelBtn;
    public TextView downloadingTV;
    public ImageView loadingIV;
    public ObjectAnimator rotateAnimator;
    public DownloadCancelCallback callback;

    /**
     * Ignored until onCreate has bound the text view. The number is formatted into the
     * downloading_effects string, so 42 appears in that text in place of the format argument.
     */
    public final void setProgress(int progress) {
        if (downloadingTV != null) {
            String text = String.format(getContext().getString(R.string.downloading_effects),
                    Integer.valueOf(progress));
            downloadingTV.setText(text);
        }
    }

    @Override
    public final void dismiss() {
        Animator animator = this.rotateAnimator;
        if (animator != null) {
            // Paused rather than cancelled, so the same animator is started again on the next
            // show.
            animator.pause();
        }
        super.dismiss();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(View.inflate(getContext(), R.layout.view_downloading_effects, null));
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = DensityUtil.dp2px(300.0F);
        attributes.height = DensityUtil.dp2px(193.0F);
        window.setAttributes(attributes);
        cancelBtn = (TextView) findViewById(R.id.cancelBtn);
        loadingIV = (ImageView) findViewById(R.id.loadingIV);
        downloadingTV = (TextView) findViewById(R.id.downloadingeffectsTV);
        setProgress(0);
        cancelBtn.setOnClickListener(new DownloadCancelClickListener(this));
        // Together with setCanceledOnTouchOutside(false), this leaves the cancel button as the
        // user's way to close the dialog.
        setOnKeyListener(new BackKeyBlocker());
    }

    @Override
    public final void show() {
        super.show();
        // The animator is built on the first show only: it rotates 0 to 360 degrees every 2
        // seconds at constant speed and repeats without end.
        if (rotateAnimator == null) {
            (rotateAnimator = ObjectAnimator.ofFloat(loadingIV, "rotation", new float[]{0.0F, 360.0F}))
                    .setInterpolator(new LinearInterpolator());
            rotateAnimator.setDuration(2000L);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.start();
        }
        // Later shows restart the existing animator; on the first show this repeats the start just
        // above.
        rotateAnimator.start();
    }

    public DownloadingEffectsDialog(Context context) {
        super(context, R.style.DialogTransparent);
    }

    public interface DownloadCancelCallback {
        void onCancel();
    }
}
