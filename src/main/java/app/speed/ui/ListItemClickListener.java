/*
 * One click listener shared by two lists, with type choosing the action. Type 0 selects a speed
 * curve config in the curve type adapter, refreshes that list and, when a listener is set, applies
 * the curve to the speed adjust view. Any other type selects a Rife model in the test adapter and
 * passes it to the test activity. target and payload are plain Objects, so each branch casts them
 * and a mismatched pair throws ClassCastException.
 */
package app.speed.ui;

import android.view.View;

import com.weltetec.garlator.compatibility.activity.edit.speed.CMSimpleRvCurveSpeedTypeAdapter;
import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedAdjustView;
import com.weltetec.garlator.compatibility.config.solrinix.CmSpeedCurveConfig;
import com.weltetec.garlator.compatibility.entity.speed.CMSpeedParam;
import com.weltetec.garlator.compatibility.view.curve.CMCubicSplineCurveView;
import com.weltetec.garlator.test.rife.RifeTestActivity;
import com.weltetec.garlator.test.rife.RifeTestAdapter;

import rife.CallbackAdapter;
import rife.RifeModelCache;

public final class ListItemClickListener implements View.OnClickListener {
    public final Object target;
    public final Object payload;
    public final int type;

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0: {
                CMSimpleRvCurveSpeedTypeAdapter that = (CMSimpleRvCurveSpeedTypeAdapter) target;
                that.selectedConfig = (CmSpeedCurveConfig) payload;
                that.notifyDataSetChanged();
                if (that.listener != null) {
                    CmSpeedCurveConfig config = that.selectedConfig;
                    // The adapter's listener must be a SpeedAdjustViewCallback, whose view field
                    // is the speed view to update.
                    CMSpeedAdjustView speedView = ((SpeedAdjustViewCallback) that.listener).view;
                    if (config != null) {
                        CMSpeedParam curParam = speedView.speedParam;
                        // Switch the curve only when a different type was picked
                        if (curParam.curveType != config.id) {
                            // A copy of the current param is edited and then applied, leaving the
                            // view's own param untouched until applySpeedParam.
                            CMSpeedParam speedParam = new CMSpeedParam(curParam);
                            int id = config.id;
                            // Config id 0 means standard speed and any other id a curve; e.g. id 3
                            // gives SPEED_TYPE_CURVE with curveType 3.
                            if (id == 0) {
                                speedParam.speedType = CMSpeedParam.SPEED_TYPE_STD;
                            } else {
                                speedParam.speedType = CMSpeedParam.SPEED_TYPE_CURVE;
                            }
                            speedParam.curveType = id;
                            speedView.applySpeedParam(speedParam);
                            ((CMCubicSplineCurveView) speedView.binding.headerView).setNodes(speedView.speedParam.getCurNodes());
                            speedView.updateDurationText();
                            speedView.updateViews();
                        }
                    }
                }
                break;
            }
            default: {
                RifeTestAdapter.RifeItemClickListener that = (RifeTestAdapter.RifeItemClickListener) target;
                RifeModelCache mdl = (RifeModelCache) payload;
                that.outer.selectedModel = mdl;
                that.outer.notifyDataSetChanged();
                // The listener must be a CallbackAdapter whose target is the RifeTestActivity that
                // receives the model.
                if (that.outer.listener != null) {
                    ((RifeTestActivity) ((CallbackAdapter) that.outer.listener).target).selectedModel = mdl;
                }
                break;
            }
        }
    }

    /**
     * The arguments are target, payload and type, in that order.
     */
    public ListItemClickListener(Object a, Object b, int t) {
        type = t;
        target = a;
        payload = b;
    }
}
