/*
 * Prepares an export off the UI thread and hands it to the UI thread. Mode 0 checks its inputs,
 * creates the output file and builds an ExportConfig from the canvas ratio, duration and audio
 * tracks. It then grabs one frame on the GL thread, releases the player, and posts
 * ExportStartRunnable with the player's former position. Any other mode only hides the wait
 * screen; mode 0 posts that mode when it can't proceed.
 */
package app.garlator.callbacks;

import android.graphics.Bitmap;
import android.util.Log;

import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.prilaren.vavcomposition.audio.AudioMixer;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.promo.StoragePathManager;
import app.tasks2.TaskRunnable;
import gammamath.Strings;
import template.player.TemplatePlayer;
import files.FileUtil;

import java.io.IOException;
import java.util.Date;

public final class ExportRunnable implements Runnable {

    public final int mode;
    public final EditTemplateActivity activity;

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                TemplatePlayer player;
                if (this.activity.player == null || this.activity.binding == null || this.activity.templateBean == null) {
                    this.activity.runOnUiThread(new ExportRunnable(this.activity, 1));
                    return;
                }
                // Read before the player is released; after the reload, ExportEndRunnable seeks
                // back to this position.
                long currentTime = this.activity.player.currentTime;
                int[] canvaSize = this.activity.templateBean.getCanvaSize();
                String publicDir = StoragePathManager.getInstance().getPublicDir();
                StoragePathManager pathManager = StoragePathManager.getInstance();
                String category = this.activity.editInfo.getCategory();
                String name = this.activity.editInfo.getName();
                Date date = new Date(System.currentTimeMillis());
                // The path joins publicDir, a builder started from category, the formatted current
                // date, an underscore, name and .mp4.
                String outputPath = publicDir + Strings.startBuilder(category).append(pathManager.dateFormat.format(date))
                        .append("_").append(name).append(".mp4").toString();
                try {
                    FileUtil.createFile(outputPath);
                    player = this.activity.player;
                } catch (IOException e) {
                    Log.e(this.activity.TAG, "onDoneClicked: ", e);
                    this.activity.runOnUiThread(new EditWaitRunnable(this.activity, 1));
                    return;
                }
                // A duration of 0 or less is replaced by 1000, so the config never receives a
                // non-positive length.
                long durationUs = player.durationMicros > 0 ? player.durationMicros : 1000;
                // Width over height as a float: a 1080 by 1920 canvas gives 0.5625. The 1f keeps
                // the division from truncating to 0.
                float videoRatio = (canvaSize[0] * 1f) / canvaSize[1];
                AudioMixer audioMixer = player.audioMixer;
                boolean requireAudio = audioMixer != null && audioMixer.getTrackCount() > 0;
                ExportConfig result = ExportConfig.factory.create(8, videoRatio, outputPath, durationUs, 30, requireAudio);
                TemplatePlayer player2 = this.activity.player;
                // The task stores the captured frame into the array
                Bitmap[] bitmaps = new Bitmap[1];
                // The slot is read right after runOnGlThreadSync returns. It may still be null, and the
                // start step checks for that.
                player2.runOnGlThreadSync(new TaskRunnable(player2, bitmaps, 6));
                Bitmap bitmap = bitmaps[0];
                // Taken from the player before it is released; ExportRenderer.init starts its
                // scene at this time.
                this.activity.pendingSeekTime = this.activity.player.durationMicros;
                // The player is released and cleared here. After the export, ExportEndRunnable
                // recreates it through initPlayer.
                this.activity.player.release(true);
                this.activity.player = null;
                this.activity.runOnUiThread(new ExportStartRunnable(this.activity, bitmap, result, currentTime));
                return;
            }
            default:
                this.activity.setWaitScreen(false);
                return;
        }
    }

    public ExportRunnable(EditTemplateActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
