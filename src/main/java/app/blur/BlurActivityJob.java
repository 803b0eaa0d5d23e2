/*
 * Runs one of several blur-screen steps, chosen by the action code given at construction, and each
 * step reads and writes fields of the shared activity. Action 1 fills the state's level-to-clip
 * map from demo files, then posts a step-3 task that clears the wait screen. Action 2 decodes the
 * clip's first frame into the activity's bitmap, then posts this class again with action 4, which
 * shows or frees that bitmap. Action 0 closes the screen and action 3 opens the video dialog over
 * the selected range.
 */
package app.blur;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;

import gammamath.Strings;

import media.MediaType;

import com.weltetec.garlator.compatibility.activity.blur.adavnced.CMAdavncedBlurActivity;

import app.promo.BlurLevelTable;

import uri.ContentUriCheck;

import app.speed.update.ThreadUtils;

import java.util.ArrayList;

import appcontext.AppContextHolder;

import media.MediaMetadata;

import blur.ui.UserVideoBlurDialog;

import image.BitmapLoader;

/**
 * Work for {@link CMAdavncedBlurActivity}, selected by {@code action}: leaving the page,
 * collecting the demo clips per blur level, grabbing the first frame and opening the
 * video dialog.
 */
public final class BlurActivityJob implements Runnable {
    /**
     * Chooses the switch branch; any value other than 0 to 3 runs the default branch, which shows
     * the decoded frame.
     */
    public final int action;
    public final CMAdavncedBlurActivity activity;

    public BlurActivityJob(CMAdavncedBlurActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        CMAdavncedBlurActivity act = this.activity;
        switch (this.action) {
            case 0: {
                Intent intent = new Intent();
                intent.putExtra("edit_page_back_key", true);
                // The extra marks that the page was left by going back.
                act.setResult(Activity.RESULT_CANCELED, intent);
                act.finish();
                return;
            }
            case 1: {
                BlurParamState paramState = act.paramState;
                int i = 0;
                while (true) {
                    ArrayList arrayList = BlurLevelTable.speedLevels;
                    // The loop stops one short of the level list because path i is keyed by level
                    // i+1; with four levels, i runs 0, 1, 2 and fills the keys for levels 1 to 3.
                    if (i >= arrayList.size() - 1) {
                        break;
                    }
                    String stringBuilder = Strings.concat(AppContextHolder.context.getApplicationContext().getFilesDir().getAbsolutePath() + "/", BlurLevelTable.demoVideoPaths[i]);
                    boolean exists = ContentUriCheck.exists(stringBuilder);
                    // Missing demo files are skipped, so their level gets no map entry.
                    if (exists) {
                        paramState.paramMap.put((Float) arrayList.get(i + 1), MediaMetadata.create(MediaType.VIDEO, stringBuilder));
                    }
                    i++;
                }
                ThreadUtils.post(new BlurStepTask(act, 3));
                return;
            }
            case 2: {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(act.paramState.baseParam.filePath);
                    // getFrameAtTime takes microseconds; the bitmap is read by the action 4 job
                    // posted below.
                    act.bitmap = mediaMetadataRetriever.getFrameAtTime(act.beginTime);
                } finally {
                    // Release failures are swallowed, so a failing release neither masks an error
                    // from the try block nor stops the post below.
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Exception ignored) {
                    }
                }
                ThreadUtils.post(new BlurActivityJob(act, 4));
                return;
            }
            case 3: {
                act.getBlurDialog().show();
                act.showOnStart = true;
                UserVideoBlurDialog dialog = act.getBlurDialog();
                MediaMetadata mediaItem = act.paramState.baseParam;
                long start = act.beginTime;
                long end = act.endTime;
                dialog.mediaItem = mediaItem;
                dialog.rangeStart = start;
                dialog.rangeEnd = end;
                dialog.updatePlayback();
                act.getBlurDialog().host = new ProgressDialogListener(act);
                return;
            }
            default:
                // A closing activity gets no image; its bitmap is recycled and cleared instead.
                if (act.isFinishing() || act.isDestroyed()) {
                    BitmapLoader.recycle(act.bitmap);
                    act.bitmap = null;
                    return;
                }
                act.binding.iconImage.setImageBitmap(act.bitmap);
        }
    }
}
