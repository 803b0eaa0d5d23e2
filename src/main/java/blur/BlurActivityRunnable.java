/*
 * Runs one of two setup jobs for the basic blur screen, chosen by mode. Mode 0 sizes the player
 * surface to fit the controls panel at the video's display aspect ratio, and closes the screen if
 * that fails. Any other mode loads the blur preset list once into the shared BlurInfoHolder. It
 * then posts that list, with the activity, to a TaskDispatcher through TaskRunner.
 */
package blur;

import android.graphics.Rect;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.weltetec.garlator.activity.blur.basic.BasicBlurActivity;
import com.weltetec.garlator.entity.basicblur.BasicBlurInfo;

import app.common.CommonUtils;
import app.common.PathConfig;
import app.tasks3.TaskDispatcher;
import app.thumb.TaskRunner;
import json.JsonUtil;
import gammamath.Strings;
import media.MediaMetadata;
import geometry.GeometryUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class BlurActivityRunnable implements Runnable {

    public final BasicBlurActivity activity;
    public final int mode;

    public BlurActivityRunnable(final BasicBlurActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                final BasicBlurActivity activity2 = activity;
                final MediaMetadata mediaInfo = activity2.cutConfig.callback;
                final int width = activity2.binding.controlsPanel.getWidth();
                final int height = activity2.binding.controlsPanel.getHeight();
                final ViewGroup.MarginLayoutParams originLayoutParams = (ViewGroup.MarginLayoutParams) activity2.binding.playerSurface.getLayoutParams();
                final Rect originRect = new Rect();
                try {
                    // GeometryUtil.AspectFit.fit writes its result into originRect. That
                    // rectangle's width and height replace the surface's layout size, while the
                    // existing margins are kept.
                    GeometryUtil.AspectFit.fit(originRect, width, height, mediaInfo.getDisplayAspectRatio());
                    final ViewGroup.MarginLayoutParams marginLayoutParams = originLayoutParams;
                    marginLayoutParams.width = originRect.width();
                    marginLayoutParams.height = originRect.height();
                    activity2.binding.playerSurface.setLayoutParams(marginLayoutParams);
                    originRect.width();
                    originRect.height();
                } catch (Exception e) {
                    Toast.makeText(activity2, Strings.newStringBuilder(width, " ", height, " ").append(mediaInfo.getDisplayAspectRatio()).toString(), Toast.LENGTH_LONG).show();
                    Log.e("BasicBlurActivity", "initViews: ", e);
                    activity2.finish();
                }
                return;
            }
            default: {
                final BasicBlurActivity activity2 = activity;
                final int ZERO_VALUE = BasicBlurActivity.ZERO_VALUE;
                activity2.getClass();
                // The holder is created on first use and kept in a static field, so later runs
                // reuse the list already parsed instead of reading the asset again.
                if (BlurInfoHolder.instance == null) {
                    BlurInfoHolder.instance = new BlurInfoHolder();
                }
                final BlurInfoHolder instance = BlurInfoHolder.instance;
                final BlurActivityRef activityRef = new BlurActivityRef(activity2);
                if (instance.loaded) {
                    final List<BasicBlurInfo> infos = instance.infos;
                    TaskRunner.post(new TaskDispatcher(activityRef, infos, 1));
                } else {
                    final CommonUtils instance2 = CommonUtils.getInstance();
                    PathConfig.getInstance().getClass();
                    final String fullPath = "basicblur" + File.separator + "basic_blur_info.json";
                    // The asset text is parsed as an ArrayList of BasicBlurInfo. A null parse
                    // result becomes an empty list, so loaded is still set and the dispatcher
                    // receives a list.
                    instance.infos = (List) JsonUtil.fromJson(instance2.readShaderFromAsset(fullPath), ArrayList.class, BasicBlurInfo.class);
                    if (instance.infos == null) {
                        instance.infos = new ArrayList<>();
                    }
                    instance.loaded = true;
                    TaskRunner.post(new TaskDispatcher(activityRef, instance.infos, 1));
                }
            }
        }
    }
}
