/*
 * These Robolectric tests drive the highlight-segment editor from opening to deleting a segment,
 * and check pinch zoom on its timeline. openEditor registers a 4 s fake clip with the shadow
 * extractor and retriever, then builds the activity from an intent that carries that path. Each
 * test acts on views and then checks the manager's length, the preview engine's effect and
 * cache-clip lists, or the timeline's scale widths. Background work is awaited by bounded loops
 * that sleep and then idle the main looper, so that posted callbacks run between checks.
 * ReadableMuxerShadow registers every path a muxer writes as a readable video, so a rendered cache
 * clip can be opened again.
 */
package com.weltetec.garlator.activity.edit.raltario;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.weltetec.garlator.App;
import com.weltetec.garlator.config.HighLightInfo;
import com.weltetec.garlator.entity.raltaRio.HECacheVideoClip;
import com.weltetec.garlator.entity.raltaRio.RaltaRio;
import com.weltetec.garlator.view.displayedit.DisplayContainer;
import com.weltetec.garlator.view.timelineview.TimeLineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.common.PathConfig;
import app.tasks2.RaltaRioPreviewPlayer;
import app.tasks2.TimelineSyncer;
import app.thumb.KvStore;
import app.timeline2.RaltaRioManager;
import app.videoexport.GlVideoExporterTest;
import json.JsonUtil;
import ui.raltario.RaltaRioTrackView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlVideoExporterTest.EncoderSurfaceShadow.class, RaltaRioEditActivityTest.ReadableMuxerShadow.class})
public class RaltaRioEditActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    // No real file is needed: the shadow extractor and retriever key their data by this string,
    // and openEditor puts the same string in the intent.
    static final String CLIP = "/sdcard/DCIM/highlight.mp4";

    /** A phone reads back the file that its muxer wrote: here each muxed file reads as a video. */
    @Implements(MediaMuxer.class)
    public static class ReadableMuxerShadow extends ShadowMediaMuxer {
        @Implementation
        protected void __constructor__(String path, int format) throws IOException {
            // The base shadow's constructor runs first so that ordinary muxer behaviour is kept;
            // only the track registration is added.
            super.__constructor__(path, format);
            // Registers a 64x36 AVC track with 16 bytes of sample data under the written path, so
            // a later extractor opened on that path finds one video track.
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                    MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36), new byte[16]);
        }
    }

    @Test
    public void editorOpensAddsAHighlightSegmentAndDeletesIt() throws Exception {
        RaltaRioEditActivity activity = openEditor();
        RaltaRioManager manager = activity.editor.speedEditor;
        // Lengths are in microseconds, matching the KEY_DURATION of 4,000,000 that openEditor
        // sets.
        assertEquals(4_000_000L, manager.getLength());

        // A downloaded template (its segment file where the download unpacks it), picked in the
        // template panel: the segment is added at the playhead and opened for adding.
        File bin = new File(PathConfig.getInstance().getHighlightResFilePath("flash", "flash.json"));
        // The resource folder may not exist in a fresh test process, so it is created before
        // writing.
        bin.getParentFile().mkdirs();
        // totalTime 2.0 s gives the 2,000,000 µs span checked below; the slow config covers 0.5 s
        // to 1.5 s at 0.5x.
        Files.writeString(bin.toPath(), "[{\"id\":\"flash\",\"assets\":[],\"globalSize\":[1920,1080],"
                + "\"hlSpeedConfig\":{\"startTime\":0.5,\"endTime\":1.5,\"speed\":0.5},\"shaders\":[],\"totalTime\":2.0}]");
        // The template id 7 matches the HIEFFECT_ID extra that openEditor sends.
        activity.addHighLightInfo(JsonUtil.fromJson(
                "{\"id\":7,\"name\":\"flash\",\"jsonName\":\"flash.json\"}", HighLightInfo.class));
        // The segment also reaches the preview's render side.
        TimelineSyncer preview = ((RaltaRioPreviewPlayer)
                ((DisplayContainer) activity.viewBinding.displayContainer).previewPlayer).engine2;
        // Waits up to 200 × 50 ms (about 10 s) until an effect exists and the preview's list holds
        // it; the loop also ends early once the condition is met.
        for (int i = 0; i < 200 && (manager.project2.hlEffects.isEmpty()
                || !preview.effectList.contains(manager.project2.hlEffects.get(0))); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RaltaRio effect = manager.project2.hlEffects.get(0);
        assertTrue(preview.effectList.contains(effect));
        // The span comes from totalTime: 2.0 s is 2,000,000 µs.
        assertEquals(2_000_000L, effect.srcEndTime - effect.srcStartTime);
        RaltaRioEditView edit = (RaltaRioEditView) activity.viewBinding.effectEditView;
        assertEquals(1, edit.mode);

        // Confirming applies its slow second (0.5x over 1 s): the video lasts about a second more.
        TimeLineView timeline = (TimeLineView) activity.viewBinding.timeLineView;
        timeline.hlAddButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Worked number: 1 s of source at 0.5x plays for 2 s, which adds 1 s, so 4,000,000 becomes
        // 5,000,000, give or take 1,000 µs.
        assertEquals(5_000_000L, manager.getLength(), 1_000);
        // Its bar shows normal speed around the slow span, on both sides, under the slow fill.
        RaltaRioTrackView track = timeline.findRaltaRioView(effect.id);
        // The end view must lie strictly inside the bar, neither at its left edge nor running past
        // its right edge.
        assertTrue(track.endView.getX() > 0 && track.endView.getX() + track.endView.getLayoutParams().width < track.barWidth);
        // The middle view starts at x 0 and spans the full bar width; its lower child index draws
        // it beneath the end view.
        assertEquals(0F, track.middleView.getX(), 0F);
        assertEquals(track.barWidth, track.middleView.getLayoutParams().width);
        assertTrue(track.indexOfChild(track.middleView) < track.indexOfChild(track.endView));
        // It is also rendered into a cache video, which the new preview shows.
        for (int i = 0; i < 200 && manager.project2.cacheClips.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        HECacheVideoClip cache = manager.project2.cacheClips.get(0);
        // The preview engine is fetched again rather than reused, because the preview that shows
        // the cache clip is a new one.
        preview = ((RaltaRioPreviewPlayer) ((DisplayContainer) activity.viewBinding.displayContainer).previewPlayer).engine2;
        for (int i = 0; i < 200 && !preview.cacheClipList.contains(cache); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(preview.cacheClipList.contains(cache));

        // Tapping the segment opens it for editing; delete takes it off the timeline.
        timeline.findRaltaRioView(effect.id).performClick();
        assertEquals(View.VISIBLE, edit.views.thirdView.getVisibility());
        // The third view is the delete control while a segment is being edited.
        edit.views.thirdView.performClick();
        assertTrue(manager.project2.hlEffects.isEmpty());
        // With the slow span gone, the length is back to the clip's own 4,000,000 µs.
        assertEquals(4_000_000L, manager.getLength());
        // It leaves the preview too, with its cache video.
        for (int i = 0; i < 200 && (preview.effectList.contains(effect) || preview.cacheClipList.contains(cache)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(preview.effectList.contains(effect));
        assertFalse(preview.cacheClipList.contains(cache));
    }

    /** Opens the editor with the intent home builds from the picker's answer for a highlight template. */
    private static RaltaRioEditActivity openEditor() {
        // Clears the key-value singleton and its root dir, so that deferred init runs again for
        // this test's application.
        KvStore.instance = null;
        App.mmkvRootDir = null;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        // Marks external storage as mounted, so that paths under external storage count as usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        // Registers a 64x36 AVC track of 4,000,000 µs under the clip's path.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(CLIP), format, new byte[16]);
        // A single frame at time 0 is enough for the retriever to return a thumbnail.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(CLIP), 0,
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RaltaRioEditActivity.class)
                .putExtra("media_path", new String[]{CLIP}).putExtra("ASPECT_TYPE", 0).putExtra("HIEFFECT_ID", 7);
        // setup() takes the activity through create, start and resume; the idle then runs anything
        // those steps posted.
        RaltaRioEditActivity activity = Robolectric.buildActivity(RaltaRioEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A pinch in past the narrowest zoom changes nothing, and a pinch out in the same gesture then
     * widens the timeline by its own factor.
     */
    @Test
    public void pinchingInAtTheNarrowestZoomThenOutWidensTheTimeline() throws Exception {
        RaltaRioEditActivity activity = openEditor();
        TimeLineView timeline = (TimeLineView) activity.viewBinding.timeLineView;
        int width = timeline.scale.contentWidth;
        // Only the part beyond the view width scales; the view width stays as fixed padding, as
        // the last assertion shows.
        int baseWidth = width - timeline.scale.viewWidth;

        // First finger at 100, second at 300, then 150 (a quarter of the distance, narrower than
        // allowed), then 175 (1.5 times that).
        pinch(timeline, MotionEvent.ACTION_DOWN, 300);
        // The second pointer goes down at index 1, which is encoded into the action with
        // ACTION_POINTER_INDEX_SHIFT.
        pinch(timeline, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300);
        pinch(timeline, MotionEvent.ACTION_MOVE, 150);
        // Worked numbers: the distance falls from 200 to 50, a quarter, which is below the
        // narrowest zoom, so the width is unchanged.
        assertEquals(width, timeline.scale.contentWidth);
        pinch(timeline, MotionEvent.ACTION_MOVE, 175);
        // From 50 to 75 is 1.5 times the last distance, not the starting 200, so the content
        // becomes viewWidth plus round(baseWidth × 1.5).
        assertEquals(timeline.scale.viewWidth + Math.round(baseWidth * 1.5F), timeline.scale.contentWidth);
    }

    private static void pinch(TimeLineView timeline, int action, float secondX) {
        long now = SystemClock.uptimeMillis();
        // ACTION_DOWN carries only the first finger; every other action carries both fingers.
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // The first finger stays at x 100 and only the second one moves; both share y 200, so
            // the spread depends on x alone.
            coords[i].x = i == 0 ? 100 : secondX;
            coords[i].y = 200;
        }
        // Arguments after the coords are meta state 0, button state 0, x and y precision 1, device
        // 0, edge flags 0, source 0 and flags 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        timeline.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }
}
