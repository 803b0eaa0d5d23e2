/*
 * Exercises the video format converter from the home screen onward. The converter's import sheet
 * brings a video in through either the file picker or the gallery. The row's options view then
 * leads to conversion, playback and the information screen. startApp nulls several singletons
 * before the app's deferred init so they are created again, mounts external storage, grants the
 * storage permissions, writes 64 zero bytes to Movies/holiday.mp4 and registers that path with
 * PhoneMedia's addClip as a 640x360, 2 s, 30 fps clip. tap zeroes two click-throttle timestamps
 * before every click, and idle alternates looper idles with short sleeps so background work can
 * post its results. openWithImportedVideo builds on openImport, and most tests start from it.
 */
package com.weltetec.garlator.activity.videoconvert;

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
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.vavcomposition.export.ExportConfig;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivityTest;
import com.weltetec.garlator.activity.result.ResultActivity;
import com.weltetec.garlator.view.OutFormatView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Set;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.VideoListAdapter;

import preview2.PreviewController;

import app.clicks.AppUtils;
import app.common.PathConfig;
import app.promo.RecentFilesManager;
import app.promo.StoragePathManager;
import app.thumb.KvStore;

@RunWith(RobolectricTestRunner.class)
public class FormatConversionActivityTest extends PhoneMedia {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    /**
     * The file written in startApp, which the tests import and expect to see in lists, intents and
     * output names.
     */
    private File video;

    @Before
    public void startApp() throws Exception {
        // Nulled before runDeferredInit so these singletons are built afresh for this test's
        // application and storage.
        KvStore.instance = null;
        App.mmkvRootDir = null;
        RecentFilesManager.instance = null;
        StoragePathManager.instance = null;
        PathConfig.instance = null;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        video = new File(Environment.getExternalStorageDirectory(), "Movies/holiday.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[64]);
        // 640x360, 2_000_000 µs and 30 fps are the values later checked as "640x360", "30.0fps"
        // and the 2 s duration.
        addClip(video.getPath(), 640, 360, 2_000_000L, 30);
    }

    private static void tap(View view) {
        // Two different AppUtils classes each keep a lastClickTime, and zeroing both keeps a quick
        // follow-up click from being ignored as a repeat.
        AppUtils.lastClickTime = 0;
        app.speed.update.AppUtils.lastClickTime = 0;
        view.performClick();
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // The sleep gives background threads time to post to the main looper between idles.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Home's converter button and the converter's import sheet. */
    private static FormatConversionActivity openImport() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(home.binding.formatConverterButton);
        // Runs tasks that the button scheduled up to 3 s ahead, so the converter's intent has been
        // started before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        FormatConversionActivity activity = Robolectric.buildActivity(FormatConversionActivity.class, open).setup().get();
        // The import sheet holds filesBtn and galleryBtn, which the callers press next.
        tap(activity.binding.importButton);
        return activity;
    }

    /** The video comes in through the file picker and is listed. */
    private FormatConversionActivity openWithImportedVideo() throws InterruptedException {
        FormatConversionActivity activity = openImport();
        tap(activity.findViewById(R.id.filesBtn));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers the file picker with a file URI to the video, as a document picker would return
        // it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // Waits up to 100 rounds of about 20 ms for the imported row to be laid out.
        for (int i = 0; i < 100 && activity.binding.fileList.getChildCount() == 0; i++) {
            idle(1);
        }
        assertTrue(activity.useVideo);
        assertEquals(1, activity.fileAdapter.getItemCount());
        assertEquals("holiday.mp4", activity.fileAdapter.files.get(0).getFileName());
        // Tapping the row body (fileCL) opens the options view that the tests use next.
        tap(activity.binding.fileList.getChildAt(0).findViewById(R.id.fileCL));
        assertEquals(View.VISIBLE, activity.fileOptionsView.getVisibility());
        return activity;
    }

    @Test
    public void importedVideoConvertsAtTheChosenResolutionAndFrameRateToTheResult() throws Exception {
        FormatConversionActivity activity = openWithImportedVideo();
        tap(activity.fileOptionsView.binding.convertOptionBtn);
        ShadowActivity.IntentForResult cut = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4023, cut.requestCode);
        VideoConvertCutActivity converter = Robolectric.buildActivity(VideoConvertCutActivity.class, cut.intent).setup().get();

        tap(converter.binding.secondIcon);
        // The view bound as ninthDivider is the OutFormatView, and it only becomes visible after
        // secondIcon is tapped.
        OutFormatView formats = (OutFormatView) converter.binding.ninthDivider;
        assertEquals(View.VISIBLE, formats.getVisibility());
        // Spinner positions are looked up by label, so the test does not depend on each list's
        // order.
        formats.binding.spResolution.setSelection(formats.outFormats.indexOf("480p"));
        formats.binding.spFps.setSelection(formats.fpsLabels.indexOf("60 fps"));
        tap(formats.binding.btnConvert);
        idle(5);

        // The chosen options reach the exporter's config; the output keeps the video's shape.
        ExportConfig config = converter.exporter.config;
        // The output name carries the resolution, the frame rate and the source name, giving
        // "_480p_60fps_holiday.mp4".
        assertTrue(config.destPath, config.destPath.endsWith("_480p_60fps_holiday.mp4"));
        assertEquals(60f, config.frameRate, 0f);
        assertEquals(2_000_000L, config.durationUs);
        // 640/360 is about 1.778, and the 0.02 tolerance allows for rounding of the scaled width
        // and height.
        assertEquals(640f / 360f, config.width / (float) config.height, 0.02f);
        assertTrue(converter.getExportDialog().isShowing());
        // The destination file already exists while the export dialog is still showing.
        assertTrue(new File(config.destPath).exists());
        // Clears activities started earlier so the loop below only catches the one started when
        // export ends.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent result = null;
        // Up to 600 rounds of idle(5), each about 100 ms, so roughly a minute for the export to
        // finish.
        for (int i = 0; i < 600 && result == null; i++) {
            idle(5);
            result = shadowOf(converter).getNextStartedActivity();
        }
        // Its end opens the result screen with the converted video: 2 s at 60 fps, at the config's size.
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // The extra holds a URI string, and getPath turns it back into a file path.
        String out = Uri.parse(result.getStringExtra("INPUT_VIDEO_PATH")).getPath();
        assertFrames(out, 60, 2_000_000L);
        MediaMetadataRetriever file = new MediaMetadataRetriever();
        file.setDataSource(out);
        // The encoded file's own width and height must equal the config's, not just the ratio
        // checked above.
        assertEquals(String.valueOf(config.width), file.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        assertEquals(String.valueOf(config.height), file.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

    }

    @Test
    public void playAndInformationOptionsOpenTheirScreensOnTheVideo() throws Exception {
        FormatConversionActivity activity = openWithImportedVideo();
        tap(activity.fileOptionsView.binding.playOptionBtn);
        Intent play = shadowOf(activity).getNextStartedActivity();
        // The player gets the imported file's own path.
        assertEquals(video.getPath(), play.getStringExtra("VIDEO_INPUT_PATH"));
        VideoConvertPlayActivity player = Robolectric.buildActivity(VideoConvertPlayActivity.class, play).setup().get();
        assertFalse(player.isFinishing());
        // Valid metadata shows that the player read the clip registered by addClip.
        assertTrue(player.mediaMetadata.isValid());

        // The row is tapped again to bring back the options view before the second option.
        tap(activity.binding.fileList.getChildAt(0).findViewById(R.id.fileCL));
        tap(activity.fileOptionsView.binding.videoinformationOptionBtn);
        ShadowActivity.IntentForResult info = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4022, info.requestCode);
        VideoInfoActivity details = Robolectric.buildActivity(VideoInfoActivity.class, info.intent).setup().get();
        TextView resolution = (TextView) details.binding.resolutionText;
        // The resolution text is filled asynchronously, so the loop waits up to 100 rounds for it
        // to be non-empty.
        for (int i = 0; i < 100 && resolution.getText().length() == 0; i++) {
            idle(1);
        }
        // Formatted as width "x" height, and as the frame rate with one decimal followed by "fps",
        // from the addClip values.
        assertEquals("640x360", resolution.getText().toString());
        assertEquals("30.0fps", ((TextView) details.binding.frameRateText).getText().toString());
    }

    @Test
    public void playAfterAPauseGoesOnFromWherePlaybackStopped() throws Exception {
        FormatConversionActivity activity = openWithImportedVideo();
        tap(activity.fileOptionsView.binding.playOptionBtn);
        VideoConvertPlayActivity player = Robolectric.buildActivity(VideoConvertPlayActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // convertPlayer is only set some time after setup, so the loop waits up to 100 rounds for
        // it.
        for (int i = 0; i < 100 && player.convertPlayer == null; i++) {
            idle(1);
        }
        PreviewController controller = player.convertPlayer.player;
        // The first tap plays, and the loop waits until playback passes 0.5 s.
        tap(player.binding.playIcon);
        for (int i = 0; i < 200 && controller.currentTime < 500_000L; i++) {
            idle(1);
        }
        // The second tap pauses, and the idles let the position settle before it is read.
        tap(player.binding.playIcon);
        idle(5);
        long pausedAt = controller.currentTime;
        // The pause lands inside the 2 s clip and after its start, so resuming from 0 would be
        // told apart.
        assertTrue(pausedAt > 0 && pausedAt < 2_000_000L);
        // Play again starts from the pause, not from the start of the video.
        tap(player.binding.playIcon);
        // loopStart is where the resumed playback begins; it must be within 0.1 s of the pause
        // point.
        assertEquals(pausedAt, controller.loopStart, 100_000L);
    }

    /** The gallery: the card's holiday video and a second one. */
    public static class TwoVideos extends MediaLoaderActivityTest.Gallery {
        @Override
        protected String[] clips() {
            File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
            return new String[]{new File(movies, "holiday.mp4").getPath(), new File(movies, "party.mp4").getPath()};
        }
    }

    @Test
    public void twoVideosPickedInTheGalleryAreBothListed() throws Exception {
        // A second file is written beside holiday.mp4 so both gallery entries point at files that
        // exist.
        Files.write(new File(video.getParentFile(), "party.mp4").toPath(), new byte[64]);
        // Registered under "media" so the gallery's query is answered with the two paths from
        // clips().
        Robolectric.setupContentProvider(TwoVideos.class, "media");
        FormatConversionActivity activity = openImport();
        tap(activity.findViewById(R.id.galleryBtn));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4020, pick.requestCode);
        MediaLoaderActivity loader = MediaLoaderActivityTest.open(pick.intent);
        // Selects each of the first two thumbnails in the gallery grid.
        for (int i = 0; i < 2; i++) {
            RecyclerView grid = loader.viewBinding.mediaRV;
            tap(((VideoListAdapter.VideoViewHolder) grid.getChildViewHolder(grid.getChildAt(i))).thumbView);
        }
        tap(loader.viewBinding.navDoneRL);
        assertTrue(loader.isFinishing());

        // Hands the loader's result intent back to the converter as the answer to its gallery
        // request.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(loader).getResultIntent());
        for (int i = 0; i < 100 && activity.fileAdapter.getItemCount() < 2; i++) {
            idle(1);
        }
        assertEquals(2, activity.fileAdapter.getItemCount());
        // Compared as sets because the test does not fix the order in which the two files are
        // listed.
        assertEquals(Set.of("holiday.mp4", "party.mp4"), Set.of(activity.fileAdapter.files.get(0).getFileName(),
                activity.fileAdapter.files.get(1).getFileName()));
    }
}
