/*
 * Base for visual timeline clips, adding a frame rate, visibility settings and a clip background
 * to the timeline item. Copying writes into this clip's existing VisibilityParams and ClipBg,
 * while clone gives the copy new instances of both so the two clips share neither.
 */
package com.weltetec.garlator.entity.clip;

import com.weltetec.garlator.entity.TimelineItemBase;
import com.weltetec.garlator.entity.VisibilityParams;
import com.weltetec.garlator.entity.Visible;

public abstract class ClipBase extends TimelineItemBase implements Visible {
    public double frameRate;

    /**
     * Created with the object, so copyValueWithoutKFInfoMap can copy into it even when the
     * no-argument constructor was used.
     */
    public VisibilityParams visibilityParams = new VisibilityParams();

    public ClipBg clipBg = new ClipBg();

    public ClipBase() {
    }

    public ClipBase(int type, long glbBeginTime) {
        super(type, glbBeginTime);
    }


    @Override
    public void copyValueWithoutKFInfoMap(Object o) {
        super.copyValueWithoutKFInfoMap(o);
        if (o instanceof ClipBase) {
            ClipBase c = (ClipBase) o;
            frameRate = c.frameRate;
            visibilityParams.copyValue(c.visibilityParams);
            clipBg.copyValue(c.clipBg);
        }
    }

    @Override
    public String toString() {
        return "ClipBase{" +
                ", glbBeginTime=" + glbBeginTime +
                '}';
    }

    @Override
    public ClipBase clone() throws CloneNotSupportedException {
        ClipBase c = (ClipBase) super.clone();
        // Gives the clone its own instances, built from this clip's current values.
        c.visibilityParams = new VisibilityParams(visibilityParams);
        c.clipBg = new ClipBg(clipBg);
        return c;
    }

    @Override
    public VisibilityParams getVisibilityParams() {
        return visibilityParams;
    }
}
