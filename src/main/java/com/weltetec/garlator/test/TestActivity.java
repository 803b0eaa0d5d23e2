package com.weltetec.garlator.test;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.accarunit.slowmotion.cn.R;

import app.dispatch.TestActivityActionListener;
import app.dispatch.TestActivityClickListener;
import app.tasks.BaseActivity;
import app.thumb.ToastUtils;
import thumb.ClickListener;

/**
 * Debug screen behind the hidden home entry: the test screens, each on a video picked for it, the
 * soft decode test, the gesture guide switch and a lookup by serial number and album.
 */
public class TestActivity extends BaseActivity {
    public InputBinding inputBinding;

    public static final class InputBinding {
        public final EditText serialInput;
        public final EditText albumInput;

        public InputBinding(EditText serialInput, EditText albumInput) {
            this.serialInput = serialInput;
            this.albumInput = albumInput;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        inputBinding = new InputBinding(findViewById(R.id.serialInput), findViewById(R.id.albumInput));
        findViewById(R.id.softDecodeTestBtn).setOnClickListener(new TestActivityClickListener(this, 0));
        findViewById(R.id.pickFileBtn).setOnClickListener(new TestActivityClickListener(this, 1));
        findViewById(R.id.gestureGuideBtn).setOnClickListener(new TestActivityClickListener(this, 2));
        findViewById(R.id.pickFirstBtn).setOnClickListener(new TestActivityActionListener(this, 0));
        findViewById(R.id.pickSecondBtn).setOnClickListener(new TestActivityActionListener(this, 1));
        findViewById(R.id.queryBtn).setOnClickListener(new TestActivityActionListener(this, 2));
    }

    /**
     * The request code names the test screen that the picked video opens: 1 the speed test, 2 the
     * convert preview test, 3 the optical-flow frame test.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String path = ClickListener.resolvePath(this, data.getData());
        if (path == null) {
            ToastUtils.showShortToast("the video is not valid");
            return;
        }
        Intent intent;
        switch (requestCode) {
            case 1:
                intent = new Intent(this, VideoSpeedTestActivity.class).putExtra("INPUT_VIDEO_PATH", path);
                break;
            case 2:
                intent = new Intent(this, VideoConvertPreviewTestActivity.class).putExtra("INPUT_VIDEO_PATH", path);
                break;
            case 3:
                intent = new Intent(this, OfFrameTestActivity.class).putExtra("media_path", path);
                break;
            default:
                return;
        }
        startActivity(intent);
    }
}
