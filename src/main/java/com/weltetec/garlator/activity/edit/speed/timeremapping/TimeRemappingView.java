/*
 * Hosts the time-remapping editor: a keyframe strip, a curve editor, a preset list and an audio
 * waveform, all inflated from one layout and sized from the screen width. As the
 * TimeRemappingCallback of the strip, the curve and the waveform, it copies node edits from one
 * editor into the other. It applies node lists to a new SpeedParam on the owning SpeedAdjustView
 * and turns keyframe touches and scrubbing into seeks on the item's global timeline. Casts in
 * several methods need the registered callback to be a TimeRemappingListener; it is told the mode:
 * 2 when the curve is shown, 1 when the audio track is expanded, else 0. setMmd must run before
 * updatePopupPosition formats node times.
 */
package com.weltetec.garlator.activity.edit.speed.timeremapping;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ViewTimeRemappingBinding;
import app.clicks.AppUtils;
import app.common.CommonUtils;
import app.helper.AppHelper;
import app.task3.UpdateTask;
import app.thumb.SystemUtils;
import app.thumb.TaskRunner;
import app.speed3.SpeedTimeMapper;
import app.evnolia.KeyFrameClickListener;
import app.evnolia.EvnoLiaListener;
import app.evnolia.TimeRemappingCallback;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity.CurveTouchListener;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustView;
import com.weltetec.garlator.activity.edit.speed.TimeRemappingListener;
import com.weltetec.garlator.entity.TimelineItemBase;
import com.weltetec.garlator.entity.keyframe.KeyFrameNode;
import com.weltetec.garlator.entity.speed.SpeedParam;

import guide.GuideGestureManager;

import java.util.List;

import media.MediaMetadata;

public class TimeRemappingView extends RelativeLayout implements TimeRemappingCallback {

    public ViewTimeRemappingBinding binding;

    public MediaMetadata timelineData;

    public OnCallbackListener callback;

    public static final int CURVE_WIDTH_SMALL = SystemUtils.dpToPx(106.33f);
    public static final int CURVE_WIDTH_MEDIUM = SystemUtils.dpToPx(156.33f);
    public static final int CURVE_WIDTH_LARGE = SystemUtils.dpToPx(225.67f);

    /**
     * Popup width and vertical lift used when placing tvXYTip beside a node; audioTopMargin is the
     * top margin given to btnVideoKeyFrame whenever the audio row takes space.
     */
    public int popupWidth = SystemUtils.dpToPx(69f);
    public int popupOffset = SystemUtils.dpToPx(30.67f);
    public int audioTopMargin = SystemUtils.dpToPx(10.5f);
    /**
     * Cleared for good by disableAudio; after that, showing or hiding the curve no longer changes
     * the audio row.
     */
    public boolean audioEnabled = true;

    public PresetAdapter presetAdapter;

    public TimeRemappingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Inflated without attaching and then added, so the layout becomes one child of this
        // RelativeLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_time_remapping, this, false);
        addView(view);

        AudioWavView audioWavView = (AudioWavView) requireView(view, R.id.audio_wav_view);
        ImageView btnAudioMask = (ImageView) requireView(view, R.id.btn_audio_mask);
        ImageView btnMusicExpand = (ImageView) requireView(view, R.id.btn_music_expand);
        ImageView btnVideoKeyFrame = (ImageView) requireView(view, R.id.btn_video_key_frame);
        KeyFrameView keyFrameView = (KeyFrameView) requireView(view, R.id.key_frame_view);
        RelativeLayout rlCurve = (RelativeLayout) requireView(view, R.id.rl_curve);
        RecyclerView rvPresetCurve = (RecyclerView) requireView(view, R.id.rv_preset_curve);
        TimeReMappingCurveView curveView = (TimeReMappingCurveView) requireView(view, R.id.time_remapping_curve_view);
        TextView tvTimeRemappingTip = (TextView) requireView(view, R.id.tv_time_remapping_tip);
        TextView tvXYTip = (TextView) requireView(view, R.id.tv_XY_tip);
        binding = new ViewTimeRemappingBinding(audioWavView, btnAudioMask, btnMusicExpand, btnVideoKeyFrame,
                keyFrameView, rlCurve, rvPresetCurve, curveView, tvTimeRemappingTip, tvXYTip);

        // The same listener class serves all three buttons; only the second argument differs: 0
        // for the keyframe button, 1 for music expand, 2 for the audio mask.
        binding.btnVideoKeyFrame.setOnClickListener(new KeyFrameClickListener(this, 0));

        binding.keyFrameView.setCallback(this);
        KeyFrameView frameView = binding.keyFrameView;
        // The strip is as wide as the screen minus 64dp and 40dp tall. The track drops the padding
        // on both sides, and frameTop centres the frames vertically: a view height of 120 with a
        // frameHeight of 60 gives frameTop 30.
        int frameWidth = SystemUtils.getScreenWidth() - SystemUtils.dpToPx(64);
        int frameHeight = SystemUtils.dpToPx(40);
        frameView.viewWidth = frameWidth;
        frameView.viewHeight = frameHeight;
        frameView.trackLength = frameWidth - frameView.padding * 2;
        frameView.frameTop = (frameHeight - frameView.frameHeight) / 2;

        binding.timeRemappingCurveView.setCallback(this);
        TimeReMappingCurveView remappingCurveView = binding.timeRemappingCurveView;
        int curveWidth = SystemUtils.getScreenWidth() - SystemUtils.dpToPx(51);
        int curveHeight = SystemUtils.dpToPx(135);
        remappingCurveView.viewWidth = curveWidth;
        remappingCurveView.viewHeight = curveHeight;
        // Padding is removed on both axes, so the content area is the view size minus twice the
        // padding on each side.
        int curvePadding = remappingCurveView.padding * 2;
        remappingCurveView.contentWidth = curveWidth - curvePadding;
        remappingCurveView.contentHeight = curveHeight - curvePadding;

        binding.audioWavView.setCallback(this);

        // The adapter and the waveform (below) each get their own EvnoLiaListener instance around
        // this view.
        presetAdapter = new PresetAdapter(new EvnoLiaListener(this));
        binding.rvPresetCurve.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvPresetCurve.setAdapter(presetAdapter);

        binding.btnMusicExpand.setOnClickListener(new KeyFrameClickListener(this, 1));
        binding.audioWavView.setW(SystemUtils.getScreenWidth() - SystemUtils.dpToPx(72.33f));
        binding.audioWavView.setCb(new EvnoLiaListener(this));
        binding.btnAudioMask.setOnClickListener(new KeyFrameClickListener(this, 2));
    }

    /**
     * Finds a child view of the inflated layout and fails if the layout lacks it.
     */
    private static View requireView(View root, int id) {
        View child = CommonUtils.findChildViewById(root, id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return child;
    }

    public void setCallback(OnCallbackListener callback) {
        this.callback = callback;
    }

    /**
     * timelineData is stored before the task starts, so popup text can use it at once; the task
     * covers the range from 0 to the full duration. A null mmd throws here.
     */
    public void setMmd(MediaMetadata mmd) {
        long duration = mmd.durationUs;
        timelineData = mmd;
        TaskRunner.execute(new UpdateTask(this, mmd, 0L, duration, 3));
    }

    /**
     * Both editors get the same list instance, so they start from identical nodes.
     */
    public void setNodes(List<KeyFrameNode> nodes) {
        binding.keyFrameView.setNodes(nodes);
        binding.timeRemappingCurveView.setNodes(nodes);
    }

    @Override
    public final void updateKeyFrameTip(KeyFrameNode node) {
        // A null node means nothing is selected. Guide tip 1 appears only when a selection is
        // cleared.
        boolean selected = node != null;
        binding.btnVideoKeyFrame.setSelected(selected);
        String text = selected ? getContext().getString(R.string.time_remapping_keyframe_selected_tip)
                : getContext().getString(R.string.time_remapping_keyframe_default_tip);
        binding.tvTimeRemappingTip.setText(text);
        if (!selected) {
            GuideGestureManager.showGuideTip(1);
        }
    }

    @Override
    public final void applyKeyFrameNodes(List<KeyFrameNode> nodes) {
        if (callback != null) {
            TimeRemappingListener listener = (TimeRemappingListener) callback;
            // Edits go into a new SpeedParam built from the current one; the view applies that
            // object, then refreshes its speed text. With no callback the edit is dropped.
            SpeedParam param = new SpeedParam(listener.view.speedParam);
            param.resetKeyFrameNodes(nodes);
            listener.view.updateSpeedParam(param, true);
            listener.view.updateSpeedText();
        }
    }

    @Override
    public final void setCurveNodes(List<KeyFrameNode> nodes, boolean fromKeyFrameView, float x, float y, KeyFrameNode node, int nodeSize) {
        // Mirrors edits to the other editor only: changes from the keyframe strip update the
        // curve, changes on the curve update the strip. Guide tip 3 appears only for strip edits.
        if (fromKeyFrameView) {
            binding.timeRemappingCurveView.setNodes(nodes);
            GuideGestureManager.showGuideTip(3);
        } else {
            binding.keyFrameView.setNodes(nodes);
        }

        updatePopupPosition(fromKeyFrameView, x, y, nodeSize, node);
    }

    @Override
    public final void showKeyFramePopup(boolean show, boolean fromKeyFrameView, float x, float y, KeyFrameNode node, int nodeSize) {
        if (callback != null) {
            SpeedAdjustView adjustView = ((TimeRemappingListener) callback).view;
            SpeedAdjustView.SpeedTouchCallback touchCallback = adjustView.touchCallback;
            if (touchCallback != null) {
                ((CurveTouchListener) touchCallback).onTouchDown();
            }
            if (node != null) {
                TimelineItemBase item = adjustView.item;
                float beginTime = item.glbBeginTime;
                // The node's x fraction is scaled to the item's global duration and offset by its
                // start. For example, a duration of 4000000, x of 0.25 and a start of 1000000 give
                // 2000000; the float result is cut off to a long.
                long time = (long) (SpeedTimeMapper.getGlobalDuration(item) * node.x + beginTime);
                SpeedAdjustView.SpeedTouchCallback seekCallback = adjustView.touchCallback;
                if (seekCallback != null) {
                    ((CurveTouchListener) seekCallback).onSeek(time);
                }
            }
        }

        // The popup is placed only when shown, but its visibility follows show in both cases.
        if (show) {
            updatePopupPosition(fromKeyFrameView, x, y, nodeSize, node);
        }
        binding.tvXYTip.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public final void hideKeyFramePopup() {
        if (callback != null) {
            SpeedAdjustView.SpeedTouchCallback touchCallback = ((TimeRemappingListener) callback).view.touchCallback;
            if (touchCallback != null) {
                ((CurveTouchListener) touchCallback).onTouchUp();
            }
        }
        binding.tvXYTip.setVisibility(GONE);
    }

    @Override
    public final void seekTo(float rate) {
        if (callback != null) {
            TimeRemappingListener listener = (TimeRemappingListener) callback;
            // Rates outside [0,1] are clamped. A rate of 1.3 becomes 1, which seeks to start plus
            // full duration; -0.2 becomes 0, the item start. The seek is sent first, then the
            // progress display is updated.
            float clampedRate = Math.min(Math.max(rate, 0f), 1f);
            TimelineItemBase item = listener.view.item;
            float beginTime = item.glbBeginTime;
            long time = (long) (SpeedTimeMapper.getGlobalDuration(item) * clampedRate + beginTime);
            SpeedAdjustView.notifySeek(listener.view, time);
            listener.view.updateProgress(time);
        }
    }

    public void setCurProgress(float progress) {
        binding.keyFrameView.setCurProgress(progress);
        binding.timeRemappingCurveView.setCurProgress(progress);
        binding.audioWavView.setCurProgress(progress);
    }

    /**
     * Maps a touch point from the editor that sent it into this view's coordinates, then puts
     * tvXYTip beside the node. It fills in the X and Y text only when a node is given.
     */
    public final void updatePopupPosition(boolean fromKeyFrameView, float x, float y, int nodeSize, KeyFrameNode node) {
        PointF pt = new PointF(x, y);
        if (fromKeyFrameView) {
            // 在时间轴关键帧视图中
            KeyFrameView frameView = binding.keyFrameView;
            // The two-float buffer is a static in AppUtils, created on first use and shared with
            // any other caller of it.
            if (AppUtils.pointBuffer == null) {
                AppUtils.pointBuffer = new float[2];
            }
            float[] points = AppUtils.pointBuffer;
            points[0] = pt.x;
            points[1] = pt.y;
            AppUtils.convertPoints(points, frameView, this);
            pt.set(points[0], points[1]);
        } else {
            // 在曲线视图中
            AppUtils.convertPoint(pt, binding.timeRemappingCurveView, this);
        }
        // The popup sits popupOffset above the node centre.
        float popupY = pt.y - popupOffset;
        float popupX;
        // Placing the popup on the right must leave 5dp before the screen edge, or it goes on the
        // left. With x 900, nodeSize 30, popupWidth 200 and a 1080 screen, 900+15+200 = 1115 is
        // too far, so popupX = 900-15-200 = 685. The selected state tells the tip which side it is
        // on.
        if (pt.x + nodeSize / 2f + popupWidth > SystemUtils.getScreenWidth() - SystemUtils.dpToPx(5)) {
            // 往左边放
            popupX = pt.x - nodeSize / 2f - popupWidth;
            binding.tvXYTip.setSelected(true);
        } else {
            // 往右边放
            popupX = pt.x + nodeSize / 2f;
            binding.tvXYTip.setSelected(false);
        }
        binding.tvXYTip.setX(popupX);
        binding.tvXYTip.setY(popupY);

        if (node != null) {
            // X and Y are fractions of the duration, turned into seconds and formatted with the
            // frame interval. A frameIntervalUs of 0 falls back to 0.033 seconds; a null
            // timelineData throws here.
            String xStr = AppHelper.formatTimeWithFraction(node.x * AppHelper.microsToSeconds(timelineData.durationUs), timelineData.frameIntervalUs == 0 ? 0.033f : AppHelper.microsToSeconds(timelineData.frameIntervalUs));
            String yStr = AppHelper.formatTimeWithFraction(node.y * AppHelper.microsToSeconds(timelineData.durationUs), timelineData.frameIntervalUs == 0 ? 0.033f : AppHelper.microsToSeconds(timelineData.frameIntervalUs));
            String tipStr = "X: " + xStr + "\n" + "Y: " + yStr;
            binding.tvXYTip.setText(tipStr);
        }
    }

    /**
     * 关闭音轨编辑模式
     */
    public final void disableAudio() {
        // Hides the expand button and gives the keyframe button the audio top margin.
        audioEnabled = false;
        binding.btnMusicExpand.setVisibility(GONE);
        setAudioTopMargin(true);
    }

    public void setTimeReMappingCurveViewShow(boolean show) {
        binding.rlCurve.setVisibility(show ? VISIBLE : GONE);

        // The curve mode (2) takes priority. On hiding, the expand button's selected state decides
        // between audio mode (1) and plain mode (0).
        if (show) {
            if (callback != null) {
                ((TimeRemappingListener) callback).onModeChanged(2);
            }
            AppUtils.reportEvent("cn_core data", "重映射_曲线模式");
        } else {
            if (binding.btnMusicExpand.isSelected()) {
                if (callback != null) {
                    ((TimeRemappingListener) callback).onModeChanged(1);
                }
            } else {
                if (callback != null) {
                    ((TimeRemappingListener) callback).onModeChanged(0);
                }
            }

            AppUtils.reportEvent("cn_core data", "重映射_收起曲线模式");
        }
        if (audioEnabled) {
            // On hide, this margin is set again below from the expand button's state, so only the
            // show path keeps this value.
            setAudioTopMargin(show);

            // The curve and the audio row never show together: showing the curve hides the expand
            // button and the waveform. Hiding brings back whatever the expand button's selected
            // state says.
            binding.btnMusicExpand.setVisibility(show ? GONE : VISIBLE);
            if (show) {
                setAudioShow(false);
            } else {
                setAudioShow(binding.btnMusicExpand.isSelected());
                setAudioTopMargin(binding.btnMusicExpand.isSelected());
            }
        }
    }

    /**
     * The expand button's selected state is the only record of whether audio is expanded. The
     * curve code reads it back, so it must be flipped before the views and the mode are updated.
     */
    public static void toggleAudio(TimeRemappingView view) {
        boolean selected = !view.binding.btnMusicExpand.isSelected();
        view.binding.btnMusicExpand.setSelected(selected);
        view.setAudioShow(selected);
        view.setAudioTopMargin(selected);

        if (selected) {
            if (view.callback != null) {
                ((TimeRemappingListener) view.callback).onModeChanged(1);
            }

            AppUtils.reportEvent("cn_core data", "重映射_音频轨展开");
        } else {
            if (view.callback != null) {
                ((TimeRemappingListener) view.callback).onModeChanged(0);
            }
        }
    }

    private void setAudioShow(boolean show) {
        binding.audioWavView.setVisibility(show ? VISIBLE : GONE);
        binding.btnAudioMask.setVisibility(show ? VISIBLE : GONE);
    }

    public final void setAudioTopMargin(boolean set) {
        // The cast needs btnVideoKeyFrame's parent in the layout to be a LinearLayout. The params
        // are set again so the new margin is laid out.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) binding.btnVideoKeyFrame.getLayoutParams();
        if (set) {
            lp.topMargin = audioTopMargin;
        } else {
            lp.topMargin = 0;
        }
        binding.btnVideoKeyFrame.setLayoutParams(lp);
    }

    public interface OnCallbackListener {
        void onModeChanged(int mode);
    }
}
