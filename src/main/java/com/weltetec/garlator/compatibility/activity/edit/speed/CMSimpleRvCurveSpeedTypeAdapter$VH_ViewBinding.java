/*
 * Sets and clears the three view fields of a CMSimpleRvCurveSpeedTypeAdapter.VH for Butterknife.
 * The constructor finds each view by id in the row and casts it, and Butterknife's Utils fails if
 * a view is missing or has another type. unbind drops the target before nulling the fields, so a
 * second call throws.
 */
package com.weltetec.garlator.compatibility.activity.edit.speed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.accarunit.slowmotion.cn.R;

public class CMSimpleRvCurveSpeedTypeAdapter$VH_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run; that is what makes a repeated unbind fail.
     */
    public CMSimpleRvCurveSpeedTypeAdapter.VH target;

    public CMSimpleRvCurveSpeedTypeAdapter$VH_ViewBinding(CMSimpleRvCurveSpeedTypeAdapter.VH vh, View root) {
        target = vh;
        vh.tv = Utils.castView(Utils.findRequiredView(root, R.id.tv, "field 'tv'"), R.id.tv, "field 'tv'", TextView.class);
        vh.backgroundIV = Utils.castView(Utils.findRequiredView(root, R.id.backgroundIV, "field 'backgroundIV'"), R.id.backgroundIV, "field 'backgroundIV'", ImageView.class);
        vh.selectIV = Utils.castView(Utils.findRequiredView(root, R.id.selectIV, "field 'selectIV'"), R.id.selectIV, "field 'selectIV'", ImageView.class);
    }

    @Override
    public final void unbind() {
        CMSimpleRvCurveSpeedTypeAdapter.VH target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tv = null;
        target.backgroundIV = null;
        target.selectIV = null;
    }
}
