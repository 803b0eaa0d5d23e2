package com.prilaren.vavcomposition.export;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import java.io.File;

import app.videoexport.ExportCallback;
import app.videoexport.ExportClickListener;
import app.videoexport.ReverseExportClickListener;
import media.MediaMetadata;
import media.MediaType;

/**
 * Tries the exporter by hand: exports a synthetic clip, or a picked video forwards or reversed,
 * and opens the file that it wrote.
 */
public class TestExportActivity extends Activity {
    public Button exportButton, stopExportButton, exportExtraButton;
    public Button reverseExportButton, stopReverseExportButton, reverseExtraButton;
    public TextView exportProgressText, reverseProgressText, resultText;
    public ExportCallback exporter;
    public ExportCallback reverseExporter;
    public MediaMetadata videoClip;

    /** Shows an exported file in the device's video player. */
    public static void openResult(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/mp4");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_export);
        exportButton = findViewById(R.id.btn_export);
        stopExportButton = findViewById(R.id.btn_stop_export);
        exportExtraButton = findViewById(R.id.btn_export_extra);
        reverseExportButton = findViewById(R.id.btn_reverse_export);
        stopReverseExportButton = findViewById(R.id.btn_stop_reverse_export);
        reverseExtraButton = findViewById(R.id.btn_reverse_extra);
        exportProgressText = findViewById(R.id.tv_export_progress);
        reverseProgressText = findViewById(R.id.tv_reverse_progress);
        resultText = findViewById(R.id.tv_export_result);
        exportButton.setOnClickListener(new ExportClickListener(this, 0));
        stopExportButton.setOnClickListener(new ExportClickListener(this, 1));
        exportExtraButton.setOnClickListener(new ReverseExportClickListener(this, 1));
        findViewById(R.id.btn_pick_video).setOnClickListener(new ReverseExportClickListener(this, 0));
        reverseExportButton.setOnClickListener(new ReverseExportClickListener(this, 2));
        stopReverseExportButton.setOnClickListener(new ReverseExportClickListener(this, 3));
        reverseExtraButton.setOnClickListener(new ExportClickListener(this, 2));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the picker that ReverseExportClickListener opens.
        if (requestCode == 123 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            videoClip = MediaMetadata.create(MediaType.VIDEO, path);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exporter != null) {
            exporter.destroy();
        }
        if (reverseExporter != null) {
            reverseExporter.destroy();
        }
    }
}
