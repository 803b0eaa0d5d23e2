/*
 * Dialog of 300 by 300 dp holding a TextureVideoView for a sample clip and two buttons. onCreate
 * looks up the three views and gives both buttons one shared ClickDispatcher with code 21, so
 * close and confirm are handled alike.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.sprylab.android.widget.TextureVideoView;

import app.dispatch.ClickDispatcher;
import util.DensityUtil;

/**
 * Tells that a video can't be opened, with a sample clip of the supported kind; both buttons close
 * it.
 */
public final class UnsupportedVideoDialog extends BaseDialog {
    public static final int DEFAULT_VALUE = 0;
    /**
     * state is static, so its value is shared by every instance and outlives any single dialog.
     */
    public static int state = 0;

    public TextureVideoView videoView;
    public View closeButton;
    public View confirmButton;

    public UnsupportedVideoDialog(Context context) {
        super(context, R.layout.dialog_unsupported_video, DensityUtil.dp2px(300.0F), DensityUtil.dp2px(300.0F), false,
                true, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        videoView = (TextureVideoView) findViewById(R.id.unsupportedVideoView);
        closeButton = findViewById(R.id.unsupportedCloseBtn);
        confirmButton = findViewById(R.id.unsupportedConfirmBtn);
        ClickDispatcher listener = new ClickDispatcher(this, 21);
        closeButton.setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);
    }
}
