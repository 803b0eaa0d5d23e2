package com.weltetec.garlator.activity.template.pretreat;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.config.FisheyeInfo;
import com.weltetec.garlator.config.FisheyeData;

import app.task2.SwitchTask;
import app.tasks.BaseActivity;
import app.thumb.TaskRunner;
import media.MediaMetadata;
import media.MediaType;

/**
 * Prepares a fisheye template for the picked video: the template's JSON gets the video as its user
 * input over the video's whole length, and the editor then opens it.
 */
public class FisheyePretreatActivity extends BaseActivity {
    public FisheyeInfo templateInfo;
    public String mediaPath;
    public MediaMetadata mediaInfo;
    public TemplateBean templateBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        templateInfo = FisheyeData.ins().getById(getIntent().getIntExtra("template_info_id", -1));
        // The preview's picker (request 27) answers the picked video as a one-element array.
        String[] paths = getIntent().getStringArrayExtra("media_path");
        if (templateInfo == null || paths == null || paths.length == 0 || paths[0] == null) {
            setResult(RESULT_CANCELED, new Intent().putExtra("edit_page_back_key", true));
            finish();
            return;
        }
        mediaPath = paths[0];
        mediaInfo = MediaMetadata.create(MediaType.VIDEO, mediaPath);
        setWaitScreen(true);
        // The template JSON is read and rewritten off the UI thread; the editor opens afterwards.
        TaskRunner.execute(new SwitchTask(this, 18));
    }
}
