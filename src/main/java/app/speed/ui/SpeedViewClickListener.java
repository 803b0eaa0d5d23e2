/*
 * Handles three kinds of click on the speed adjust view, chosen by type. Type 0 flips the current
 * video clip's useOF flag, posts a change event, shows the activity's guide view when the flag is
 * on and syncs the separator's selected state. Type 1 serves the slider holder's reset and curve
 * point buttons: reset restores the curve type's default nodes, and the point button deletes the
 * selected node or inserts one at the cursor. Any other type starts or pauses preview playback.
 * Each node edit copies the current CMSpeedParam, applies the copy and updates the duration text.
 */
package app.speed.ui;

import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetec.garlator.App;
import com.weltetec.garlator.compatibility.activity.edit.event.clip.CMClipUsedOfChangedEvent;
import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedAdjustActivity;
import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedAdjustActivity.CurveViewListener;
import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedAdjustView;
import com.weltetec.garlator.compatibility.activity.edit.speed.CurveListener;
import com.weltetec.garlator.compatibility.config.solrinix.CmSpeedCurveConfig;
import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;
import com.weltetec.garlator.compatibility.entity.clip.CMVideoClip;
import com.weltetec.garlator.compatibility.entity.speed.CMSpeedParam;
import com.weltetec.garlator.compatibility.view.curve.CMCubicSplineCurveView;
import com.weltetec.garlator.view.PlayIconView;

import java.util.ArrayList;

import app.binding.LayoutHolder2;
import curve.SpeedCurve;
import media.video.ProjectPlayerBase;
import exporter.SpeedEditor;

public final class SpeedViewClickListener implements View.OnClickListener {
    public final CMSpeedAdjustView view;
    public final int type;

    /**
     * a is the speed view and t the click type.
     */
    public SpeedViewClickListener(CMSpeedAdjustView a, int t) {
        type = t;
        view = a;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0: {
                // The clip is found by the timeline item's id; a missing or non-video clip skips
                // the flip and event, but the guide and separator steps below still run.
                CMClipBase clip = view.curveBinding.curve.getClip(view.timelineItem2.id);
                if (clip != null && clip instanceof CMVideoClip) {
                    CMVideoClip videoClip = (CMVideoClip) clip;
                    videoClip.setUseOF(!videoClip.isUseOF());
                    App.eventBusDef().post(new CMClipUsedOfChangedEvent(view, clip));
                }
                if (view.callback != null) {
                    // Looked up again so the guide check reads the flag as it is after the flip
                    // above.
                    clip = view.curveBinding.curve.getClip(view.timelineItem2.id);
                    boolean useOF = clip != null && clip instanceof CMVideoClip && ((CMVideoClip) clip).isUseOF();
                    CurveViewListener listener = (CurveViewListener) view.callback;
                    // This code only ever shows the guide, so turning the flag off leaves the
                    // guide as it was.
                    if (useOF) {
                        CMSpeedAdjustActivity.getGuideView(listener.activity).setVisibility(View.VISIBLE);
                    }
                }
                ((ImageView) view.binding.separator).setSelected(((CMVideoClip) view.timelineItem2).isUseOF());
                break;
            }
            case 1: {
                int id = v.getId();
                // Both buttons share this listener, so the click is told apart by view id.
                if (id == ((LayoutHolder2) view.binding.sliderHolder).resetButton.getId()) {
                    // Reset does nothing when the nodes already equal the default set for the
                    // current curve type.
                    if (!CmSpeedCurveConfig.isDefNodes(view.speedParam.getCurNodes(), view.speedParam.curveType)) {
                        CMSpeedParam speedParam = new CMSpeedParam(view.speedParam);
                        // The default nodes come from the config whose id equals the current
                        // curveType.
                        speedParam.resetNodes(CmSpeedCurveConfig.getConfigById(speedParam.curveType).nodes);
                        view.applySpeedParam(speedParam);
                        ((CMCubicSplineCurveView) view.binding.headerView).setNodes(view.speedParam.getCurNodes());
                        view.updateDurationText();
                    }
                } else if (id == ((TextView) ((LayoutHolder2) view.binding.sliderHolder).curvePointButton).getId()) {
                    TextView nodeBtn = (TextView) ((LayoutHolder2) view.binding.sliderHolder).curvePointButton;
                    // The button's state flips on every click: a selected button means this click
                    // deletes the selected node, an unselected one means it tries to insert a
                    // node.
                    if (nodeBtn.isSelected()) {
                        nodeBtn.setSelected(false);
                        CMCubicSplineCurveView curveView = (CMCubicSplineCurveView) view.binding.headerView;
                        PointF selected = curveView.nearestPoint;
                        // Remove the node at the selected point
                        if (selected != null) {
                            // points and nodes share indexes here, so the selected point's
                            // position in points picks the node to remove.
                            int index = curveView.points.indexOf(selected);
                            curveView.nodes.remove(index);
                            // Points are rebuilt from the changed nodes before the selection
                            // update and redraw read them.
                            curveView.rebuildPoints();
                            curveView.updateSelection();
                            curveView.invalidate();
                            // Without a callback only the curve view changes and the speed param
                            // stays as it was.
                            if (curveView.callback != null) {
                                ArrayList<PointF> nodes = curveView.nodes;
                                CurveListener nodesListener = (CurveListener) curveView.callback;
                                // The CurveListener's owner is the speed view; its param is
                                // copied, given the new node list and applied.
                                CMSpeedParam speedParam = new CMSpeedParam(nodesListener.owner.speedParam);
                                speedParam.resetNodes(nodes);
                                nodesListener.owner.applySpeedParam(speedParam);
                                nodesListener.owner.updateDurationText();
                            }
                        }
                    } else {
                        nodeBtn.setSelected(true);
                        CMCubicSplineCurveView curveView = (CMCubicSplineCurveView) view.binding.headerView;
                        // A node is inserted only when no point is near the cursor; otherwise the
                        // click only marks the button selected.
                        if (curveView.nearestPoint == null) {
                            // Find the segment that contains the cursor
                            int segment = 0;
                            int i = 0;
                            // Checks each pair of neighbouring points and keeps the last one whose
                            // x range holds cursorX, storing the right point's index; e.g. points
                            // at x 10, 50, 90 with the cursor at 60 give segment 2.
                            while (i < curveView.points.size() - 1) {
                                PointF start = curveView.points.get(i);
                                i++;
                                PointF end = curveView.points.get(i);
                                float cursorX = curveView.cursorX;
                                if (start.x <= cursorX && cursorX <= end.x) {
                                    segment = i;
                                }
                            }
                            // Insert a node on the curve between the segment's nodes at the cursor position
                            float nodeX = (curveView.cursorX - curveView.padding) / curveView.graphWidth;
                            // segment is used as a node index too, so the new node falls between
                            // nodes segment − 1 and segment.
                            PointF prev = curveView.nodes.get(segment - 1);
                            PointF next = curveView.nodes.get(segment);
                            // Both control points sit at the horizontal midpoint, at the height of
                            // the node on their side, so the curve leaves and reaches each node
                            // flat.
                            PointF control1 = new PointF((prev.x + next.x) / 2.0F, prev.y);
                            PointF control2 = new PointF((prev.x + next.x) / 2.0F, next.y);
                            float prevX = prev.x;
                            // The curve parameter is how far nodeX lies from prev.x to next.x;
                            // e.g. prev.x 0.2, next.x 0.6 and nodeX 0.3 give 0.25. Only the
                            // curve's y is kept, since x is set to nodeX next.
                            PointF node = SpeedCurve.cubicPoint((nodeX - prevX) * 1.0F / (next.x - prevX), prev, control1, control2, next);
                            node.x = nodeX;
                            // Inserting at segment places the node right before next, keeping the
                            // nodes in x order.
                            curveView.nodes.add(segment, node);
                            curveView.rebuildPoints();
                            curveView.updateSelection();
                            curveView.invalidate();
                            if (curveView.callback != null) {
                                ArrayList<PointF> nodes = curveView.nodes;
                                CurveListener nodesListener = (CurveListener) curveView.callback;
                                CMSpeedParam speedParam = new CMSpeedParam(nodesListener.owner.speedParam);
                                speedParam.resetNodes(nodes);
                                nodesListener.owner.applySpeedParam(speedParam);
                                nodesListener.owner.updateDurationText();
                            }
                        }
                    }
                }
                break;
            }
            default: {
                if (view.callback != null) {
                    // The play button's status is only set when starting; the pause path here
                    // leaves it alone.
                    PlayIconView playBtn = (PlayIconView) ((LayoutHolder2) view.binding.sliderHolder).playButton;
                    CurveViewListener listener = (CurveViewListener) view.callback;
                    SpeedEditor previewController = listener.activity.previewController;
                    // Nothing happens until the activity has a preview controller.
                    if (previewController != null) {
                        if (previewController.renderer.isPlaying()) {
                            // The same controller is read again through its ProjectPlayerBase type
                            // to pause it.
                            ProjectPlayerBase player = listener.activity.previewController;
                            if (player != null) {
                                player.renderer.pausePlayback();
                            }
                        } else {
                            playBtn.setStatus(2);
                            CMSpeedAdjustActivity activity = listener.activity;
                            long curTimeUs = activity.playPosition;
                            long durationUs = activity.speedController.speedTimeline.getDuration();
                            // Start over from the beginning when the playhead is at the end
                            long startUs = curTimeUs == durationUs ? 0L : curTimeUs;
                            // Plays from startUs to the timeline end; e.g. on a 5,000,000 µs
                            // timeline a playhead at 5,000,000 restarts from 0, while one at
                            // 2,000,000 resumes there.
                            listener.activity.previewController.renderer.play(startUs, durationUs, 0, 0L, false);
                        }
                    }
                }
                break;
            }
        }
    }
}
