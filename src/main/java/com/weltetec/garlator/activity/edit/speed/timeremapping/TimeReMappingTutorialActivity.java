package com.weltetec.garlator.activity.edit.speed.timeremapping;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.accarunit.slowmotion.cn.R;

import app.callbacks.CallbackRouter;
import app.evnolia.TutorialLoadTask;
import app.tasks.BaseActivity;
import app.tasks.ClickHandler;
import app.thumb.ThreadUtils;
import databinding.ActivityTimeRemappingTutorialBinding;

/**
 * The time remapping tutorial: one page per item of the tutorial config, each with its video and
 * tip; the last page's button finishes it.
 */
public class TimeReMappingTutorialActivity extends BaseActivity {
    public static int tutorialIndex;

    public ActivityTimeRemappingTutorialBinding binding;
    public TutorialAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(this).inflate(R.layout.activity_time_remapping_tutorial, null, false);
        binding = new ActivityTimeRemappingTutorialBinding((RelativeLayout) root,
                (ImageView) root.findViewById(R.id.btn_close), (ViewPager2) root.findViewById(R.id.viewPager));
        setContentView(binding.getRoot());
        adapter = new TutorialAdapter(this);
        adapter.listener = new CallbackRouter(this, 0);
        ((ViewPager2) binding.viewPager).setAdapter(adapter);
        binding.btnClose.setOnClickListener(new ClickHandler(this, 8));
        // The items are read off the main thread; the wait screen stays until they are shown.
        setWaitScreen(true);
        ThreadUtils.execute(new TutorialLoadTask(this, 0));
    }

    public final void finishTutorial() {
        finish();
    }
}
