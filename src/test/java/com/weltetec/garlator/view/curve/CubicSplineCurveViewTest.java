/*
 * Drives the speed editor end to end. It registers a four-second 64 by 36 video with the media
 * shadows, opens the speed activity on it and picks the curve mode from the mode list. It then
 * drags the second curve node to the top edge of the plot. The assertions link the curve view's
 * touch handling to the panel's speed parameters and to the duration text the panel shows.
 */
package com.weltetec.garlator.view.curve;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import app.adapter.SpeedCurveAdapter;
import app.thumb.KvStore;

@RunWith(RobolectricTestRunner.class)
public class CubicSplineCurveViewTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    /**
     * The caller supplies the gesture's down time, so the move and up events belong to the same
     * gesture as the down. The event time is the current uptime, so the sleep between events shows
     * up as elapsed time.
     */
    private static void touch(View view, long downTime, int action, PointF at) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at.x, at.y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggingACurveNodeUpSpeedsThatPartOfTheClipUp() throws Exception {
        // Deferred app init is run by hand on the Robolectric application, after the key-value
        // store singleton and its root directory are reset.
        KvStore.instance = null;
        App.mmkvRootDir = null;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        String video = File.createTempFile("speed", ".mp4").getPath();
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);
        format.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // The extractor shadow gets one AVC track of 4,000,000 µs (four seconds) at 30 frames per
        // second for this path. The retriever shadow gets a blank frame at time 0.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), format, new byte[16]);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video), 0,
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        // The speed editor as home opens it with the picked video.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeedAdjustActivity.class)
                .putExtra("media_path", new String[]{video});
        SpeedAdjustActivity activity = Robolectric.buildActivity(SpeedAdjustActivity.class, intent).setup().get();
        // Idling the main looper runs the work posted during setup, so the panel and its lists are
        // populated before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        SpeedAdjustView panel = activity.viewBinding.vSpeedAdjust;
        CubicSplineCurveView curve = (CubicSplineCurveView) panel.holder.curveView;

        // The curve row of the mode list opens the first preset curve.
        RecyclerView modes = (RecyclerView) panel.holder.remapView;
        // Child 1 of the mode list is the curve row. If the list order changes, this cast fails.
        SpeedCurveAdapter.CurveViewHolder curveRow = (SpeedCurveAdapter.CurveViewHolder) modes.getChildViewHolder(modes.getChildAt(1));
        curveRow.binding.listView.performClick();
        assertEquals(View.VISIBLE, curve.getVisibility());
        // After the click the panel reports speed type 1, and the curve holds more than two screen
        // points, so a node at index 1 exists to drag.
        assertEquals(1, panel.speedParam.speedType);
        assertTrue(curve.screenPoints.size() > 2);
        String textBefore = panel.holder.thirdText.getText().toString();
        float yBefore = panel.speedParam.getCurNodes().get(1).y;

        // The touch starts exactly on node 1's screen position, so the view picks that node.
        PointF node = new PointF(curve.screenPoints.get(1).x, curve.screenPoints.get(1).y);
        long down = SystemClock.uptimeMillis();
        touch(curve, down, MotionEvent.ACTION_DOWN, node);
        // A move within the tap timeout is taken as part of a tap.
        Thread.sleep(ViewConfiguration.getTapTimeout() + 20);
        // Moves straight up to the top padding line at the same x, which is the highest point of
        // the plot area.
        PointF top = new PointF(node.x, curve.padding);
        touch(curve, down, MotionEvent.ACTION_MOVE, top);
        touch(curve, down, MotionEvent.ACTION_UP, top);

        // The top of the plot is 10x; the clip gets the new node and a shorter duration.
        assertEquals(1f, panel.speedParam.getCurNodes().get(1).y, 1e-4f);
        // Rules out a preset whose node 1 already sat at the top, which would let the first
        // assertion pass without any drag.
        assertNotEquals(yBefore, 1f, 1e-4f);
        // A change in the third text shows that the panel recomputed its output after the drag.
        assertNotEquals(textBefore, panel.holder.thirdText.getText().toString());
    }
}
