package com.weltetec.garlator.compatibility.activity.edit.speed;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import app.binding.LayoutHolder2;
import app.thumb.KvStore;
import compat.CompatibilityStats;

@RunWith(RobolectricTestRunner.class)
public class CMSpeedAdjustActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    static final String CLIP = "/sdcard/DCIM/cm_speed.mp4";

    @Test
    public void compatibilityModeOpensTheCompatibilitySpeedEditorWhoseSeekBarSetsTheSpeed() {
        KvStore.instance = null;
        App.mmkvRootDir = null;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(CLIP), format, new byte[16]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        // The settings' switch turns compatibility mode on; home's speed entry then uses its picker.
        CompatibilityStats.getInstance().setCompatibilityMode(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.enterSpeed();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CM_SELECT_TRANSCODE, picker.requestCode);
        // The picker answers as the trim screen sends it: the clip in its own aspect.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("media_path", new String[]{CLIP}).putExtra("ASPECT_TYPE", 0));
        Intent editor = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CMSpeedAdjustActivity.class.getName(), editor.getComponent().getClassName());

        CMSpeedAdjustActivity activity = Robolectric.buildActivity(CMSpeedAdjustActivity.class, editor).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CMSpeedAdjustView view = (CMSpeedAdjustView) activity.viewBinding.speedAdjustView;
        assertEquals(CLIP, activity.videoClip.mediaMetadata.filePath);
        // The canvas takes the clip's own aspect.
        assertEquals(64 / 36f, activity.speedController.speedTimeline.getAspectRatio(), 1e-3);
        SeekBar bar = ((CMSpeedSeekBar) view.findViewById(R.id.line_view)).binding.seekBar;
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getMax() * 3 / 4, true);
        // Three quarters of the bar is 5.5x: the 4 s clip lasts 0.7 s ("photo" is the arrow icon).
        assertEquals(5.5, activity.videoClip.speedParam.stdSpeed, 1e-3);
        assertEquals("4.0sphoto0.7s",
                ((TextView) ((LayoutHolder2) view.binding.sliderHolder).durationText).getText().toString());
    }
}
