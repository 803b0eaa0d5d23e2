/*
 * These Robolectric tests drive the speed editor the way a user reaches it: home's speed entry,
 * the picker choosing a gallery clip, and the editor intent that home starts from the picker's
 * result. setUp registers the gallery provider and a 4 s, 30 fps clip with one retriever frame per
 * second. openFromHome, press and pickMode are shared steps: press clears both click-debounce
 * timestamps, clicks, then idles the main looper. The tests act on views and check the clip's
 * speed parameters, the project length in microseconds and the duration label. They also follow
 * export to the result or billing screen, back navigation, the audio panel, the tutorial, the
 * duplicate-frames switch and an unsupported file.
 */
package com.weltetec.garlator.activity.edit.speed;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import com.weltetec.garlator.shadows.PhoneMedia;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.billing.BillingCActivity;
import com.weltetec.garlator.activity.edit.speed.timeremapping.TimeReMappingTutorialActivity;
import com.weltetec.garlator.activity.edit.view.AudioOptionView;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivityTest;
import com.weltetec.garlator.activity.result.ResultActivity;
import com.weltetec.garlator.view.CompatibleResolutionSelectView;
import com.weltetec.garlator.view.TimeFreezeView;
import com.weltetec.garlator.entity.project.ProjectBase;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.adapter.SpeedCurveAdapter;
import app.promo.StoragePathManager;
import app.transform.CurveUtil;
import app.binding.ImageTextBinding;
import app.clicks.AppUtils;
import app.speed3.SpeedTimeMapper;
import app.thumb.KvStore;
import app.video2.VideoKeyFrameTimes;

@RunWith(RobolectricTestRunner.class)
public class SpeedAdjustActivityTest extends PhoneMedia {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    /**
     * Reuses the picker test's path, so the gallery provider hands out the same path that the
     * extractor and retriever data below are keyed by.
     */
    static final String CLIP = MediaLoaderActivityTest.CLIP;

    /** A 4 s clip in the phone's gallery, after consent. */
    @Before
    public void setUp() {
        // Registers the picker test's gallery provider under the "media" authority.
        Robolectric.setupContentProvider(MediaLoaderActivityTest.Gallery.class, "media");
        // Clears the key-value singleton and root dir so that deferred init starts afresh in each
        // test.
        KvStore.instance = null;
        App.mmkvRootDir = null;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // A phone's decoder takes the clip, so the picker hands it on as it is.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(CLIP), format, new byte[16]);
        // Adds frames at 0, 1, 2 and 3 s, one for each second of the clip.
        for (long t = 0; t < 4_000_000L; t += 1_000_000L) {
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(CLIP), t,
                    Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        }
    }

    /**
     * Home's speed entry, the clip picked from the gallery in the picker, and the editor that
     * home opens with the picker's answer.
     */
    static SpeedAdjustActivity openFromHome() throws InterruptedException {
        // Grants storage up front so that home opens the picker without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.enterSpeed();
        // Robolectric records the picker launch instead of running it; the recorded intent is then
        // used to build the picker by hand.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        MediaLoaderActivity loader = MediaLoaderActivityTest.open(picker.intent);
        MediaLoaderActivityTest.pickFirst(loader);
        // The picker's result intent is only set once it finishes, so the test waits for that.
        MediaLoaderActivityTest.idleUntil(loader::isFinishing);
        // Delivers the picker's result to home for the original request; in response, home starts
        // the editor, which is read next.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(loader).getResultIntent());
        Intent editor = shadowOf(home).getNextStartedActivityForResult().intent;
        SpeedAdjustActivity activity = Robolectric.buildActivity(SpeedAdjustActivity.class, editor).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A user's taps are far apart, so none counts as a repeat. */
    static void press(View view) {
        // Two separate AppUtils classes each keep a last-click time, and both are zeroed so that
        // neither one drops the click.
        AppUtils.lastClickTime = 0;
        app.speed.update.AppUtils.lastClickTime = 0;
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the speed mode row at position (0 normal, 1 curve, 2 time remapping, 3 freeze). */
    static void pickMode(SpeedAdjustView view, int position) {
        RecyclerView modes = view.binding.presetRecyclerView;
        // Child index is used as the row position, so this assumes that row 0 is the first
        // laid-out child.
        RecyclerView.ViewHolder row = modes.getChildViewHolder(modes.getChildAt(position));
        // The curve row is tapped on its list view; every other mode row is tapped on its icon.
        press(row instanceof SpeedCurveAdapter.ModeViewHolder
                ? ((SpeedCurveAdapter.ModeViewHolder) row).binding.modeIcon
                : ((SpeedCurveAdapter.CurveViewHolder) row).binding.listView);
    }

    @Test
    public void opensWithThePickedClipAndShowsItsSpeed() throws Exception {
        SpeedAdjustActivity activity = openFromHome();
        assertEquals(CLIP, activity.currentClip.mediaMetadata.filePath);
        SpeedAdjustView view = activity.viewBinding.vSpeedAdjust;
        assertEquals("1.00x", view.binding.speedSeekBar.binding.label.getText().toString());
        // The label shows seconds and hundredths, so 4.00 s reads "4:00".
        assertEquals("4:00", view.holder.thirdText.getText().toString());
    }

    @Test
    public void seekBarAndCurvePresetChangeTheClipSpeedAndDuration() throws Exception {
        SpeedAdjustActivity activity = openFromHome();
        SpeedAdjustView view = activity.viewBinding.vSpeedAdjust;
        SeekBar bar = view.binding.speedSeekBar.binding.seekBar;
        // Three quarters of the bar is 5.5x: the 4 s clip lasts 0.73 s.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getMax() * 3 / 4, true);
        assertEquals(5.5, activity.currentClip.speedParam.stdSpeed, 1e-3);
        // Worked number: 4,000,000 / 5.5 = 727,272.7, and the check allows 2 µs either way.
        assertEquals(727_272L, activity.editProject.speedEditor.getLength(), 2);
        // 0.727 s shows as "0:73", with the hundredths rounded.
        assertEquals("0:73", view.holder.thirdText.getText().toString());
        assertEquals("5.50x", view.binding.speedSeekBar.binding.label.getText().toString());

        // The curve row opens on the custom curve; the "Slow middle" preset slows its middle.
        pickMode(view, 1);
        // Picking row 1 sets the clip's speed type to 1.
        assertEquals(1, activity.currentClip.speedParam.speedType);
        long customLength = activity.editProject.speedEditor.getLength();
        SpeedCurveAdapter.CurveViewHolder curves = (SpeedCurveAdapter.CurveViewHolder)
                view.binding.presetRecyclerView.getChildViewHolder(view.binding.presetRecyclerView.getChildAt(1));
        // Taps the background image of curve item 1, which holds the "Slow middle" preset.
        press(((ImageTextBinding) curves.curveItems.get(1)).root.findViewById(R.id.backgroundIV));
        assertEquals(2, activity.currentClip.speedParam.curveType);
        // The preset gives 5,154,456 µs, which shows as "5:15".
        assertEquals(5_154_456L, activity.editProject.speedEditor.getLength(), 2);
        assertEquals("5:15", view.holder.thirdText.getText().toString());
    }

    @Test
    public void timeFreezeAddsAFrozenSecondAndDeleteTakesItAway() throws Exception {
        SpeedAdjustActivity activity = openFromHome();
        SpeedAdjustView view = activity.viewBinding.vSpeedAdjust;
        pickMode(view, 3);
        TimeFreezeView freeze = view.binding.timeFreezeView;
        assertEquals(View.VISIBLE, freeze.getVisibility());
        // The playhead moves to 2 s first, so the freeze lands at that source time.
        view.updateProgress(2_000_000L);
        press(freeze.binding.rootView);
        // The freeze map is keyed by source time in µs and holds the freeze's length in seconds.
        assertEquals(Float.valueOf(1f), activity.currentClip.speedParam.freezeInfoMap.get(2_000_000L));
        // 4 s of clip plus the 1 s freeze gives 5,000,000 µs.
        assertEquals(5_000_000L, activity.editProject.speedEditor.getLength());
        assertEquals("5:00", view.holder.thirdText.getText().toString());

        // The bottom of the freeze timeline deletes the freeze at the playhead.
        press(freeze.binding.timelineBottom);
        assertTrue(activity.currentClip.speedParam.freezeInfoMap.isEmpty());
        assertEquals(4_000_000L, activity.editProject.speedEditor.getLength());
    }

    @Test
    public void timeRemappingPresetEasesTheSegmentThroughTheSpeedMap() throws Exception {
        SpeedAdjustActivity activity = openFromHome();
        SpeedAdjustView view = activity.viewBinding.vSpeedAdjust;
        pickMode(view, 2);
        // Entering the time remapping mode alone turns on keyframe speed.
        assertTrue(activity.editProject.speedEditor.hasKeyframeSpeed());
        RecyclerView presets = view.binding.timeRemappingView.binding.rvPresetCurve;
        // Row 1 of the preset list is the QUAD_IN preset, as checked on the next line.
        press(presets.getChildAt(1));
        assertEquals(CurveUtil.QUAD_IN.id, activity.currentClip.speedParam.keyFrameNodes.get(0).interpolateFuncId);
        // Source progress is the square of timeline progress: a quarter of the way in on the
        // source is half-way on the timeline.
        assertEquals(2_000_000L, SpeedTimeMapper.srcToGlobalTime(activity.currentClip, 1_000_000L), 1);
    }

    @Test
    public void exportAtFiveAndAHalfTimesReachesTheResultAndTimeRemappingTheBilling() throws Exception {
        SpeedAdjustActivity activity = openFromHome();
        SeekBar bar = activity.viewBinding.vSpeedAdjust.binding.speedSeekBar.binding.seekBar;
        // Sets 5.5x, as in the seek bar test.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getMax() * 3 / 4, true);
        press(activity.viewBinding.btnExport);
        // Export first shows the resolution sheet rather than starting at once.
        CompatibleResolutionSelectView sheet = activity.billingView;
        assertEquals(View.VISIBLE, sheet.getVisibility());
        // 1080p is free: the export runs, and its end opens the result screen with the video.
        assertEquals(10, sheet.resolution);
        // Clearing the started activities makes the next one read come from this export.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        press(sheet.binding.contentPanel);
        Intent result = null;
        // Polls for up to 600 × 100 ms, about 60 s, because the export runs in the background.
        for (int i = 0; i < 600 && result == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            result = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // Exactly one file must be saved, and the result path must end with the public folder and
        // that file's name.
        String[] saved = new File(StoragePathManager.getInstance().getPublicDir()).list();
        assertEquals(1, saved.length);
        assertTrue(result.getStringExtra("INPUT_VIDEO_PATH").endsWith("/DCIM/GarlaTor/" + saved[0]));
        assertFalse(activity.savingDialog.isShowing());
        // 5.5x makes the 4 s clip 0.73 s: 44 frames at 60 fps, on the square canvas that a pick
        // with no aspect keeps.
        String out = Uri.parse(result.getStringExtra("INPUT_VIDEO_PATH")).getPath();
        assertFrames(out, 60, activity.editProject.speedEditor.getLength());
        MediaMetadataRetriever file = new MediaMetadataRetriever();
        file.setDataSource(out);
        // Equal height and width confirm the square canvas.
        assertEquals(file.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT),
                file.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));

        // Time remapping is paid: an unpaid user's export opens the billing screen.
        SpeedAdjustActivity remap = openFromHome();
        pickMode(remap.viewBinding.vSpeedAdjust, 2);
        // Clearing again ensures the billing check reads the activity that this export started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        press(remap.viewBinding.btnExport);
        assertEquals(BillingCActivity.class.getName(),
                shadowOf(remap).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backLeavesAtOnceUnchangedButAsksAfterASpeedChange() throws Exception {
        SpeedAdjustActivity unchanged = openFromHome();
        press(unchanged.viewBinding.btnBack);
        // The page closes once the player has been released.
        for (int i = 0; i < 40 && !unchanged.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(unchanged.isFinishing());
        // The result intent carries edit_page_back_key set to true.
        assertTrue(shadowOf(unchanged).getResultIntent().getBooleanExtra("edit_page_back_key", false));

        SpeedAdjustActivity changed = openFromHome();
        SeekBar bar = changed.viewBinding.vSpeedAdjust.binding.speedSeekBar.binding.seekBar;
        // A quarter of the bar changes the speed from its starting value, so back now has
        // something to lose.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getMax() / 4, true);
        press(changed.viewBinding.btnBack);
        // Instead of finishing, back shows the dialog and leaves the page open.
        assertTrue(changed.compatibilityDialog.isShowing());
        assertFalse(changed.isFinishing());
    }

    @Test
    public void muteChosenInTheAudioPanelStaysAfterDone() throws Exception {
        SpeedAdjustActivity activity = openFromHome();
        SpeedAdjustView view = activity.viewBinding.vSpeedAdjust;
        // The second icon opens the audio panel.
        press(view.holder.secondIcon);
        AudioOptionView panel = (AudioOptionView) view.holder.touchPanel;
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Picks the option in the fifth panel, then confirms with the panel's second icon.
        press(panel.binding.fifthPanel);
        press(panel.binding.secondIcon);
        assertFalse(panel.isShowing());
        // The choice is stored on the project target as audioOption 2 and stays after the panel
        // closes.
        assertEquals(2, ((ProjectBase) activity.editProject.target).audioOption);
    }

    @Test
    public void timeRemappingTutorialShowsItsPages() throws Exception {
        SpeedAdjustActivity activity = openFromHome();
        SpeedAdjustView view = activity.viewBinding.vSpeedAdjust;
        pickMode(view, 2);
        // In the remapping mode, the ninth icon starts the tutorial activity.
        press(view.holder.ninthIcon);
        Intent open = shadowOf(activity).getNextStartedActivity();
        TimeReMappingTutorialActivity tutorial =
                Robolectric.buildActivity(TimeReMappingTutorialActivity.class, open).setup().get();
        // Waits up to 100 × 20 ms for the pages to load into the adapter.
        for (int i = 0; i < 100 && tutorial.adapter.getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, tutorial.adapter.getItemCount());
        // The pager's first child holds the page views; page 0's tip text is then read.
        ViewGroup pages = (ViewGroup) ((ViewGroup) tutorial.binding.viewPager).getChildAt(0);
        assertEquals("Tap + to add a key frame where the speed should change.",
                ((TextView) pages.getChildAt(0).findViewById(R.id.tv_tip)).getText().toString());
    }

    /** The remove-duplicate-frames switch builds its clip once, and the timeline follows the switch. */
    @Test
    public void duplicateFramesSwitchPutsTheDeDuplicatedClipOnTheTimeline() throws Exception {
        SpeedAdjustActivity activity = openFromHome();
        SpeedAdjustView view = activity.viewBinding.vSpeedAdjust;
        // A phone's retriever gives frames of the clip that the switch writes, for the timeline.
        String dedup = StoragePathManager.getInstance().getDeDuplicateDir() + "deDuplicate_temp.mp4";
        // Registers frames under the written path so that the timeline can show thumbnails for the
        // new clip.
        for (long t = 0; t < 4_000_000L; t += 1_000_000L) {
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(dedup), t,
                    Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        }
        press(activity.viewBinding.btnSelectDuplication);
        // Polls up to 300 × 100 ms until the switch has built the alternate clip.
        for (int i = 0; i < 300 && activity.alternateClip == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(dedup, activity.alternateClip.mediaMetadata.filePath);
        // The clip's key frames, one a second, that the switch read to decode it.
        assertEquals(Arrays.asList(0L, 1_000_000L, 2_000_000L, 3_000_000L),
                VideoKeyFrameTimes.INSTANCE.keyFrameCache.get(MediaLoaderActivityTest.CLIP));
        // Reference checks: both the view and the activity now point at the same alternate clip
        // object.
        assertTrue(view.item == activity.alternateClip && activity.currentClip == activity.alternateClip);
        assertFalse(activity.savingDialog.isShowing());

        // Switching off returns the view and the activity to the original clip object.
        press(activity.viewBinding.btnSelectDuplication);
        assertTrue(view.item == activity.originalClip && activity.currentClip == activity.originalClip);
    }

    @Test
    public void aFileThatIsNotAVideoClosesTheEditor() {
        // No track is registered for this path, so it cannot be read as a video.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeedAdjustActivity.class)
                .putExtra("media_path", new String[]{"/sdcard/DCIM/notes.txt"});
        SpeedAdjustActivity activity = Robolectric.buildActivity(SpeedAdjustActivity.class, intent).setup().get();
        // The editor finishes during setup and shows the unsupported-file toast.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.tip_file_not_supported), ShadowToast.getTextOfLatestToast());
    }
}
