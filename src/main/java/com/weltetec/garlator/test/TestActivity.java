package com.weltetec.garlator.test;

import android.os.Bundle;
import android.widget.EditText;

import com.accarunit.slowmotion.cn.R;

import app.dispatch.TestActivityActionListener;
import app.dispatch.TestActivityClickListener;
import app.tasks.BaseActivity;

/**
 * Debug screen behind the hidden home entry: decoder and file-pick tests, the gesture guide
 * switch and a lookup by serial number and album.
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
}
