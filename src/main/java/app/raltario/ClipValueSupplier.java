/*
 * Supplies one lazily computed value chosen by kind from a single untyped source object. Each kind
 * casts the source to a different type, so a mismatched pair throws ClassCastException on get
 * rather than at construction.
 */
package app.raltario;

import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;

import app.thumb2.Thumb;
import app.thumb3.FileThumbDecoder;
import app.thumb3.OnlyKeyFrameVideoThumbDecoder;

import media.MediaMetadata;
import media.MediaType;
import remap.RemapItem;
import androidx.core.util.Supplier;

public final class ClipValueSupplier implements Supplier<Object> {
    public final Object source;
    public final int kind; // selects which value get() produces

    public ClipValueSupplier(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public Object get() {
        // Decoder kinds build a new decoder on every call. Kind 3 wraps the path as video metadata
        // with a null field and zero before decoding key frames only. Unknown kinds report whether
        // source is non-null.
        switch (kind) {
            case 1:
                Thumb thumb = (Thumb) source;
                return thumb.hasBitmap();
            case 0:
                RaltaRioEditActivity activity = (RaltaRioEditActivity) source;
                return activity.editor.speedEditor.getLength();
            case 2:
                MediaMetadata media = (MediaMetadata) source;
                return new FileThumbDecoder(media.filePath);
            case 3:
                String path = (String) source;
                MediaMetadata metadata = new MediaMetadata(MediaType.VIDEO, path, null, 0);
                return new OnlyKeyFrameVideoThumbDecoder(metadata);
            case 4:
                RemapItem item = (RemapItem) source;
                return item.value;
            default:
                return source != null;
        }
    }
}
