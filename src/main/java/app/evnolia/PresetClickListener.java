/*
 * Applies a curve preset chosen in PresetAdapter to the key-frame segment under the playhead. The
 * click first selects the preset in the adapter, then finds the segment of
 * TimeReMappingCurveView's curvePoints that contains the curve's progress. It stores the preset id
 * as the interpolateFuncId of that segment's starting node and pushes the nodes into a new
 * SpeedParam. If no segment matches, the previous selection is restored, so the highlight does not
 * show a preset that was not applied.
 */
package app.evnolia;

import android.graphics.PointF;
import android.view.View;

import com.weltetec.garlator.activity.edit.speed.TimeRemappingListener;
import com.weltetec.garlator.activity.edit.speed.timeremapping.PresetAdapter;
import com.weltetec.garlator.activity.edit.speed.timeremapping.TimeReMappingCurveView;
import com.weltetec.garlator.activity.edit.speed.timeremapping.TimeRemappingView;
import com.weltetec.garlator.entity.keyframe.KeyFrameNode;
import com.weltetec.garlator.entity.speed.SpeedParam;

import app.clicks.AppUtils;

import java.util.ArrayList;

public final class PresetClickListener implements View.OnClickListener {
    public final PresetAdapter adapter;
    /**
     * Preset id of this row, written to the adapter's selectedId on click.
     */
    public final long timestamp;

    public PresetClickListener(PresetAdapter presetAdapter, long id) {
        this.adapter = presetAdapter;
        this.timestamp = id;
    }

    @Override
    public final void onClick(View v) {
        PresetAdapter adapterContext = this.adapter;
        long id = this.timestamp;
        // The previous id is kept so the selection can be rolled back if the preset cannot be
        // applied.
        long selectedId = adapterContext.selectedId;
        adapterContext.selectedId = id;
        adapterContext.notifyDataSetChanged();
        PresetAdapter.PresetListener presetListener = adapterContext.listener;
        if (presetListener != null) {
            long newSelectedId = adapterContext.selectedId;
            // The listener is cast to EvnoLiaListener to reach the TimeRemappingView that owns the
            // curve.
            TimeRemappingView timeRemappingView = ((EvnoLiaListener) presetListener).view;
            TimeReMappingCurveView presetCurve = timeRemappingView.binding.timeRemappingCurveView;
            boolean curveMatched = false;
            // At least two points are needed to form a segment. With fewer, the preset is not
            // applied and the selection is reverted.
            if (presetCurve.curvePoints.size() >= 2) {
                int index = -1;
                for (int i = 0; i < presetCurve.curvePoints.size() - 1; i++) {
                    PointF currentPoint = presetCurve.curvePoints.get(i);
                    PointF nextPoint = presetCurve.curvePoints.get(i + 1);
                    boolean isLast = true;
                    if (i != presetCurve.curvePoints.size() - 2) {
                        isLast = false;
                    }
                    if (presetCurve.progress >= currentPoint.x) {
                        // Segments are half-open, from x up to but not including next.x, except
                        // the last one, which also includes its end. For example, with point x
                        // values 0, 50 and 100, progress 50 picks index 1, and progress 100 also
                        // picks index 1.
                        if (((isLast && presetCurve.progress == nextPoint.x) || presetCurve.progress < nextPoint.x) == true) {
                            // indexOf returns the first equal point, which matches i unless two
                            // points share the same coordinates.
                            index = presetCurve.curvePoints.indexOf(currentPoint);
                            break;
                        }
                    }
                }
                // The index must also be valid for nodes, because curvePoints and nodes are
                // separate lists.
                if (index > -1 && index < presetCurve.nodes.size()) {
                    presetCurve.nodes.get(index).interpolateFuncId = newSelectedId;
                    presetCurve.invalidate();
                    if (presetCurve.callback != null) {
                        ArrayList<KeyFrameNode> newNodes = presetCurve.nodes;
                        TimeRemappingView callbackView = (TimeRemappingView) presetCurve.callback;
                        if (callbackView.callback != null) {
                            TimeRemappingListener remappingListener = (TimeRemappingListener) callbackView.callback;
                            SpeedParam speedParam = new SpeedParam(remappingListener.view.speedParam);
                            speedParam.resetKeyFrameNodes(newNodes);
                            remappingListener.view.updateSpeedParam(speedParam, true);
                            remappingListener.view.updateSpeedText();
                        }
                    }
                    curveMatched = true;
                }
            }
            if (!curveMatched) {
                PresetAdapter currentAdapter = timeRemappingView.presetAdapter;
                // Reverting goes through the view's presetAdapter and refreshes only when its id
                // actually differs.
                if (currentAdapter.selectedId != selectedId) {
                    currentAdapter.selectedId = selectedId;
                    currentAdapter.notifyDataSetChanged();
                }
            } else if (newSelectedId != 0) {
                AppUtils.reportEvent("cn_core data", "重映射_曲线预设");
            }
        }
    }
}
