/*
 * Adds frame rate, visibility parameters and a background to a timeline item. Both constructors
 * create their own visibility and background objects, which copyValueWithoutKFInfoMap then fills
 * by value and clone replaces with fresh copies.
 */
package com.weltetec.garlator.compatibility.entity.clip;

import com.weltetec.garlator.compatibility.entity.CMTimelineItemBase;
import com.weltetec.garlator.entity.VisibilityParams;
import com.weltetec.garlator.entity.Visible;

public abstract class CMClipBase extends CMTimelineItemBase implements Visible {
    //深拷贝的时候 注意！！

    public double frameRate;
    public VisibilityParams visibilityParams;
    public CMClipBg clipBg;

    public CMClipBase() {
        visibilityParams = new VisibilityParams();
        clipBg = new CMClipBg();
    }

    public CMClipBase(int id, long glbBeginTime) {
        super(id, glbBeginTime);
        visibilityParams = new VisibilityParams();
        clipBg = new CMClipBg();
    }

    @Override
    public void copyValueWithoutKFInfoMap(Object obj) {
        super.copyValueWithoutKFInfoMap(obj);
        // Copies values into the existing visibility and background objects, so this clip never
        // shares them with the source.
        if (obj instanceof CMClipBase) {
            CMClipBase clipBase = (CMClipBase) obj;
            this.frameRate = clipBase.frameRate;
            this.visibilityParams.copyValue(clipBase.visibilityParams);
            this.clipBg.copyValue(clipBase.clipBg);
        }
    }

    @Override
    public VisibilityParams getVisibilityParams() {
        return visibilityParams;
    }

    @Override
    public String toString() {
        return "ClipBase{" +
            ", glbBeginTime=" + glbBeginTime +
            '}';
    }

    @Override
    public CMClipBase clone() throws CloneNotSupportedException {
        // Extends the base clone, which already separated speedParam, by also giving the copy its
        // own visibility and background.
        CMClipBase copy = (CMClipBase) super.clone();
        copy.visibilityParams = new VisibilityParams(visibilityParams);
        copy.clipBg = new CMClipBg(this.clipBg);
        return copy;
    }
}
