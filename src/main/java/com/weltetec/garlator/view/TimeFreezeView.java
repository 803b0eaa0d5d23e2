/*
 * Edits time freezes for one timeline item: entries of speedParam.freezeInfoMap that map a source
 * time in microseconds to a hold duration in seconds. The view switches among three panels:
 * rootView when nothing is selected, timeLineView when a freeze is selected, and contentLayout
 * while its duration is edited with a ruler and a text field. setCurPlayTime picks the freeze
 * under the playhead, addFreezeAtCurrent inserts a one-second freeze there, and selectFreezeAt
 * opens editing. Entered durations are clamped to 0.1..999 s and written back by
 * applyInputDuration, and changes reach the SpeedAdjustView through freezeListener, which is cast
 * to TimeFreezeListener.
 */
package com.weltetec.garlator.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustView;
import com.weltetec.garlator.activity.edit.speed.TimeFreezeListener;
import com.weltetec.garlator.entity.TimelineItemBase;
import com.weltetec.garlator.entity.speed.SpeedParam;
import com.weltetec.garlator.view.fragment.TextContentInputDialogFragment;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.binding.EditLayoutBinding;
import app.common.CommonUtils;
import geometry.GeometryUtil;
import app.helper.AppHelper;
import app.speed3.SpeedContext;
import app.speed3.SpeedTimeMapper;
import app.thumb.ToastUtils;
import app.task3.DispatchTask;
import app.ui.SelectionOverlayView;
import app.ui.TimeFreezeClickListener;

public class TimeFreezeView extends ConstraintLayout {
    /**
     * Bounds for any entered duration, 0.1 s and 999 s, both in microseconds.
     */
    public static final long MIN_DURATION_US = AppHelper.secondsToMicros(0.1f);
    public static final long MAX_DURATION_US = TimeUnit.SECONDS.toMicros(999);

    public EditLayoutBinding binding;
    /**
     * Play position on the item's global timeline, compared against freeze spans in microseconds.
     */
    public long curPlayTime;
    public FreezeListener freezeListener;
    public SpeedContext speedEditor;
    public TimelineItemBase item;
    public SpeedParam speedParam;
    /**
     * True only while the duration editor is open; hideFreezeViews clears it, and setCurPlayTime
     * leaves the selection alone while it is set.
     */
    public boolean inFreezeEdit;
    // 用于记录默认选中项
    public long defaultSrcTime = -1, selectedTime = -1;
    /**
     * -1 in the default fields marks no selection; resetSelection copies them into selectedTime
     * and selectedValue.
     */
    public float defaultValue = -1;
    public float selectedValue = -1;
    public TextContentInputDialogFragment inputDialog;

    public TimeFreezeView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        View rootView =
            LayoutInflater.from(getContext()).inflate(R.layout.view_time_freeze, this, false);
        addView(rootView);

        TextView deleteText = (TextView) CommonUtils.findChildViewById(rootView, R.id.deleteText);
        // Each required child is looked up in turn and a missing one throws with its resource
        // name, so the binding never receives a null view.
        if (deleteText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(R.id.deleteText)));
        }
        TextView durationText = (TextView) CommonUtils.findChildViewById(rootView, R.id.durationText);
        if (durationText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(R.id.durationText)));
        }
        RelativeLayout freezeAddBtn =
            (RelativeLayout) CommonUtils.findChildViewById(rootView, R.id.freezeAddBtn);
        if (freezeAddBtn == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(R.id.freezeAddBtn)));
        }
        RelativeLayout freezeDeleteBtn =
            (RelativeLayout) CommonUtils.findChildViewById(rootView, R.id.freezeDeleteBtn);
        if (freezeDeleteBtn == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(R.id.freezeDeleteBtn)));
        }
        ImageView freezeDeleteIV =
            (ImageView) CommonUtils.findChildViewById(rootView, R.id.freezeDeleteIV);
        if (freezeDeleteIV == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(R.id.freezeDeleteIV)));
        }
        RelativeLayout freezeDurationBtn =
            (RelativeLayout) CommonUtils.findChildViewById(rootView, R.id.freezeDurationBtn);
        if (freezeDurationBtn == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(R.id.freezeDurationBtn)));
        }
        ImageView imageView =
            (ImageView) CommonUtils.findChildViewById(rootView, R.id.freezeDurationIV);
        if (imageView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(R.id.freezeDurationIV)));
        }
        RelativeLayout freezeInputDurationRL = (RelativeLayout) CommonUtils.findChildViewById(rootView,
            R.id.freezeInputDurationRL);
        if (freezeInputDurationRL == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(R.id.freezeInputDurationRL)));
        }
        ImageView freezeSnowIV =
            (ImageView) CommonUtils.findChildViewById(rootView, R.id.freezeSnowIV);
        if (freezeSnowIV == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(R.id.freezeSnowIV)));
        }
        TextView freezeText = (TextView) CommonUtils.findChildViewById(rootView, R.id.freezeText);
        if (freezeText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(R.id.freezeText)));
        }
        LinearLayout ll_time = (LinearLayout) CommonUtils.findChildViewById(rootView, R.id.ll_time);
        if (ll_time == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(R.id.ll_time)));
        }
        AccurateOKRuleView ruleView =
            (AccurateOKRuleView) CommonUtils.findChildViewById(rootView, R.id.rule_view);
        if (ruleView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(R.id.rule_view)));
        }
        LinearLayout freezeInputDurationRl =
            (LinearLayout) CommonUtils.findChildViewById(rootView, R.id.selectedFreezeRL);
        if (freezeInputDurationRl == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(R.id.selectedFreezeRL)));
        }
        TextView tv_duration =
            (TextView) CommonUtils.findChildViewById(rootView, R.id.tv_duration);
        if (tv_duration == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(R.id.tv_duration)));
        }
        this.binding =
            new EditLayoutBinding((ConstraintLayout) rootView, deleteText, durationText,
                freezeAddBtn, freezeDeleteBtn, freezeDeleteIV, freezeDurationBtn, imageView,
                freezeInputDurationRL, freezeSnowIV, ll_time, ruleView, freezeInputDurationRl,
                tv_duration);

        // Starts with no selection and only the root panel visible.
        resetSelection();

        // When the language key is "ru", these two views get 18 sp text.
        if ("ru".equals(
            getContext().getString(R.string.multi_lan_key))) {
            binding.tvMcContent.setTextSize(18f);
            binding.tvSpeedValue.setTextSize(18f);
        }


        // One click listener instance serves all four views.
        TimeFreezeClickListener freezeClickListener = new TimeFreezeClickListener(this);
        binding.rootView.setOnClickListener(freezeClickListener);
        binding.timelineTop.setOnClickListener(freezeClickListener);
        binding.timelineBottom.setOnClickListener(freezeClickListener);
        binding.effectEditView.setOnClickListener(freezeClickListener);
    }

    private long getCurSrcTime() {
        // curPlayTime is on the item's global timeline while freezes are keyed by source time, so
        // the item maps it back.
        return SpeedTimeMapper.globalToSrcTime(item, curPlayTime);
    }

    public static void addFreezeAtCurrent(TimeFreezeView view) {
        long srcTime = view.getCurSrcTime();
        // A new freeze lasts 1.0 s; putting at an existing source time replaces that freeze's
        // duration.
        view.speedParam.freezeInfoMap.put(srcTime, 1.0f);
        if (view.freezeListener != null) {
            long curPlayTime = view.curPlayTime;
            TimeFreezeListener listener = (TimeFreezeListener) view.freezeListener;
            // Overlays are refreshed, then a new SelectionOverlayView for this source time is
            // added to the content panel and wired to the listener's callback.
            listener.adjustView.updateFreezeOverlays(null);
            SelectionOverlayView itemView = new SelectionOverlayView(listener.adjustView.getContext(), srcTime,
                    listener.adjustView.speedContext);
            listener.adjustView.freezeOverlays.add(itemView);
            listener.adjustView.holder.contentPanel.addView(itemView);
            itemView.setCb(listener.listener);
            itemView.post(new DispatchTask(listener, srcTime, 1));
            // Seeks to the unchanged play time, and the toast formats its tip with "1" to match
            // the one-second default.
            SpeedAdjustView.notifySeek(listener.adjustView, curPlayTime);
            listener.adjustView.updateProgress(curPlayTime);
            ToastUtils.showShortToast(String.format(
                    listener.adjustView.getContext().getString(R.string.add_time_freeze_tip), "1"));
            listener.adjustView.updateSpeedText();
        }
        // 选中刚添加的时间冻结画面
        view.showSelectedFreeze(srcTime, 1.0f);
    }

    public static void applyTimeInput(TimeFreezeView view, String str) {
        // Empty input is ignored.
        if (!TextUtils.isEmpty(str)) {
            try {
                double value = Double.parseDouble(str);
                // A parsed zero is accepted only from a one-character string such as "0", so
                // partial entries like "0." or "0.0" leave the ruler untouched; "0" itself clamps
                // up to 0.1 s.
                if (value != 0 || str.length() <= 1) {
                    // Seconds to microseconds: "2.5" gives 2,500,000 and "5000" clamps to
                    // 999,000,000.
                    long microValue = (long) (value * TimeUnit.SECONDS.toMicros(1));
                    long ensure = GeometryUtil.clamp(microValue, MIN_DURATION_US,
                            view.getMaxInputTimeDurationUs()); // 同步到尺子
                    view.syncRuleView(ensure);
                }
            } catch (Exception e) {
                // A string that is not a number is logged and otherwise ignored.
                Log.e("TimeFreezeView", "applyTimeInput: ", e);
            }
        }
    }

    public final void applyInputDuration() {
        // Without an entry at selectedTime the method does nothing.
        Float freeDuration = speedParam.freezeInfoMap.get(selectedTime);
        if (freeDuration != null) {
            // Any exception in this block, parse errors included, is dropped silently by the catch
            // below.
            try {
                String inputText = "" + ((TextView) binding.effectEditView).getText();
                double durationValue = Double.parseDouble(inputText);
                // Same zero rule as applyTimeInput; the clamped microseconds are stored back as
                // seconds, so input "0" becomes 0.1 s.
                if (durationValue != 0 || (inputText.length() <= 1)) {
                    float result =
                        AppHelper.microsToSeconds(GeometryUtil.clamp((long) (durationValue * TimeUnit.SECONDS.toMicros(1)),
                            MIN_DURATION_US, getMaxInputTimeDurationUs()));
                    speedParam.freezeInfoMap.put(selectedTime, result);
                    // 通知时间轴更新
                    if (freezeListener != null) {
                        long j3 = selectedTime;
                        // A null speedEditor.speedEditor throws here into the silent catch,
                        // leaving the map updated but the timeline and selection not refreshed.
                        Objects.requireNonNull(speedEditor.speedEditor);
                        // The selected freeze's source time is converted to global time so the
                        // seek and progress land on the freeze's position in the output.
                        long srcToGlobalTime = SpeedTimeMapper.srcToGlobalTime(item, j3);
                        TimeFreezeListener listener = (TimeFreezeListener) freezeListener;
                        listener.adjustView.updateFreezeOverlays(null);
                        SpeedAdjustView.notifySeek(listener.adjustView, srcToGlobalTime);
                        listener.adjustView.updateProgress(srcToGlobalTime);
                        // A second overlay refresh passes the edited source time, after the
                        // refresh with null above.
                        listener.adjustView.updateFreezeOverlays(j3);
                        listener.adjustView.updateSpeedText();
                    }
                    showSelectedFreeze(selectedTime, result);
                }
            } catch (Exception exception) {
            }
        }
    }

    public final void selectFreezeAt(long j, float f) {
        Float f2 = this.item.speedParam.freezeInfoMap.get(j);
        // Editing opens only when a listener is set and the stored duration equals f exactly; the
        // Float is unboxed for the comparison, so a caller holding an outdated duration opens
        // nothing.
        if (this.freezeListener != null && f2 != null && f2 == f) {
            hideFreezeViews();
            binding.contentLayout.setVisibility(View.VISIBLE);
            // Must follow hideFreezeViews, which resets this flag to false.
            this.inFreezeEdit = true;
            // Seconds to microseconds for the ruler, so 1.5 s becomes 1,500,000 and ruler value
            // 15.
            syncRuleView(AppHelper.secondsToMicros(f));
            TimeFreezeListener listener = (TimeFreezeListener) this.freezeListener;
            listener.adjustView.holder.controlLayout.setVisibility(View.VISIBLE);
            // While editing, play seeking is disabled and the adjust view's touch callback, cast
            // to CurveTouchListener, is handed the play icon with true.
            SpeedAdjustView.disablePlaySeek(listener.adjustView);
            SpeedAdjustView adjustView = listener.adjustView;
            SpeedAdjustView.SpeedTouchCallback callback = adjustView.touchCallback;
            if (callback != null) {
                ((SpeedAdjustActivity.CurveTouchListener) callback).onPlayBtnClick(adjustView.binding.playIcon, true);
            }
        }
    }

    public void setCurPlayTime(long j) {
        this.curPlayTime = j;
        SpeedParam speedParam2 = this.speedParam;
        // Only in freeze mode and outside editing; otherwise only curPlayTime is stored.
        if (speedParam2.speedType == SpeedParam.SPEED_TYPE_FREEZE && !this.inFreezeEdit) {
            Iterator<Map.Entry<Long, Float>> it = speedParam2.freezeInfoMap.entrySet().iterator();
            boolean z = false;
            float f = 0.0f;
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Map.Entry<Long, Float> next = it.next();
                long longValue = next.getKey().longValue();
                // freezes before this one shift its start on the timeline
                long j3 = longValue + AppHelper.secondsToMicros(f);
                // Both ends are inclusive. Example: freezes at 1,000,000 lasting 2.0 s and at
                // 5,000,000 lasting 1.0 s; the second starts at 7,000,000 and covers up to
                // 8,000,000, so a play time of 7,500,000 selects it. The running sum is right only
                // if the map iterates in ascending key order.
                if (j3 <= this.curPlayTime && j3 + AppHelper.secondsToMicros(next.getValue().floatValue()) >= this.curPlayTime) {
                    z = true;
                    showSelectedFreeze(next.getKey().longValue(), next.getValue().floatValue());
                    break;
                }
                // Adds this freeze's hold before the next entry is tested.
                f += next.getValue().floatValue();
            }
            // With no freeze under the playhead the selection falls back to the defaults.
            if (!z) {
                resetSelection();
            }
        }
    }

    public final void resetSelection() {
        selectedTime = defaultSrcTime;
        selectedValue = defaultValue;
        hideFreezeViews();
        binding.rootView.setVisibility(View.VISIBLE);
    }

    public final void showSelectedFreeze(long time, float value) {
        this.selectedTime = time;
        this.selectedValue = value;
        hideFreezeViews();
        binding.timeLineView.setVisibility(View.VISIBLE);
    }

    public final void hideFreezeViews() {
        // Hides all three panels and leaves editing; each caller then shows the one panel it
        // needs.
        binding.rootView.setVisibility(View.GONE);
        binding.timeLineView.setVisibility(View.GONE);
        binding.contentLayout.setVisibility(View.GONE);
        inFreezeEdit = false;
    }

    public final AccurateOKRuleView.OnValueChangeListener ruleListener =
        new AccurateOKRuleView.OnValueChangeListener() {

            @Override
            public void onValueChange(int i) {
                ((TextView) binding.effectEditView).setText(
                    String.valueOf(Math.round(i * 100L * 1000L / 1000d / 100d) / 10d));
            }
        };

    public final void syncRuleView(long j) {
        // ruler range is 0 .. max seconds in tenths, one unit per scale
        AccurateOKRuleView ruleView = (AccurateOKRuleView) binding.btnPlay;
        // 999 s gives maxValue 9990 tenths and 9991 scale marks at step 1.
        int maxValue = (int) (TimeUnit.MICROSECONDS.toSeconds(getMaxInputTimeDurationUs()) * 10L);
        ruleView.minValue = 0;
        ruleView.maxValue = maxValue;
        ruleView.step = 1.0f;
        ruleView.scaleCount = (int) ((maxValue - 0) / 1.0f + 1.0f);
        ruleView.listener = ruleListener;
        // Redraws with the new range before the value is set below; j is rounded to tenths of a
        // second, so 1,540,000 gives ruler value 15 and text "1.5".
        ruleView.invalidate();
        ((AccurateOKRuleView) binding.btnPlay).setValue((int) Math.round(j / 1000d / 100d));
        ((TextView) binding.effectEditView).setText(String.valueOf(Math.round(j / 1000d / 100d) / 10d));
    }

    private long getMaxInputTimeDurationUs() {
        return MAX_DURATION_US;
    }

    public interface FreezeListener {
    }

    public void setCb(FreezeListener freezeListener) {
        // The listener must be a TimeFreezeListener, since each notification in this class casts
        // it to that type.
        this.freezeListener = freezeListener;
    }
}
