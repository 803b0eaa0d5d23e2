/*
 * Hosts the speed-editing panel for one timeline clip: it inflates its layout, binds the child
 * views into an EditOptionsHolder, wires click, curve, seek-bar, freeze and time-remapping
 * listeners, and shows the panels that match the clip's SpeedParam speed type. bind must run after
 * construction and before any touch, progress or speed update, because those paths use the item,
 * speedParam and speedContext fields that bind sets. Edits go out through updateSpeedParam, which
 * writes values into the clip found by id in the timeline, recomputes global times and can post a
 * ClipSpeedChangedEvent. Touches on the scrub bar become global times that go to the optional
 * SpeedTouchCallback and back into updateProgress, which moves the curve, remapping, freeze and
 * play cursors.
 */
package com.weltetec.garlator.activity.edit.speed;

import app.adapter.SpeedCurveAdapter;
import app.binding.EditOptionsHolder;
import app.binding.ViewSpeedAdjustBinding;
import app.clicks.AppUtils;
import clip.ClipManager;
import app.common.CommonUtils;
import app.fade.TaskRunnable;
import app.helper.AppHelper;
import app.speed.SpeedAdjustViewClickListener;
import app.speed.SpeedAdjustDataListener;
import app.speed.SpeedAdjustCallback;
import app.speed.SpeedViewClickListener;
import app.speed.update.ClipSpeedUpdater;
import app.speed3.SpeedContext;
import app.speed3.SpeedTimeMapper;
import app.speed3.AudioSpeedEditor;
import app.task2.SwitchTask;
import app.task3.UpdateTask;
import app.thumb.SystemUtils;
import app.timeline2.EventDispatcher;
import app.thumb.TaskRunner;
import app.thumb2.ClipLoader;
import app.thumb2.Thumb;
import app.thumb2.ThumbManager;
import app.ui.SelectionOverlayView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.event.clip.ClipSpeedChangedEvent;
import com.weltetec.garlator.activity.edit.speed.timeremapping.TimeRemappingView;
import com.weltetec.garlator.activity.edit.view.AudioOptionView;
import com.weltetec.garlator.config.solrinix.SpeedCurveConfig;
import com.weltetec.garlator.entity.TimelineItemBase;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.clip.VideoClip;
import com.weltetec.garlator.entity.project.ProjectBase;
import com.weltetec.garlator.entity.speed.SpeedAdjustable;
import com.weltetec.garlator.entity.speed.SpeedParam;
import com.weltetec.garlator.view.PlayIconView;
import com.weltetec.garlator.view.SwipeConflictFrameLayout;
import com.weltetec.garlator.view.TimeFreezeView;
import com.weltetec.garlator.view.curve.CubicSplineCurveView;

import gammamath.Strings;
import media.MediaMetadata;

import java.util.ArrayList;
import java.util.Iterator;

public class SpeedAdjustView extends RelativeLayout {
    public static final int ZERO_VALUE = 0;
    public static final int DEFAULT_STATE = 0;

    /**
     * Clip being edited, set by bind. bind casts it to both SpeedAdjustable and VideoClip, and
     * updateSpeedTypeViews casts it to VideoClip again, so any other item type fails with a
     * ClassCastException.
     */
    public TimelineItemBase item;
    public ArrayList<View> pendingViews = new ArrayList<>();
    public ArrayList<TimelineItemBase> pendingItems = new ArrayList<>();

    /**
     * Taken from the item's getSpeedParam in bind. updateSpeedTypeViews and updateFreezeOverlays
     * read its speedType to decide which panels and overlays to show, and applyCurveConfig
     * compares its curveType before committing a change.
     */
    public SpeedParam speedParam;

    /**
     * Created lazily by the first initThumbnails call. Its being non-null also marks that the
     * scrub touch listener is already installed, so later calls skip both steps.
     */
    public ThumbManager thumbManager;
    public ClipLoader clipLoader;
    public ArrayList<Thumb> thumbs = new ArrayList<>();
    public ArrayList<Thumb> oldThumbs = new ArrayList<>();
    public boolean ofToggling;

    /**
     * Optional host callback. Every use in this class checks it for null first, so the view keeps
     * working when no host has called setCb.
     */
    public SpeedTouchCallback touchCallback;

    /**
     * Built once in the constructor from the inflated views. Nearly every method reaches its child
     * views through these fields, so none of them can run before construction has finished.
     */
    public EditOptionsHolder holder;
    public ViewSpeedAdjustBinding binding;

    /**
     * Freeze-mask overlays currently attached to the content panel. updateProgress toggles their
     * line views, and updateFreezeOverlays resizes them, removes stale ones or clears the list.
     */
    public ArrayList<SelectionOverlayView> freezeOverlays;
    /**
     * Set by bind. updateSpeedParam, updateSpeedText and handleViewClick dereference it, so these
     * fail until bind has run.
     */
    public SpeedContext speedContext;

    //速度曲线
    public final SpeedCurveAdapter curveAdapter;

    public boolean locked;

    public SpeedAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        curveAdapter = new SpeedCurveAdapter(getContext());
        locked = false;
        // Inflated with attachToRoot false, so the returned view is the layout's own root rather
        // than this view. That root is cast to RelativeLayout when the holders are built and is
        // attached here explicitly.
        final View view = LayoutInflater.from(context).inflate(R.layout.view_speed_adjust, this, false);
        addView(view);
        // Bind the layout's views; a missing view ends in the exception below
        int id;
        // Each lookup stores its resource id in id before the null check. Breaking out of this
        // labeled block therefore leaves id naming the first view that was not found, and the
        // exception message after the block reports it.
        missingId:
        {
            id = R.id.advancedSettingsBtn;
            ImageView advancedSettingsBtn = (ImageView) CommonUtils.findChildViewById(view, id);
            if (advancedSettingsBtn == null) {
                break missingId;
            }
            id = R.id.audioOptionBtn;
            ImageView audioOptionBtn = (ImageView) CommonUtils.findChildViewById(view, id);
            if (audioOptionBtn == null) {
                break missingId;
            }
            id = R.id.audioOptionView;
            AudioOptionView audioOptionView = (AudioOptionView) CommonUtils.findChildViewById(view, id);
            if (audioOptionView == null) {
                break missingId;
            }
            id = R.id.beatBtn;
            RelativeLayout beatBtn = (RelativeLayout) CommonUtils.findChildViewById(view, id);
            if (beatBtn == null) {
                break missingId;
            }
            id = R.id.beatIV;
            ImageView beatIV = (ImageView) CommonUtils.findChildViewById(view, id);
            if (beatIV == null) {
                break missingId;
            }
            id = R.id.beatTV;
            TextView beatTV = (TextView) CommonUtils.findChildViewById(view, id);
            if (beatTV == null) {
                break missingId;
            }
            id = R.id.bottomCancelBtn;
            ImageView bottomCancelBtn = (ImageView) CommonUtils.findChildViewById(view, id);
            if (bottomCancelBtn == null) {
                break missingId;
            }
            id = R.id.bottomColumnRL;
            RelativeLayout bottomColumnRL = (RelativeLayout) CommonUtils.findChildViewById(view, id);
            if (bottomColumnRL == null) {
                break missingId;
            }
            id = R.id.bottomConfirmCL;
            ConstraintLayout bottomConfirmCL = (ConstraintLayout) CommonUtils.findChildViewById(view, id);
            if (bottomConfirmCL == null) {
                break missingId;
            }
            id = R.id.bottomOkBtn;
            ImageView bottomOkBtn = (ImageView) CommonUtils.findChildViewById(view, id);
            if (bottomOkBtn == null) {
                break missingId;
            }
            id = R.id.btn_show_again;
            ImageView btnShowAgain = (ImageView) CommonUtils.findChildViewById(view, id);
            if (btnShowAgain == null) {
                break missingId;
            }
            id = R.id.btn_time_remapping_curve;
            ImageView btnTimeRemappingCurve = (ImageView) CommonUtils.findChildViewById(view, id);
            if (btnTimeRemappingCurve == null) {
                break missingId;
            }
            id = R.id.clBtnPlay;
            // Some views, like this one, are only checked for presence and are not kept. The
            // layout must still contain them, or construction fails.
            if ((ConstraintLayout) CommonUtils.findChildViewById(view, id) == null) {
                break missingId;
            }
            id = R.id.curveIconFlowIV;
            ImageView curveIconFlowIV = (ImageView) CommonUtils.findChildViewById(view, id);
            if (curveIconFlowIV == null) {
                break missingId;
            }
            id = R.id.curve_view;
            CubicSplineCurveView curveView = (CubicSplineCurveView) CommonUtils.findChildViewById(view, id);
            if (curveView == null) {
                break missingId;
            }
            id = R.id.fl_advanced_settings_tip;
            FrameLayout flAdvancedSettingsTip = (FrameLayout) CommonUtils.findChildViewById(view, id);
            if (flAdvancedSettingsTip == null) {
                break missingId;
            }
            id = R.id.freezeMaskRL;
            RelativeLayout freezeMaskRL = (RelativeLayout) CommonUtils.findChildViewById(view, id);
            if (freezeMaskRL == null) {
                break missingId;
            }
            id = R.id.ivBtnPlay;
            PlayIconView ivBtnPlay = (PlayIconView) CommonUtils.findChildViewById(view, id);
            if (ivBtnPlay == null) {
                break missingId;
            }
            id = R.id.iv_time_remapping_tutorial;
            ImageView ivTimeRemappingTutorial = (ImageView) CommonUtils.findChildViewById(view, id);
            if (ivTimeRemappingTutorial == null) {
                break missingId;
            }
            id = R.id.line_view;
            SpeedSeekBar lineView = (SpeedSeekBar) CommonUtils.findChildViewById(view, id);
            if (lineView == null) {
                break missingId;
            }
            id = R.id.nodesButtonsRL;
            RelativeLayout nodesButtonsRL = (RelativeLayout) CommonUtils.findChildViewById(view, id);
            if (nodesButtonsRL == null) {
                break missingId;
            }
            id = R.id.optionFlowSwitch;
            ImageView optionFlowSwitch = (ImageView) CommonUtils.findChildViewById(view, id);
            if (optionFlowSwitch == null) {
                break missingId;
            }
            id = R.id.optionFlowSwitchGifIV;
            ImageView optionFlowSwitchGifIV = (ImageView) CommonUtils.findChildViewById(view, id);
            if (optionFlowSwitchGifIV == null) {
                break missingId;
            }
            id = R.id.playCursor;
            View playCursor = CommonUtils.findChildViewById(view, id);
            if (playCursor == null) {
                break missingId;
            }
            id = R.id.redo_undo_keyframe_btn_view;
            if ((RelativeLayout) CommonUtils.findChildViewById(view, id) == null) {
                break missingId;
            }
            id = R.id.resetBtn;
            RelativeLayout resetBtn = (RelativeLayout) CommonUtils.findChildViewById(view, id);
            if (resetBtn == null) {
                break missingId;
            }
            id = R.id.resetIV;
            if ((ImageView) CommonUtils.findChildViewById(view, id) == null) {
                break missingId;
            }
            id = R.id.resetTV;
            TextView resetTV = (TextView) CommonUtils.findChildViewById(view, id);
            if (resetTV == null) {
                break missingId;
            }
            id = R.id.rl_bottom;
            RelativeLayout rlBottom = (RelativeLayout) CommonUtils.findChildViewById(view, id);
            if (rlBottom == null) {
                break missingId;
            }
            id = R.id.rv_curve_type;
            RecyclerView rvCurveType = (RecyclerView) CommonUtils.findChildViewById(view, id);
            if (rvCurveType == null) {
                break missingId;
            }
            id = R.id.textSmoothTV;
            TextView textSmoothTV = (TextView) CommonUtils.findChildViewById(view, id);
            if (textSmoothTV == null) {
                break missingId;
            }
            id = R.id.thumbIncludeRL;
            if ((RelativeLayout) CommonUtils.findChildViewById(view, id) == null) {
                break missingId;
            }
            id = R.id.thumbnailBar;
            LinearLayout thumbnailBar = (LinearLayout) CommonUtils.findChildViewById(view, id);
            if (thumbnailBar == null) {
                break missingId;
            }
            id = R.id.thumbnailBarFL;
            SwipeConflictFrameLayout thumbnailBarFL = (SwipeConflictFrameLayout) CommonUtils.findChildViewById(view, id);
            if (thumbnailBarFL == null) {
                break missingId;
            }
            id = R.id.timeFreezeView;
            TimeFreezeView timeFreezeView = (TimeFreezeView) CommonUtils.findChildViewById(view, id);
            if (timeFreezeView == null) {
                break missingId;
            }
            id = R.id.time_remapping_play_cursor;
            View timeRemappingPlayCursor = CommonUtils.findChildViewById(view, id);
            if (timeRemappingPlayCursor == null) {
                break missingId;
            }
            id = R.id.time_remapping_view;
            TimeRemappingView timeRemappingView = (TimeRemappingView) CommonUtils.findChildViewById(view, id);
            if (timeRemappingView == null) {
                break missingId;
            }
            id = R.id.tvDurCur;
            TextView tvDurCur = (TextView) CommonUtils.findChildViewById(view, id);
            if (tvDurCur == null) {
                break missingId;
            }
            id = R.id.tv_speed;
            TextView tvSpeed = (TextView) CommonUtils.findChildViewById(view, id);
            if (tvSpeed == null) {
                break missingId;
            }
            // Requires the layout root to be a RelativeLayout. The same root is passed as the
            // first argument to both holder objects.
            RelativeLayout rootLayout = (RelativeLayout) view;
            // The constructor arguments are positional and many share the ImageView or
            // RelativeLayout type. A reordering would still compile but would bind the wrong views
            // to the holder's fields.
            holder = new EditOptionsHolder(rootLayout, advancedSettingsBtn, audioOptionBtn, audioOptionView,
                    beatBtn, beatIV, beatTV, bottomCancelBtn, bottomColumnRL,
                    bottomConfirmCL, bottomOkBtn, btnShowAgain, btnTimeRemappingCurve, curveIconFlowIV,
                    curveView, flAdvancedSettingsTip, freezeMaskRL, ivBtnPlay,
                    ivTimeRemappingTutorial, lineView, nodesButtonsRL, optionFlowSwitch, optionFlowSwitchGifIV,
                    playCursor, resetBtn, resetTV, rlBottom,
                    rvCurveType, textSmoothTV, thumbnailBar, thumbnailBarFL,
                    timeFreezeView, timeRemappingPlayCursor, timeRemappingView, tvDurCur, tvSpeed);
            binding = new ViewSpeedAdjustBinding(rootLayout, audioOptionView, beatBtn, beatIV, beatTV, resetBtn,
                    curveIconFlowIV, textSmoothTV, curveView, ivBtnPlay, btnShowAgain, flAdvancedSettingsTip,
                    thumbnailBar, optionFlowSwitchGifIV, optionFlowSwitch, btnTimeRemappingCurve, timeRemappingView,
                    rvCurveType, lineView, timeFreezeView);
            ((PlayIconView) holder.audioView).setIcons(R.drawable.adavnced_btn_play,
                    R.drawable.icon_cut_play_view_preparing, R.drawable.adavnced_btn_pause);

            // Size the curve view and prepare its paints and bitmaps
            final CubicSplineCurveView curve = (CubicSplineCurveView) holder.curveView;
            // Curve size comes from the screen, not from layout measurement. For example, on a
            // 1080 px wide screen at density 3, 51dp is 153 px, giving a width of 927 and a height
            // of 420. With a padding of 30 the plot area is then 867 by 360.
            int curveWidth = SystemUtils.getScreenWidth() - SystemUtils.dpToPx(51.0F);
            int curveHeight = SystemUtils.dpToPx(140.0F);
            curve.viewWidth = curveWidth;
            curve.viewHeight = curveHeight;
            int doublePadding = curve.padding * 2;
            curve.plotWidth = curveWidth - doublePadding;
            curve.plotHeight = curveHeight - doublePadding;
            curve.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            curve.curvePath = new Path();
            curve.paint.setAntiAlias(true);
            curve.paint.setColor(Color.WHITE);
            curve.paint.setStyle(Paint.Style.STROKE);
            curve.paint.setStrokeWidth(curve.curveStrokeWidth);
            curve.textPaint = new TextPaint();
            curve.textPaint.setColor(-12427672);
            // Converts 11sp to pixels through scaledDensity and adds 0.5 so the int cast rounds.
            // At a scaledDensity of 3 that is 33.5, stored as 33.
            curve.textPaint.setTextSize((int) (CommonUtils.appContext.getResources()
                    .getDisplayMetrics().scaledDensity * 11.0F + 0.5F));
            curve.centerLinePaint = new TextPaint();
            curve.centerLinePaint.setStrokeWidth(SystemUtils.dpToPx(0.5F));
            curve.centerLinePaint.setColor(-7224621);
            int dash = SystemUtils.dpToPx(2.0F);
            // The dash pattern is 2dp on and 2dp off with phase 0, which gives the center line its
            // dotted look.
            curve.centerLinePaint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0.0F));
            curve.gridPaint = new TextPaint();
            curve.gridPaint.setStrokeWidth(SystemUtils.dpToPx(0.5F));
            curve.gridPaint.setColor(-7224621);
            Resources resources = curve.getContext().getResources();
            // The endpoint marker is a solid-filled bitmap of the curve's endpoint size. The
            // normal and selected node markers are decoded from drawables.
            curve.endpointBitmap = Bitmap.createBitmap(curve.endpointWidth, curve.endpointHeight, Bitmap.Config.ARGB_8888);
            new Canvas(curve.endpointBitmap).drawColor(-12409601);
            curve.nodeBitmap = BitmapFactory.decodeResource(resources, R.drawable.curve_bar_btn);
            curve.selectedBitmap = BitmapFactory.decodeResource(resources, R.drawable.curve_bar_btn_selected);
            curve.invalidate();

            // Forces the adapter back to mode 0 and only triggers a rebind when the value actually
            // changed.
            if (curveAdapter.selectedMode != 0) {
                curveAdapter.selectedMode = 0;
                curveAdapter.notifyDataSetChanged();
            }
            ((RecyclerView) holder.remapView).setAdapter(curveAdapter);
            ((RecyclerView) holder.remapView).setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Created before any method can iterate it; updateProgress and updateFreezeOverlays
            // both loop over this list.
            freezeOverlays = new ArrayList<>();
            ((AudioOptionView) holder.touchPanel).hide();
            // Listeners are wired last because they reference holder fields that are only
            // populated above.
            setClickListener();
            // Only reached when every lookup succeeded. It skips the exception below.
            return;
        }
        // getResourceName turns the numeric id left by the failed lookup into its resource name
        // for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }

    private void setClickListener() {
        // Listener classes take this view plus an int code. The same class is reused across views
        // with different codes, and one instance is shared where views must reach the same
        // handler.
        holder.tenthIcon.setOnClickListener(new SpeedViewClickListener(this, 0));
        SpeedAdjustViewClickListener curveFlowListener = new SpeedAdjustViewClickListener(this, 0);
        holder.eighthIcon.setOnClickListener(curveFlowListener);
        holder.secondText.setOnClickListener(curveFlowListener);
        ((CubicSplineCurveView) holder.curveView).setCallback(new SpeedCurveListener(this));
        curveAdapter.selectListener = new SpeedAdjustCallback(this);
        // This listener is only handed to the freeze view's callback and is not stored on this
        // view.
        final SpeedAdjustListener cb = new SpeedAdjustListener(this);
        ((TimeFreezeView) holder.freezeOverlay).setCb(new TimeFreezeListener(this, cb));
        // One shared instance serves fourthIcon, fifthIcon and secondIcon, which are the three
        // views handleViewClick tells apart by id.
        SpeedViewClickListener viewClickListener = new SpeedViewClickListener(this, 1);
        holder.fourthIcon.setOnClickListener(viewClickListener);
        holder.fifthIcon.setOnClickListener(viewClickListener);
        holder.secondIcon.setOnClickListener(viewClickListener);
        ((AudioOptionView) holder.touchPanel).setCb(new AudioOptionListener(this));
        SpeedAdjustViewClickListener beatResetListener = new SpeedAdjustViewClickListener(this, 1);
        holder.optionPanel.setOnClickListener(beatResetListener);
        holder.bottomPanel.setOnClickListener(beatResetListener);
        ((SpeedSeekBar) holder.speedPanel).setSpeedSeekBarViewListener(new SpeedAdjustDataListener(this));
        ((PlayIconView) holder.audioView).setOnClickListener(new SpeedAdjustViewClickListener(this, 2));
        ((TimeRemappingView) holder.remapContainer).setCallback(new TimeRemappingListener(this));
        holder.seventhIcon.setOnClickListener(new SpeedViewClickListener(this, 2));
        holder.ninthIcon.setOnClickListener(new SpeedAdjustViewClickListener(this, 3));
        holder.firstIcon.setOnClickListener(new SpeedViewClickListener(this, 3));
        holder.sixthIcon.setOnClickListener(new SpeedAdjustViewClickListener(this, 4));
    }

    /**
     * Commits a copy of the current param through updateSpeedParam with notify set. The clip found
     * by id receives these values, its global times are recomputed, and a ClipSpeedChangedEvent is
     * posted.
     */
    public static void resetSpeedParam(SpeedAdjustView view) {
        SpeedParam copy = new SpeedParam(view.speedParam);
        view.updateSpeedParam(copy, true);
    }

    /**
     * Clicks that AppUtils reports as repeats are dropped. Otherwise the branch is chosen by
     * comparing the clicked view's id with the holder's icons, and ids matching none of the three
     * do nothing.
     */
    public static void handleViewClick(SpeedAdjustView view, View v) {
        if (AppUtils.isRepeatedClick()) {
            return;
        }
        int id = v.getId();
        if (id == view.holder.fourthIcon.getId()) {
            TimeFreezeView freezeOverlay = (TimeFreezeView) view.holder.freezeOverlay;
            // Re-applies the freeze point and value the freeze view last stored, then closes
            // controlLayout and turns seeking back on.
            freezeOverlay.showSelectedFreeze(freezeOverlay.selectedTime, freezeOverlay.selectedValue);
            view.holder.controlLayout.setVisibility(View.GONE);
            view.setPlaySeekEnable(true);
        } else if (id == view.holder.fifthIcon.getId()) {
            ((TimeFreezeView) view.holder.freezeOverlay).applyInputDuration();
            view.holder.controlLayout.setVisibility(View.GONE);
            view.setPlaySeekEnable(true);
        } else if (id == view.holder.secondIcon.getId()) {
            // The project's current audio option comes from the speed context target, which must
            // be a ProjectBase.
            int audioOption = ((ProjectBase) view.speedContext.target).audioOption;
            int speedType = view.speedParam.speedType;
            // 时间重映射(2)与定格(3)模式下不可用变调选项
            ((AudioOptionView) view.holder.touchPanel).showWithAudio(audioOption, speedType != SpeedParam.SPEED_TYPE_TIME_REMAP && speedType != SpeedParam.SPEED_TYPE_FREEZE);
        }
    }

    /**
     * Static entry point to turn off seeking from outside. The matching re-enable happens in
     * handleViewClick and setTimeFreezeViewSelected.
     */
    public static void disablePlaySeek(SpeedAdjustView view) {
        view.setPlaySeekEnable(false);
    }

    /**
     * Switches the scrub area, the cursor view and the play button as one unit, so seeking and
     * playback are enabled or disabled together.
     */
    private void setPlaySeekEnable(boolean en) {
        holder.swipeView.setEnabled(en);
        holder.freezeView.setEnabled(en);
        ((PlayIconView) holder.audioView).setEnabled(en);
    }

    /**
     * Null-safe forward of a global seek time to the host callback.
     */
    public static void notifySeek(SpeedAdjustView view, long curTime) {
        if (view.touchCallback != null) {
            view.touchCallback.onSeek(curTime);
        }
    }

    /**
     * Installed on both swipeView and freezeView by initThumbnails. Every event, including moves,
     * ends in a seek to the touched position.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Events on the cursor view arrive in that view's own coordinates. They are converted
            // into actionBar coordinates, so the x used below is always measured along the same
            // bar.
            if (v.getId() == holder.freezeView.getId()) {
                PointF pt = new PointF(event.getX(), event.getY());
                AppUtils.convertPoint(pt, holder.freezeView, holder.actionBar);
                event.setLocation(pt.x, pt.y);
            }

            // Only down and up or cancel are reported separately. The seek below still runs for
            // those events as well.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (touchCallback != null) {
                        touchCallback.onTouchDown();
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (touchCallback != null) {
                        touchCallback.onTouchUp();
                    }
                    break;
            }

            // Clamps x to the bar, divides by the bar width, and clamps the result to the range 0
            // to 1. With a width of 800, x of 200 gives 0.25, x of -30 gives 0 and x of 900 gives
            // 1.
            float ratio = Math.min(Math.max(Math.min(holder.actionBar.getWidth(),
                    Math.max(0.0F, event.getX())) / holder.actionBar.getWidth(), 0.0F), 1.0F);
            float beginTime = item.glbBeginTime;
            // Maps the ratio onto the item's global span. For a begin of 2,000,000 and a global
            // duration of 4,000,000, a ratio of 0.25 seeks to 3,000,000.
            long seekTime = (long) (SpeedTimeMapper.getGlobalDuration(item) * ratio + beginTime);

            // The host is told first and the local cursors are moved after. Returning true
            // consumes the gesture, so the later move and up events keep arriving here.
            notifySeek(SpeedAdjustView.this, seekTime);
            updateProgress(seekTime);
            return true;
        }
    };

    public void setCb(SpeedTouchCallback cb) {
        touchCallback = cb;
    }

    /**
     * Replaces the metadata that bind otherwise sets on the time-remapping view from the clip.
     */
    public void setAudioMmd(MediaMetadata mmd) {
        ((TimeRemappingView) holder.remapContainer).setMmd(mmd);
    }

    /**
     * Host hooks: touch start and end on the scrub bar, seek positions in global time, and tick,
     * which updateSpeedTypeViews calls after each panel switch.
     */
    public interface SpeedTouchCallback {
        void onTouchDown();

        void onTouchUp();

        void onSeek(long pos);

        void onShowAdvancedSetting();

        void tick();
    }

    /**
     * Can be called repeatedly. Only the first call builds the manager and installs the touch
     * listener, while the two tasks are posted on every call.
     */
    public final void initThumbnails() {
        if (thumbManager == null) {
            thumbManager = new ThumbManager();
            // Uses one thread more than the available processor count. The second init argument is
            // the product of two 30dp pixel values, for example 90 × 90 = 8100 at density 3.
            int threadCount = Runtime.getRuntime().availableProcessors() + 1;
            int thumbSize = SystemUtils.dpToPx(30.0F);
            thumbManager.init(threadCount, SystemUtils.dpToPx(30.0F) * thumbSize);
            holder.swipeView.setOnTouchListener(touchListener);
            holder.freezeView.setOnTouchListener(touchListener);
        }
        // Posting queues both tasks on the UI thread through the bar, so they run after the
        // current pass instead of inside it.
        holder.actionBar.post(new SwitchTask(this, 7));
        holder.actionBar.post(new TaskRunnable(this, 13));
    }

    /**
     * Everything else depends on this call. It sets the item, param and context, and pushes the
     * same param to the freeze view, the curve nodes and the seek bar's standard speed.
     */
    public final void bind(SpeedContext sc, TimelineItemBase item) {
        this.speedContext = sc;
        this.item = item;
        SpeedAdjustable adjustable = (SpeedAdjustable) item;
        speedParam = adjustable.getSpeedParam();
        ((TimeRemappingView) holder.remapContainer).setMmd(((VideoClip) this.item).mediaMetadata);
        TimeFreezeView freezeOverlay = (TimeFreezeView) holder.freezeOverlay;
        freezeOverlay.speedEditor = sc;
        freezeOverlay.item = item;
        freezeOverlay.speedParam = adjustable.getSpeedParam();
        ((CubicSplineCurveView) holder.curveView).setNodes(speedParam.getCurNodes());
        ((SpeedSeekBar) holder.speedPanel).setData((float) speedParam.stdSpeed);
        // Starts with the remapping cursor hidden and the normal play cursor shown, whatever the
        // speed type. The visibility refresh afterwards switches the panels.
        holder.remapOverlay.setVisibility(View.GONE);
        holder.freezeView.setVisibility(View.VISIBLE);
        updateSpeedTypeViews();
        updateSpeedText();
        initThumbnails();
        updateSpeedTypeViews();
        updateSpeedText();
    }

    /**
     * A null config or a curveType equal to the config id leaves everything untouched. Otherwise
     * id 0 selects standard speed and any other id selects curve mode. For example, a curveType of
     * 0 with a config id of 3 commits a copy with the curve type set and curveType 3.
     */
    public final void applyCurveConfig(SpeedCurveConfig curve) {
        if (curve == null) {
            return;
        }
        if (speedParam.curveType != curve.id) {
            SpeedParam copy = new SpeedParam(speedParam);
            if (curve.id == 0) {
                copy.speedType = SpeedParam.SPEED_TYPE_STD;
            } else {
                copy.speedType = SpeedParam.SPEED_TYPE_CURVE;
            }
            copy.curveType = curve.id;
            updateSpeedParam(copy, true);
            ((CubicSplineCurveView) holder.curveView).setNodes(speedParam.getCurNodes());
            updateSpeedText();
            updateSpeedTypeViews();
        }
    }

    /**
     * Looks up the live clip by the bound item's id through the timeline editor. If the lookup
     * gives null or a clip that is not SpeedAdjustable, the instanceof test fails and nothing
     * changes.
     */
    public final void updateSpeedParam(SpeedParam speedParam, boolean notifyData) {
        AudioSpeedEditor editor = speedContext.speedEditor;
        int itemId = item.id;
        ClipManager clipManager = ((SpeedContext) editor.context).timelineEditor;
        ClipBase clip = clipManager.findClipById(itemId);
        if (clip instanceof SpeedAdjustable) {
            // The source duration is read before copyValue, so it still reflects the old speed.
            // The event carries this value alongside the changed clip.
            long oldDur = editor.getSrcDuration(clip);
            SpeedParam oldSpeedParam = ((SpeedAdjustable) clip).getSpeedParam();
            // Values are copied into the clip's existing param object instead of replacing it.
            // Global times are then recomputed from the clip's position in the project list.
            oldSpeedParam.copyValue(speedParam);
            int clipIndex = clipManager.indexOfClip(clip.id);
            clipManager.updateGlbTime(editor.project.clips, clipIndex);

            // With notifyData false only the clip and its timing change. The event and the
            // ClipSpeedUpdater pass are skipped.
            if (notifyData) {
                // send event to notify clip's speed changes
                ClipSpeedChangedEvent clipSpeedChangedEvent =
                        new ClipSpeedChangedEvent(this, clip, oldDur);
                App.eventBusDef().post(clipSpeedChangedEvent);
                ClipSpeedUpdater.update(editor.project.clips, clipIndex, EventDispatcher.CLIP_TIME);
            }
        }
    }

    /**
     * Takes a global time and drives every cursor from it. The play cursor and the remapping view
     * use the global ratio, while the curve uses the source position.
     */
    public final void updateProgress(long seekTime) {
        float ratio = (seekTime - item.glbBeginTime) * 1.0F / SpeedTimeMapper.getGlobalDuration(item);
        // The curve is plotted over source time, so its cursor fraction is computed from the
        // source range. For example, a srcStartTime of 1,000,000, a source duration of 4,000,000
        // and a mapped srcTime of 2,000,000 give 0.25.
        long srcTime = SpeedTimeMapper.globalToSrcTime(item, seekTime);

        // 进度转换到速率曲线中显示，即速率图线的游标位置
        ((CubicSplineCurveView) holder.curveView).setCurProgress((float) ((srcTime - item.srcStartTime) * 1.0 / item.getSrcDuration()));

        //播放游标的位置
        updatePlayCursor(ratio);

        ((TimeRemappingView) holder.remapContainer).setCurProgress(ratio);
        ((TimeFreezeView) holder.freezeOverlay).setCurPlayTime(seekTime);
        long curSrcTime = SpeedTimeMapper.globalToSrcTime(item, seekTime);
        for (int i = 0; i < freezeOverlays.size(); i++) {
            SelectionOverlayView overlay = freezeOverlays.get(i);
            View lineView = overlay.lineView;
            if (lineView != null) {
                // Exact equality is required, so a freeze line shows only while the cursor sits
                // precisely on that overlay's source time.
                lineView.setVisibility(curSrcTime == overlay.srcTime ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The cursor view's left margin is the bar width times the ratio, offset by swipeView's left
     * edge. A width of 800, a ratio of 0.5 and a left of 40 give 440. The remapping cursor uses
     * the screen width minus 81dp instead.
     */
    public final void updatePlayCursor(float ratio) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.freezeView.getLayoutParams();
        layoutParams.leftMargin = (int) (holder.actionBar.getWidth() * ratio + holder.swipeView.getLeft());
        holder.freezeView.setLayoutParams(layoutParams);
        holder.remapOverlay.setX((SystemUtils.getScreenWidth() - SystemUtils.dpToPx(81.0F)) * ratio);
    }

    public final void setEighthSelected(boolean b) {
        holder.eighthIcon.setSelected(b);
    }

    /**
     * Only curSrc and srcDuration affect the result. The keyframe cursor is set to their fraction
     * and redrawn at once.
     */
    public final void updateKeyFrames(long srcDuration, long curSrc, long curGlb) {
        TimeRemappingView remapContainer = (TimeRemappingView) holder.remapContainer;
        remapContainer.binding.keyFrameView.setCurProgress(curSrc * 1.0F / srcDuration);
        remapContainer.binding.keyFrameView.invalidate();
    }

    /**
     * Stores the metadata on the remapping view, then runs an UpdateTask for the range 0 to
     * glbDuration through TaskRunner instead of on the calling thread.
     */
    public final void loadTimeRemapping(MediaMetadata mediaMetadata, long glbDuration) {
        TimeRemappingView remapContainer = (TimeRemappingView) holder.remapContainer;
        remapContainer.timelineData = mediaMetadata;
        TaskRunner.execute(new UpdateTask(remapContainer, mediaMetadata, 0L, glbDuration, 3));
    }

    /**
     * Divides the source duration by 1,000,000 and shows whole units, a colon, then the last two
     * characters of the two-decimal string. For example, 3,456,789 becomes 3.456789, formatted as
     * "3.46", shown as "3:46".
     */
    public final void updateSpeedText() {
        double speedData = speedContext.speedEditor.getSrcDuration(item) / 1000000.0;
        String benefit = String.format("%.2f", speedData);
        holder.thirdText.setText("" + ((int) speedData) + ":" +
                benefit.charAt(benefit.length() - 2) +
                benefit.charAt(benefit.length() - 1)
        );
    }

    /**
     * Both paths end by refreshing the freeze overlays with no selected time, so no overlay line
     * stays marked.
     */
    private void setTimeFreezeViewSelected(boolean selected) {
        if (selected) {
            ((TimeFreezeView) holder.freezeOverlay).resetSelection();
            ((TimeFreezeView) holder.freezeOverlay).setVisibility(View.VISIBLE);
        } else {
            TimeFreezeView freezeOverlay = (TimeFreezeView) holder.freezeOverlay;
            DialogFragment dialog = freezeOverlay.inputDialog;
            if (dialog != null) {
                // dismissAllowingStateLoss lets the open input dialog close even after the host's
                // state was saved. The reference is cleared so it is not dismissed twice.
                dialog.dismissAllowingStateLoss();
                freezeOverlay.inputDialog = null;
            }
            freezeOverlay.setVisibility(View.GONE);
            setPlaySeekEnable(true);
        }
        updateFreezeOverlays(null);
    }

    public final void setPlayStatus(int play) {
        ((PlayIconView) holder.audioView).setStatus(play);
    }

    /**
     * The remapping panel and its two icons are always shown or hidden together.
     */
    private void setTimeReMappingVisibility(boolean v) {
        ((TimeRemappingView) holder.remapContainer).setVisibility(v ? View.VISIBLE : View.GONE);
        holder.seventhIcon.setVisibility(v ? View.VISIBLE : View.GONE);
        holder.ninthIcon.setVisibility(v ? View.VISIBLE : View.GONE);
    }

    /**
     * Each speed type gets one branch. The right panel is INVISIBLE, keeping its space, in
     * standard and remap modes, and GONE in freeze mode. For an unknown type no branch runs, but
     * the shared tail still does.
     */
    public final void updateSpeedTypeViews() {
        int speedType = speedParam.speedType;
        if (speedType == SpeedParam.SPEED_TYPE_STD) {
            ((CubicSplineCurveView) holder.curveView).setVisibility(View.GONE);
            ((SpeedSeekBar) holder.speedPanel).updateThumb();
            ((SpeedSeekBar) holder.speedPanel).setVisibility(View.VISIBLE);
            holder.rightPanel.setVisibility(View.INVISIBLE);
            setTimeReMappingVisibility(false);
            setTimeFreezeViewSelected(false);
        } else if (speedType == SpeedParam.SPEED_TYPE_CURVE) {
            ((CubicSplineCurveView) holder.curveView).setVisibility(View.VISIBLE);
            ((SpeedSeekBar) holder.speedPanel).hide();
            holder.rightPanel.setVisibility(View.VISIBLE);
            setTimeReMappingVisibility(false);
            setTimeFreezeViewSelected(false);
        } else if (speedType == SpeedParam.SPEED_TYPE_TIME_REMAP) {
            ((CubicSplineCurveView) holder.curveView).setVisibility(View.GONE);
            ((SpeedSeekBar) holder.speedPanel).hide();
            holder.rightPanel.setVisibility(View.INVISIBLE);
            setTimeReMappingVisibility(true);
            setTimeFreezeViewSelected(false);
        } else if (speedType == SpeedParam.SPEED_TYPE_FREEZE) {
            ((CubicSplineCurveView) holder.curveView).setVisibility(View.GONE);
            ((SpeedSeekBar) holder.speedPanel).hide();
            holder.rightPanel.setVisibility(View.GONE);
            setTimeReMappingVisibility(false);
            setTimeFreezeViewSelected(true);
        }

        // This tail runs for every type. It closes controlLayout, lets the host tick, and marks
        // tenthIcon from the clip's useOF flag, which needs the item to be a VideoClip.
        holder.controlLayout.setVisibility(View.GONE);
        if (touchCallback != null) {
            touchCallback.tick();
        }
        holder.secondIcon.setVisibility(View.VISIBLE);
        holder.tenthIcon.setSelected(((VideoClip) item).isUseOF());
    }

    /**
     * In freeze mode each overlay is sized from the freeze duration stored under its source time.
     * Overlays whose time has no entry are detached and dropped. In any other mode all overlays
     * are detached and the list is cleared.
     */
    public final void updateFreezeOverlays(Long selectSrcTime) {
        if (speedParam.speedType == SpeedParam.SPEED_TYPE_FREEZE) {
            Iterator<SelectionOverlayView> iterator = freezeOverlays.iterator();
            // Stale overlays are removed through Iterator.remove, so the list can shrink while it
            // is being walked without a ConcurrentModificationException.
            while (iterator.hasNext()) {
                SelectionOverlayView overlay = iterator.next();
                overlay.setVisibility(View.VISIBLE);
                float parentWidth = holder.contentPanel.getWidth();
                float parentHeight = holder.contentPanel.getHeight();
                overlay.pendingTime = selectSrcTime;
                Float freezeDuration = ((SpeedAdjustable) item).getSpeedParam().freezeInfoMap.get(overlay.srcTime);
                boolean valid;
                if (freezeDuration != null) {
                    // The width is the freeze duration in micros scaled to the panel width over
                    // the total length. With a width of 1000, a length of 10,000,000 and a
                    // duration of 1.0 s, the width is 100.
                    overlay.maskWidth = AppHelper.secondsToMicros(freezeDuration) * parentWidth
                            / overlay.trimParam.speedEditor.getLength();
                    overlay.maskHeight = parentHeight;
                    // The mask is placed so it ends at the freeze point's global time. In the same
                    // example a point at 5,000,000 gives 1000 × 4,000,000 / 10,000,000 = 400.
                    // Negative positions are clamped to 0.
                    overlay.posX = parentWidth * (SpeedTimeMapper.srcToGlobalTime(item, overlay.srcTime)
                            - AppHelper.secondsToMicros(freezeDuration.floatValue()))
                            / overlay.trimParam.speedEditor.getLength();
                    overlay.posX = Math.max(0.0F, overlay.posX);
                    overlay.setX(overlay.posX);
                    overlay.getLayoutParams().width = (int) overlay.maskWidth;
                    overlay.getLayoutParams().height = (int) overlay.maskHeight;
                    View lineView = overlay.lineView;
                    if (lineView != null) {
                        Long selected = overlay.pendingTime;
                        // The line shows only when a selected source time was passed and it equals
                        // this overlay's time, so a null argument hides every line.
                        lineView.setVisibility(selected != null && selected.longValue() == overlay.srcTime
                                ? View.VISIBLE : View.GONE);
                    }
                    overlay.requestLayout();
                    // Logs the computed and applied position and width under the tag
                    // FreezeMaskView.
                    Strings.appendAndLog(new StringBuilder().append("initView: x:").append(overlay.posX)
                            .append("  ,  getX(): ").append(overlay.getX()).append("  ,  width: ")
                            .append(overlay.maskWidth).append("  ,  getLayoutParams().width: "),
                            overlay.getLayoutParams().width, "FreezeMaskView");
                    valid = true;
                } else {
                    valid = false;
                }
                if (!valid) {
                    // remove freeze mask views that no longer have freeze info
                    ((ViewGroup) overlay.getParent()).removeView(overlay);
                    iterator.remove();
                }
            }
        } else {
            // Detaches every overlay from its parent before clearing the list, so none stays on
            // screen outside freeze mode.
            for (int i = 0; i < freezeOverlays.size(); i++) {
                View overlay = freezeOverlays.get(i);
                ((ViewGroup) overlay.getParent()).removeView(overlay);
            }
            freezeOverlays.clear();
        }
    }
}
