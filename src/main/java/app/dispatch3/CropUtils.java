package app.dispatch3;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.accordion.perfectme.bean.FaceInfoBean;

import app.image.BitmapUtils;

/**
 * Face geometry for the cartoon pretreatment, in bitmap pixels: the box drawn around a face, the
 * zoom that brings a face forward, and the square around a face that is cut out for the cartoon.
 */
public final class CropUtils {

    // The crop square's side is this many times the face box's longer side, plus the caller's extra
    public static final float CROP_FACTOR = 2.0f;

    private CropUtils() {
    }

    /** The face's landmark box; with margin, grown by a fifth of its size on each side. */
    public static RectF getFaceRect(FaceInfoBean face, boolean margin) {
        RectF rect = new RectF(face.getRectF());
        if (margin) {
            rect.inset(-rect.width() / 5.0f, -rect.height() / 5.0f);
        }
        return rect;
    }

    /** The zoom at which the face box fills half of the view's shorter side. */
    public static float calcScale(int viewWidth, int viewHeight, RectF faceRect) {
        float side = Math.max(faceRect.width(), faceRect.height());
        if (side <= 0.0f) {
            return 1.0f;
        }
        return Math.min(viewWidth, viewHeight) / 2.0f / side;
    }

    /** The square centred on the face, its side the face box's longer side times CROP_FACTOR + extra. */
    public static RectF getCropRect(FaceInfoBean face, float extra) {
        RectF rect = face.getRectF();
        float half = Math.max(rect.width(), rect.height()) * (CROP_FACTOR + extra) / 2.0f;
        return new RectF(rect.centerX() - half, rect.centerY() - half, rect.centerX() + half, rect.centerY() + half);
    }

    /**
     * The crop square cut from the bitmap and clamped to it; the bitmap itself when the square
     * covers all of it.
     */
    public static Bitmap cropToFace(Bitmap bitmap, FaceInfoBean face, float extra) {
        RectF rect = getCropRect(face, extra);
        if (rect.left <= 0 && rect.top <= 0 && rect.right >= bitmap.getWidth() && rect.bottom >= bitmap.getHeight()) {
            return bitmap;
        }
        return BitmapUtils.cropBitmap(bitmap, (int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height(), false);
    }
}
