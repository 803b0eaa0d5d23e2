/*
 * Handles clicks on the time-remapping screen's buttons, selected by kind. Kind 0 adds or removes
 * a speed key frame on KeyFrameView, kind 1 toggles audio, and any other kind adds or removes an
 * audio marker on AudioWavView. After a key-frame change, the node list is pushed into a new
 * SpeedParam on the TimeRemappingListener's view and into the curve view, so the speed values and
 * the drawn curve follow the same nodes. Whether a click adds or removes depends on whether
 * btnVideoKeyFrame or btnMusicExpand is currently selected.
 */
package app.evnolia;

import android.graphics.PointF;
import android.view.View;

import com.weltetec.garlator.activity.edit.speed.TimeRemappingListener;
import com.weltetec.garlator.activity.edit.speed.timeremapping.AudioWavView;
import com.weltetec.garlator.activity.edit.speed.timeremapping.KeyFrameView;
import com.weltetec.garlator.activity.edit.speed.timeremapping.TimeRemappingView;
import com.weltetec.garlator.entity.keyframe.KeyFrameNode;
import com.weltetec.garlator.entity.speed.SpeedParam;

import app.clicks.AppUtils;
import app.transform.CurveUtil;
import gammamath.Strings;
import guide.GuideGestureManager;

import java.util.ArrayList;

public final class KeyFrameClickListener implements View.OnClickListener {
    public final int kind;
    public final TimeRemappingView view;

    public KeyFrameClickListener(TimeRemappingView timeRemappingView, int kind) {
        this.kind = kind;
        this.view = timeRemappingView;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                TimeRemappingView timeRemappingView = this.view;
                int insertIndex = 1;
                // When btnVideoKeyFrame is selected, the click removes the selected key frame
                // instead of adding one.
                if (timeRemappingView.binding.btnVideoKeyFrame.isSelected()) {
                    KeyFrameView keyFrameView = timeRemappingView.binding.keyFrameView;
                    PointF selectedPoint = keyFrameView.selectedPoint;
                    if (selectedPoint != null) {
                        // The index found in nodePoints is used to remove from nodes, which relies
                        // on the two lists being in the same order.
                        int indexOf = keyFrameView.nodePoints.indexOf(selectedPoint);
                        keyFrameView.nodes.remove(indexOf);
                        keyFrameView.rebuildPoints();
                        keyFrameView.updateSelection();
                        keyFrameView.invalidate();
                        if (keyFrameView.callback != null) {
                            ArrayList<KeyFrameNode> nodes = keyFrameView.nodes;
                            TimeRemappingView callbackView = (TimeRemappingView) keyFrameView.callback;
                            if (callbackView.callback != null) {
                                TimeRemappingListener remappingListener = (TimeRemappingListener) callbackView.callback;
                                // A new SpeedParam is built from the current one and given the
                                // edited nodes. Deletion passes true to updateSpeedParam, while
                                // insertion below passes false.
                                SpeedParam speedParam = new SpeedParam(remappingListener.view.speedParam);
                                speedParam.resetKeyFrameNodes(nodes);
                                remappingListener.view.updateSpeedParam(speedParam, true);
                                remappingListener.view.updateSpeedText();
                            }
                            callbackView.binding.timeRemappingCurveView.setNodes(nodes);
                        }
                        AppUtils.reportEvent("cn_core data", "重映射_删除关键帧");
                        return;
                    }
                    return;
                }
                KeyFrameView frameView = timeRemappingView.binding.keyFrameView;
                // Adding happens only when no key frame is selected. With one selected, the click
                // just falls through to the guide tip.
                if (frameView.selectedPoint == null) {
                    // Normalized playhead position along the track. For example, padding 40,
                    // trackLength 800 and progressX 440 give a progress of 0.5.
                    float progress = (frameView.progressX - frameView.padding) / ((float) frameView.trackLength);
                    KeyFrameNode keyFrameNode = null;
                    // The first node gets equal x and y, both set to progress.
                    if (frameView.nodePoints.isEmpty()) {
                        keyFrameNode = new KeyFrameNode(progress, progress);
                        insertIndex = 0;
                    } else {
                        if (frameView.nodePoints.size() == 1) {
                            KeyFrameNode onlyNode = frameView.nodes.get(0);
                            float nodeX = onlyNode.x;
                            float nodeY = onlyNode.y;
                            // With one existing node, a new node is created only when progress
                            // lies on the same side of both its x and its y. For example, node
                            // (0.4, 0.6) with progress 0.5 creates nothing, yet the views are
                            // still refreshed below.
                            if ((progress > nodeX && progress > nodeY) || (progress < nodeX && progress < nodeY)) {
                                keyFrameNode = new KeyFrameNode(progress, progress);
                            }
                            insertIndex = progress > onlyNode.x ? 1 : 0;
                        } else {
                            KeyFrameNode firstNode = frameView.nodes.get(0);
                            ArrayList<KeyFrameNode> allNodes = frameView.nodes;
                            KeyFrameNode lastNode = allNodes.get(allNodes.size() - 1);
                            // Before the first node, the new y is the smaller of progress and
                            // firstY. For example, a first node of (0.3, 0.2) with progress 0.1
                            // gives (0.1, 0.1).
                            if (progress < firstNode.x) {
                                float firstY = firstNode.y;
                                if (progress < firstY) {
                                    keyFrameNode = new KeyFrameNode(progress, progress);
                                } else {
                                    keyFrameNode = new KeyFrameNode(progress, firstY);
                                }
                                insertIndex = 0;
                            } else if (progress > lastNode.x) {
                                float lastY = lastNode.y;
                                if (progress > lastY) {
                                    keyFrameNode = new KeyFrameNode(progress, progress);
                                } else {
                                    keyFrameNode = new KeyFrameNode(progress, lastY);
                                }
                                insertIndex = frameView.nodes.size();
                            } else {
                                // The segment is found by pixel x in nodePoints. If several
                                // segments contain progressX, the last one wins, and insertIndex
                                // becomes the index of its right-hand node.
                                insertIndex = 0;
                                for (int i = 0; i < frameView.nodePoints.size() - 1; i++) {
                                    PointF startPoint = frameView.nodePoints.get(i);
                                    PointF endPoint = frameView.nodePoints.get(i + 1);
                                    float startX = startPoint.x;
                                    float progressX = frameView.progressX;
                                    if (startX <= progressX && progressX <= endPoint.x) {
                                        insertIndex = i + 1;
                                    }
                                }
                                KeyFrameNode prevNode = frameView.nodes.get(insertIndex - 1);
                                KeyFrameNode nextNode = frameView.nodes.get(insertIndex);
                                float prevX = prevNode.x;
                                // Fraction of the way through the segment. For example, prev.x
                                // 0.2, next.x 0.6 and progress 0.3 give 0.25. CurveUtil then
                                // shapes that fraction using the previous node's
                                // interpolateFuncId, and Strings.interpolate turns it into a y
                                // between the two nodes.
                                float segmentProgress = ((progress - prevX) * 1.0f) / (nextNode.x - prevX);
                                float curveValue = (float) CurveUtil.valueWidthTAndC(prevNode.interpolateFuncId, segmentProgress, null);
                                float value = Strings.interpolate(nextNode.y, prevNode.y, curveValue, prevNode.y);
                                keyFrameNode = new KeyFrameNode(progress, value, 0L);
                            }
                        }
                    }
                    // keyFrameNode stays null only in the single-node case above. The list is then
                    // unchanged, but the views and the speed parameters are refreshed anyway.
                    if (keyFrameNode != null) {
                        frameView.nodes.add(insertIndex, keyFrameNode);
                    }
                    frameView.rebuildPoints();
                    frameView.updateSelection();
                    frameView.invalidate();
                    if (frameView.callback != null) {
                        ArrayList<KeyFrameNode> nodes = frameView.nodes;
                        TimeRemappingView callbackView = (TimeRemappingView) frameView.callback;
                        if (callbackView.callback != null) {
                            TimeRemappingListener remappingListener = (TimeRemappingListener) callbackView.callback;
                            SpeedParam speedParam = new SpeedParam(remappingListener.view.speedParam);
                            speedParam.resetKeyFrameNodes(nodes);
                            remappingListener.view.updateSpeedParam(speedParam, false);
                            remappingListener.view.updateSpeedText();
                        }
                        callbackView.binding.timeRemappingCurveView.setNodes(nodes);
                    }
                    AppUtils.reportEvent("cn_core data", "重映射_加关键帧");
                }
                // The guide tip is shown after every add-mode click, whether or not a node was
                // added.
                GuideGestureManager.showGuideTip(2);
                return;
            case 1:
                TimeRemappingView.toggleAudio(this.view);
                return;
            default:
                TimeRemappingView remapView = this.view;
                // With btnMusicExpand selected, the click removes the selected audio marker.
                // Otherwise it adds a marker at the playhead, but only if no marker is selected.
                if (remapView.binding.btnMusicExpand.isSelected()) {
                    AudioWavView audioWavView = remapView.binding.audioWavView;
                    PointF marker = audioWavView.selectedMarker;
                    if (marker != null) {
                        audioWavView.markers.remove(audioWavView.markers.indexOf(marker));
                        audioWavView.updateSelection();
                        audioWavView.invalidate();
                        return;
                    }
                    return;
                }
                AudioWavView waveView = remapView.binding.audioWavView;
                if (waveView.selectedMarker == null) {
                    // Markers store only the playhead x. The y is fixed at 0.
                    PointF newMarker = new PointF(waveView.progressX, 0.0f);
                    waveView.markers.add(newMarker);
                    waveView.updateSelection();
                    waveView.invalidate();
                    AppUtils.reportEvent("cn_core data", "重映射_音频加标记");
                    return;
                }
                return;
        }
    }
}
