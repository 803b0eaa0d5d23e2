/*
 * Supplies one lazily computed value chosen by kind from a single untyped source object. The value
 * may be a layer or null-presence check, a playhead time, a new thumbnail decoder, or a text form
 * of remap data. The source is cast on every get, so a source of the wrong type throws
 * ClassCastException.
 */
package app.raltario;

import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.view.timelineview.TimeLineView;

import app.thumb3.FileThumbDecoder;
import app.thumb3.OnlyKeyFrameVideoThumbDecoder;
import layer.ShadowGroupLayer;
import media.MediaMetadata;
import remap.RemapItem;
import androidx.core.util.Supplier;

public final class RaltaRioValueSupplier implements Supplier<Object> {
    public final Object source;
    public final int kind; // selects which value get() produces

    public RaltaRioValueSupplier(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public Object get() {
        long time;
        switch (kind) {
            case 1:
                return ((ShadowGroupLayer) source).fallbackLayer != null;
            case 0:
                RaltaRioEditActivity activity = (RaltaRioEditActivity) source;
                time = ((TimeLineView) activity.viewBinding.timeLineView).getCurrentTime();
                // The playhead wraps to the start at the end: with length 10000, a current time of
                // 10000 yields 0 and a current time of 4000 yields 4000.
                return time == activity.editor.speedEditor.getLength() ? 0L : time;
            case 2:
                return source != null;
            case 3:
                return source != null;
            case 4:
                return source != null;
            case 5:
                // Decoder kinds build a new decoder on each call.
                return new OnlyKeyFrameVideoThumbDecoder((MediaMetadata) source);
            case 6:
                return new FileThumbDecoder((String) source);
            case 7:
                RemapItem remap = (RemapItem) source;
                return "" + remap.value;
            default:
                // Unknown kinds treat source as a keyframe and join its string form and value with
                // a space.
                RemapItem.Keyframe keyframe = (RemapItem.Keyframe) source;
                return keyframe + " " + keyframe.value;
        }
    }
}
