package app.fade;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.accordion.perfectme.bean.FaceInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Laid over the picked image once its faces are found: the outline of each face fades in while
 * progress goes from 0 to 1, then FadeEndListener hides the view and tells the callback.
 */
public class FadeView extends View {

    public interface FaceLoadCallback {
        void onHidden();
    }

    public final List<FaceInfoBean> items = new ArrayList<>();
    public float progress;
    public FaceLoadCallback callback;
    public final Paint paint = new Paint();

    public FadeView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setAntiAlias(true);
    }

    public void setFaces(List faces) {
        items.clear();
        if (faces != null) {
            items.addAll(faces);
        }
        invalidate();
    }

    public void setCallback(FaceLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The fade starts once the view is in its container; AlphaUpdateListener moves progress.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(600L);
        animator.addUpdateListener(new AlphaUpdateListener(this));
        animator.addListener(new FadeEndListener(this));
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAlpha(Math.round(255 * Math.max(0.0f, Math.min(1.0f, progress))));
        for (FaceInfoBean face : items) {
            RectF rect = face.getRectF();
            if (rect != null) {
                canvas.drawRect(rect, paint);
            }
        }
    }
}
