/*
 * Builds the speed editing panel. It inflates its layout, checks that each required child exists,
 * wraps them in a SpeedEditBinding and wires their listeners. The host must set timelineItem2,
 * speedParam and curveBinding before any edit arrives, and may set callback for the guide and for
 * seeking. Edits from the curve view and the seek bar arrive in applySpeedParam as a copied
 * CMSpeedParam. It writes the values into the matching clip of the speed timeline, recomputes
 * begin times through updateBeginTimes and ClipSpeedUpdater, and posts a speed-changed event,
 * after which the listeners call updateDurationText. updateViews chooses between the curve view
 * and the seek bar from the curve type.
 */
package com.weltetec.garlator.compatibility.activity.edit.speed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.compatibility.activity.edit.event.clip.CMClipSpeedChangedEvent;
import com.weltetec.garlator.compatibility.config.solrinix.CmSpeedCurveConfig;
import com.weltetec.garlator.compatibility.entity.CMTimelineItemBase;
import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;
import com.weltetec.garlator.compatibility.entity.clip.CMVideoClip;
import com.weltetec.garlator.compatibility.entity.project.CMProjectBase;
import com.weltetec.garlator.compatibility.entity.project.CMSpeedProject;
import com.weltetec.garlator.compatibility.entity.speed.CMSpeedAdjustable;
import com.weltetec.garlator.compatibility.entity.speed.CMSpeedParam;
import com.weltetec.garlator.compatibility.view.curve.CMCubicSplineCurveView;
import com.weltetec.garlator.manager.LLinearLayoutManager;
import com.weltetec.garlator.view.PlayIconView;

import app.common.CommonUtils;
import app.thumb.SystemUtils;
import app.thumb.ResourceImageSpan;

import app.speed.ui.SpeedViewClickListener;
import app.speed.ui.SpeedAdjustViewCallback;

import app.binding.LayoutHolder2;
import app.binding.SpeedEditBinding;

import app.speed2.SpeedContext;
import app.speed2.SpeedTimeline;

import timeline.AdjustableClipTimeline;

import app.speed.update.ClipSpeedUpdater;

import app.timeline2.EventDispatcher;

import util.GlUtils;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Keeps the edited item, its param and its callback in public fields, which the listener classes
 * in this package read and call back into directly.
 */
public class CMSpeedAdjustView extends RelativeLayout {

    public static final int ZERO = 0;

    /**
     * The item being edited. updateViews casts it to CMSpeedAdjustable and CMVideoClip, and
     * applySpeedParam uses its id to find the live clip in the timeline.
     */
    public CMTimelineItemBase timelineItem2;
    /**
     * Working copy of the param. Listeners copy it, change one part and pass the copy to
     * applySpeedParam, which does not write back to this field. updateViews reads curveType from
     * it to choose which editor is shown.
     */
    public CMSpeedParam speedParam;

    /**
     * Horizontal list of curve presets. updateViews marks the preset that matches the item's curve
     * type as selected.
     */
    public final CMSimpleRvCurveSpeedTypeAdapter adapter = new CMSimpleRvCurveSpeedTypeAdapter();

    /**
     * May be null. AdjustButtonListener and CurveListener check it before use and cast it to
     * CMSpeedAdjustActivity.CurveViewListener.
     */
    public AdjustCallback callback;

    /**
     * Assigned once in the constructor, after every required child is found. The later methods
     * assume it is non-null.
     */
    public SpeedEditBinding binding;

    /**
     * Supplies the speed timeline used by applySpeedParam, updateDurationText and CurveListener.
     * Nothing in this class assigns it.
     */
    public SpeedContext curveBinding;

    /**
     * Looks up each required child in turn and throws NullPointerException naming the first
     * missing resource id, so a layout that lacks a child fails at inflation rather than at first
     * use. The binding is built, and the listeners attached, only after every lookup succeeds.
     */
    public CMSpeedAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without attaching to this, so that the next line can add it. Attaching here as
        // well would make addView fail, because the child would already have a parent.
        final View root = LayoutInflater.from(context).inflate(R.layout.view_cm_speed_adjust, this, false);
        addView(root);
        final int bottomColumnRL = R.id.bottomColumnRL;
        // Each lookup follows the same pattern: find the child by id under root, cast it to the
        // expected type, and on null resolve the id's resource name for the exception message.
        final RelativeLayout bottomColumnRL2 = (RelativeLayout) CommonUtils.findChildViewById(root, bottomColumnRL);
        if (bottomColumnRL2 == null) {
            final String resourceName = root.getResources().getResourceName(bottomColumnRL);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        } else {
            final int curveBtnHelpFlowIV = R.id.curveBtnHelpFlowIV;
            final ImageView curveBtnHelpFlowIV2 = (ImageView) CommonUtils.findChildViewById(root, curveBtnHelpFlowIV);
            if (curveBtnHelpFlowIV2 == null) {
                final String resourceName = root.getResources().getResourceName(curveBtnHelpFlowIV);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            } else {
                final int curveIconFlowIV = R.id.curveIconFlowIV;
                final ImageView curveIconFlowIV2 = (ImageView) CommonUtils.findChildViewById(root, curveIconFlowIV);
                if (curveIconFlowIV2 == null) {
                    final String resourceName = root.getResources().getResourceName(curveIconFlowIV);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                } else {
                    final int curve_view = R.id.curve_view;
                    final CMCubicSplineCurveView curve_view2 = (CMCubicSplineCurveView) CommonUtils.findChildViewById(root, curve_view);
                    if (curve_view2 == null) {
                        final String resourceName = root.getResources().getResourceName(curve_view);
                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                    } else {
                        final int line_view = R.id.line_view;
                        final CMSpeedSeekBar lineView = (CMSpeedSeekBar) CommonUtils.findChildViewById(root, line_view);
                        if (lineView == null) {
                            final String resourceName = root.getResources().getResourceName(line_view);
                            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                        } else {
                            final int opticalFlowSwitchRL = R.id.opticalFlowSwitchRL;
                            final RelativeLayout opticalFlowSwitchRL2 = (RelativeLayout) CommonUtils.findChildViewById(root, opticalFlowSwitchRL);
                            if (opticalFlowSwitchRL2 == null) {
                                final String resourceName = root.getResources().getResourceName(opticalFlowSwitchRL);
                                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                            } else {
                                final int optionFlowSwitch = R.id.optionFlowSwitch;
                                final ImageView optionFlowSwitch2 = (ImageView) CommonUtils.findChildViewById(root, optionFlowSwitch);
                                if (optionFlowSwitch2 == null) {
                                    final String resourceName = root.getResources().getResourceName(optionFlowSwitch);
                                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                } else {
                                    // The bottom controls sit inside this container. The next six
                                    // lookups therefore search under it rather than under root,
                                    // and their error messages resolve names through its
                                    // resources.
                                    final int redo_undo_keyframe_btn_view = R.id.redo_undo_keyframe_btn_view;
                                    final View layoutHolder1 = CommonUtils.findChildViewById(root, redo_undo_keyframe_btn_view);
                                    if (layoutHolder1 != null) {
                                        final int btn_reset = R.id.btn_reset;
                                        final RelativeLayout btn_reset2 = (RelativeLayout) CommonUtils.findChildViewById(layoutHolder1, btn_reset);
                                        if (btn_reset2 != null) {
                                            final int durTV = R.id.durTV;
                                            final TextView durTV2 = (TextView) CommonUtils.findChildViewById(layoutHolder1, durTV);
                                            if (durTV2 != null) {
                                                final int ivBtnPlay = R.id.ivBtnPlay;
                                                final PlayIconView ivBtnPlay2 = (PlayIconView) CommonUtils.findChildViewById(layoutHolder1, ivBtnPlay);
                                                if (ivBtnPlay2 != null) {
                                                    final int resetIV = R.id.resetIV;
                                                    final ImageView resetIV2 = (ImageView) CommonUtils.findChildViewById(layoutHolder1, resetIV);
                                                    if (resetIV2 != null) {
                                                        final int resetTV = R.id.resetTV;
                                                        final TextView resetTV2 = (TextView) CommonUtils.findChildViewById(layoutHolder1, resetTV);
                                                        if (resetTV2 != null) {
                                                            final int tv_btn_curve_point = R.id.tv_btn_curve_point;
                                                            final TextView tv_btn_curve_point2 = (TextView) CommonUtils.findChildViewById(layoutHolder1, tv_btn_curve_point);
                                                            if (tv_btn_curve_point2 != null) {
                                                                // Groups the bottom-row container with its reset
                                                                // button, duration text, play button, reset icon,
                                                                // reset text and curve-point button.
                                                                final LayoutHolder2 bottomColumn = new LayoutHolder2((RelativeLayout) layoutHolder1, btn_reset2, durTV2, ivBtnPlay2, resetIV2, resetTV2, tv_btn_curve_point2);
                                                                final int rv_curve_type = R.id.rv_curve_type;
                                                                final RecyclerView rvCurveType = (RecyclerView) CommonUtils.findChildViewById(root, rv_curve_type);
                                                                if (rvCurveType == null) {
                                                                    final String resourceName = root.getResources().getResourceName(rv_curve_type);
                                                                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                                                } else {
                                                                    final int textMakevideosmoothTV = R.id.textMakevideosmoothTV;
                                                                    final TextView textMakevideosmoothTV2 = (TextView) CommonUtils.findChildViewById(root, textMakevideosmoothTV);
                                                                    if (textMakevideosmoothTV2 == null) {
                                                                        final String resourceName = root.getResources().getResourceName(textMakevideosmoothTV);
                                                                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                                                    } else {
                                                                        final int textOpticalflowTV = R.id.textOpticalflowTV;
                                                                        final TextView textOpticalflowTV2 = (TextView) CommonUtils.findChildViewById(root, textOpticalflowTV);
                                                                        if (textOpticalflowTV2 == null) {
                                                                            final String resourceName = root.getResources().getResourceName(textOpticalflowTV);
                                                                            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                                                        } else {
                                                                            final int tv_speed = R.id.tv_speed;
                                                                            final TextView tv_speed2 = (TextView) CommonUtils.findChildViewById(root, tv_speed);
                                                                            if (tv_speed2 == null) {
                                                                                final String resourceName = root.getResources().getResourceName(tv_speed);
                                                                                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                                                            } else {
                                                                                // Argument order must match the SpeedEditBinding
                                                                                // constructor. Several arguments share a type (two
                                                                                // RelativeLayouts, three ImageViews, three
                                                                                // TextViews), so a swapped pair would still compile
                                                                                // but bind the wrong views.
                                                                                this.binding = new SpeedEditBinding((RelativeLayout) root, bottomColumnRL2, curveBtnHelpFlowIV2, curveIconFlowIV2, curve_view2, lineView, opticalFlowSwitchRL2, optionFlowSwitch2, bottomColumn, rvCurveType, textMakevideosmoothTV2, textOpticalflowTV2, tv_speed2);

                                                                                // updateViews may later switch
                                                                                // these to INVISIBLE when the curve type is 0.
                                                                                btn_reset2.setVisibility(VISIBLE);
                                                                                ((TextView) ((LayoutHolder2) this.binding.sliderHolder).curvePointButton).setVisibility(VISIBLE);

                                                                                // Sizes the curve view to the screen width minus
                                                                                // 10dp on each side and to 150dp high. At a density
                                                                                // where 10dp is 30 px, a 1080 px screen gives a 1020
                                                                                // px wide, 450 px high view.
                                                                                CMCubicSplineCurveView headerView = (CMCubicSplineCurveView) this.binding.headerView;
                                                                                int padding = SystemUtils.dpToPx(10);
                                                                                int width = SystemUtils.getScreenWidth() - padding * 2;
                                                                                int height = SystemUtils.dpToPx(150);

                                                                                headerView.viewWidth = width;
                                                                                headerView.viewHeight = height;
                                                                                // The graph area is the view size minus the view's
                                                                                // own padding on both sides. It must be recomputed
                                                                                // whenever viewWidth, viewHeight or padding change.
                                                                                headerView.graphWidth = headerView.viewWidth - headerView.padding * 2;
                                                                                headerView.graphHeight = headerView.viewHeight - headerView.padding * 2;
                                                                                // A stroke-only paint for the curve line, with its
                                                                                // width taken from the view's curveStrokeWidth.
                                                                                headerView.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                                                                headerView.curvePath = new Path();
                                                                                headerView.paint.setAntiAlias(true);
                                                                                headerView.paint.setColor(Color.WHITE);
                                                                                headerView.paint.setStyle(Paint.Style.STROKE);
                                                                                headerView.paint.setStrokeWidth(headerView.curveStrokeWidth);
                                                                                headerView.textPaint = new TextPaint();
                                                                                headerView.textPaint.setColor(-12427672);
                                                                                final float textSize = 11;
                                                                                // Converts 11 sp to pixels, rounded to the nearest
                                                                                // whole pixel. At a scaled density of 3: 11 × 3 +
                                                                                // 0.5 = 33.5, which truncates to 33.
                                                                                headerView.textPaint.setTextSize((int) (CommonUtils.appContext.getResources().getDisplayMetrics().scaledDensity * textSize + 0.5f));
                                                                                headerView.gridPaint = new TextPaint();
                                                                                // Grid lines are 0.5dp wide and dashed, with equal
                                                                                // 2dp dashes and gaps starting at phase 0.
                                                                                headerView.gridPaint.setStrokeWidth(SystemUtils.dpToPx(0.5f));
                                                                                headerView.gridPaint.setColor(-7224621);
                                                                                final float dpToPx = SystemUtils.dpToPx(2);
                                                                                headerView.gridPaint.setPathEffect(new DashPathEffect(new float[]{dpToPx, dpToPx}, 0));
                                                                                headerView.centerPaint = new TextPaint();
                                                                                // Same width and color as the grid paint but with no
                                                                                // dash effect, so the center line draws solid.
                                                                                headerView.centerPaint.setStrokeWidth(SystemUtils.dpToPx(0.5f));
                                                                                headerView.centerPaint.setColor(-7224621);
                                                                                final Resources resources = headerView.getContext().getResources();

                                                                                // endNodeBitmap
                                                                                headerView.endNodeBitmap = Bitmap.createBitmap(headerView.endNodeWidth, headerView.endNodeHeight, Bitmap.Config.ARGB_8888);
                                                                                // The end-node image is made in code as a solid
                                                                                // rectangle of endNodeWidth by endNodeHeight, unlike
                                                                                // the two node images below, which come from
                                                                                // drawables.
                                                                                Canvas canvas = new Canvas(headerView.endNodeBitmap);
                                                                                final int green = -12409601;
                                                                                canvas.drawColor(green);

                                                                                // Normal and selected node images are decoded from
                                                                                // drawables. BitmapFactory.decodeResource returns
                                                                                // null if a resource cannot be decoded.
                                                                                headerView.nodeBitmap = BitmapFactory.decodeResource(resources, R.drawable.curve_bar_btn);

                                                                                headerView.selectedNodeBitmap = BitmapFactory.decodeResource(resources, R.drawable.curve_bar_btn_selected);
                                                                                // Requests a redraw so the new sizes and paints take
                                                                                // effect.
                                                                                headerView.invalidate();

                                                                                ((RecyclerView) this.binding.panelContainer).setAdapter(adapter);

                                                                                ((RecyclerView) this.binding.panelContainer).setLayoutManager(new LLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL));
                                                                                ((ImageView) this.binding.separator).setOnClickListener(new SpeedViewClickListener(this, 0));

                                                                                // One listener instance serves all four header
                                                                                // controls. It compares the clicked id against these
                                                                                // same four views before acting.
                                                                                final AdjustButtonListener btnListener = new AdjustButtonListener(this);
                                                                                this.binding.doneButton.setOnClickListener(btnListener);
                                                                                this.binding.valueLabel.setOnClickListener(btnListener);
                                                                                this.binding.titleLabel.setOnClickListener(btnListener);
                                                                                this.binding.backButton.setOnClickListener(btnListener);

                                                                                ((CMCubicSplineCurveView) this.binding.headerView).setCallback(new CurveListener(this));
                                                                                // The adapter and the seek bar each get their own
                                                                                // SpeedAdjustViewCallback bound to this view.
                                                                                // SeekBarChangeListener later casts the seek bar's
                                                                                // listener back to that type to reach this view.
                                                                                adapter.listener = new SpeedAdjustViewCallback(this);
                                                                                // One instance with code 1 serves both the
                                                                                // curve-point button and the reset button.
                                                                                final SpeedViewClickListener svClickListener = new SpeedViewClickListener(this, 1);
                                                                                ((LayoutHolder2) this.binding.sliderHolder).curvePointButton.setOnClickListener(svClickListener);
                                                                                ((LayoutHolder2) this.binding.sliderHolder).resetButton.setOnClickListener(svClickListener);
                                                                                ((CMSpeedSeekBar) this.binding.footerView).setSpeedSeekBarViewListener(new SpeedAdjustViewCallback(this));
                                                                                ((LayoutHolder2) this.binding.sliderHolder).playButton.setOnClickListener(new SpeedViewClickListener(this, 2));
                                                                                // The success path ends here. Each else branch below
                                                                                // reports one missing child from the lookups above,
                                                                                // starting from the innermost.
                                                                                return;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            } else {
                                                                final String resourceName = layoutHolder1.getResources().getResourceName(tv_btn_curve_point);
                                                                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                                            }
                                                        } else {
                                                            final String resourceName = layoutHolder1.getResources().getResourceName(resetTV);
                                                            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                                        }
                                                    } else {
                                                        final String resourceName = layoutHolder1.getResources().getResourceName(resetIV);
                                                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                                    }
                                                } else {
                                                    final String resourceName = layoutHolder1.getResources().getResourceName(ivBtnPlay);
                                                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                                }
                                            } else {
                                                final String resourceName = layoutHolder1.getResources().getResourceName(durTV);
                                                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                            }
                                        } else {
                                            final String resourceName = layoutHolder1.getResources().getResourceName(btn_reset);
                                            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                        }
                                    } else {
                                        // Raised when the bottom container itself is missing,
                                        // before any of its children are searched.
                                        final String resourceName = root.getResources().getResourceName(redo_undo_keyframe_btn_view);
                                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies param's values into the live clip that has the edited item's id, recomputes begin
     * times and notifies listeners. Nothing happens if that clip is missing from the curve
     * timeline or is not CMSpeedAdjustable. The param object itself is not stored.
     */
    public final void applySpeedParam(CMSpeedParam param) {

        // Throws NullPointerException if curveBinding, or timelineItem2 on the next step, is still
        // unset.
        final SpeedTimeline curveTimeline = curveBinding.speedTimeline;

        final int clipId = timelineItem2.id;
        // The clip is looked up through the speed timeline's context, while the begin-time updates
        // below use the speed timeline's own project.
        final AdjustableClipTimeline speedCurveTimeline = ((SpeedContext) curveTimeline.context).curve;
        final CMClipBase clip = speedCurveTimeline.getClip(clipId);
        if (!(clip instanceof CMSpeedAdjustable)) {
            return;
        }

        // Read before the param changes, so the event below carries the length before the edit.
        final long oldDurationUs = curveTimeline.getDuration();

        final CMSpeedAdjustable speedAdjustable = (CMSpeedAdjustable) clip;
        speedAdjustable.getSpeedParam().copyValue(param);

        // position of the clip in the timeline, -1 if absent
        final int targetId = clip.id;
        // Linear search by id through the project of the curve timeline. When ids repeat, the
        // first match wins.
        final List<CMClipBase> clips = ((CMProjectBase) speedCurveTimeline.project).clips;
        final int size = clips.size();
        int clipIdx = -1;
        for (int i = 0; i < size; i++) {
            if (clips.get(i).id == targetId) {
                clipIdx = i;
                break;
            }
        }
        // The index from the search is passed on as found. Begin times are recomputed before the
        // event is posted, so subscribers see the new timing.
        speedCurveTimeline.updateBeginTimes(((CMSpeedProject) (CMProjectBase) curveTimeline.project).clips, clipIdx);
        // Posted on the app's default event bus with this view as the source, plus the edited clip
        // and its duration before the change.
        App.eventBusDef().post(new CMClipSpeedChangedEvent(this, clip, oldDurationUs));

        // Runs last, over the same clip list and index, tagged with the CM_CLIP_TIME_ALT event
        // type.
        ClipSpeedUpdater.update(((CMSpeedProject) (CMProjectBase) curveTimeline.project).clips, clipIdx, EventDispatcher.CM_CLIP_TIME_ALT);
    }

    /**
     * Brings the preset list, the editor visibility and the separator state in line with the
     * current item. The preset selection reads curveType from the item's own param, while the
     * editor choice reads it from the speedParam field. Both must hold the same value for the
     * views to agree.
     */
    public final void updateViews() {
        final CmSpeedCurveConfig config = CmSpeedCurveConfig.getConfigById(((CMSpeedAdjustable) timelineItem2).getSpeedParam().curveType);
        // The adapter is refreshed only when the selected config changes, so the whole list is not
        // rebound on every call. Objects.equals treats two nulls as equal.
        if (!Objects.equals(adapter.selectedConfig, config)) {
            adapter.selectedConfig = config;
            adapter.notifyDataSetChanged();
        }

        // Curve type 0 shows the seek bar; any other type shows the curve view. The bottom buttons
        // use INVISIBLE rather than GONE, so the row keeps its layout size.
        if (speedParam.curveType == 0) {
            ((CMCubicSplineCurveView) this.binding.headerView).setVisibility(GONE);
            ((CMSpeedSeekBar) this.binding.footerView).setVisibility(VISIBLE);
            ((TextView) ((LayoutHolder2) this.binding.sliderHolder).curvePointButton).setVisibility(INVISIBLE);
            ((LayoutHolder2) this.binding.sliderHolder).resetButton.setVisibility(INVISIBLE);
        } else {
            ((CMCubicSplineCurveView) this.binding.headerView).setVisibility(VISIBLE);
            ((CMSpeedSeekBar) this.binding.footerView).setVisibility(GONE);
            ((TextView) ((LayoutHolder2) this.binding.sliderHolder).curvePointButton).setVisibility(VISIBLE);
            ((LayoutHolder2) this.binding.sliderHolder).resetButton.setVisibility(VISIBLE);
        }
        ((ImageView) binding.separator).setSelected(((CMVideoClip) timelineItem2).isUseOF());
    }

    /**
     * Sets the duration label to the original length, an icon, then the length after the speed
     * change, each in seconds. The original length comes from the source duration directly. The
     * changed length is the distance between the source start and end once both are mapped to
     * global time.
     */
    public final void updateDurationText() {
        final String origFmt = getContext().getString(R.string.cm_panel_speed_curve_edit_orig_duration_label_fmt);
        // Durations are in microseconds, so dividing by 1e6 gives seconds: 2,500,000 becomes 2.5.
        final double origSec = timelineItem2.getSrcDuration() / 1.0e6;

        final String scaledFmt = getContext().getString(R.string.cm_panel_speed_curve_edit_scaled_duration_label_fmt);
        final SpeedTimeline curveTimeline = curveBinding.speedTimeline;
        final CMTimelineItemBase timeRange = timelineItem2;
        // Only checks for null. The timeline is not used after this, but a missing one fails here
        // with NullPointerException.
        Objects.requireNonNull(curveTimeline);

        final long srcStart = CommonUtils.toGlobalTime(timeRange, timeRange.srcStartTime);
        final long srcEnd = CommonUtils.toGlobalTime(timeRange, timeRange.srcEndTime);
        final double scaledSec = (srcEnd - srcStart) / 1.0e6;

        // Locale.US keeps a dot as the decimal separator whatever the device locale is.
        final String origValTxt = String.format(Locale.US, origFmt, origSec);
        final String scaledValTxt = String.format(Locale.US, scaledFmt, scaledSec);
        // The span offsets below assume the text is origValTxt, then the five-character middle
        // literal, then scaledValTxt.
        final SpannableStringBuilder spannable = new SpannableStringBuilder(GlUtils.concat(origValTxt, "photo", scaledValTxt));
        // Black colors the original-duration part.
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, origValTxt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        final int resId = R.drawable.speed_icon_variable;
        final int dpToPx = SystemUtils.dpToPx(9);
        // The image span covers exactly the five middle characters. With a 10-character original
        // part it spans 10 to 15, and the scaled part is colored from 15 to 15 plus its own
        // length.
        final int ofs = origValTxt.length();
        spannable.setSpan(new ResourceImageSpan(getContext(), resId, dpToPx, SystemUtils.dpToPx(8)), ofs, ofs + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the scaled part from taking
        // its color. The first span's INCLUSIVE start does take text inserted at offset 0.
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), ofs + 5, ofs + 5 + scaledValTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView) ((LayoutHolder2) this.binding.sliderHolder).durationText).setText(spannable);
    }

    /**
     * Passes the status straight to the play icon; PlayIconView defines which values it accepts.
     */
    public final void setPlayStatus(int status) {
        ((PlayIconView) ((LayoutHolder2) this.binding.sliderHolder).playButton).setStatus(status);
    }

    /**
     * Null is accepted, and turns off the guide action and curve seeking in the listeners.
     */
    public void setCb(AdjustCallback callback) {
        this.callback = callback;
    }

    /**
     * The host screen's callback; the guide button and the first visit open its guide.
     */
    public interface AdjustCallback {
        void onGuideClick();
    }
}
