/*
 * Draws a blue outline frame over a media item. It is hidden when created; showAt positions it,
 * rotates it, resizes it and makes it visible, and hide removes it from layout.
 */
package displaywidget;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.accarunit.slowmotion.cn.R;

public final class MediaStrokeView extends FrameLayout {

    public MediaStrokeView(@NonNull Context context) {
        super(context, null, 0);
        hide();
        setBackgroundResource(R.drawable.blue_stroke);
    }

    public final void showAt(float x, float y, float width, float height, float rotation) {
        setVisibility(VISIBLE);
        Log.e("MediaStrokeView", "show: x->" + x + " y->" + y

            + " w->" + width + " h->" + height
        );
        setX(x);
        setY(y);
        setRotation(rotation);
        // Layout params exist only once the view has a parent; without them only the position and
        // rotation change, and the cast assumes FrameLayout params.
        FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        if (null != params) {

            Log.e("MediaStrokeView", " w->" + width + " h->" + height);
            // Float sizes are truncated, so a width of 120.9 becomes 120px.
            params.width = (int) width;
            params.height = (int) height;
            requestLayout();
        }
    }

    public final void hide() {
        // GONE rather than INVISIBLE means the hidden outline takes no layout space.
        setVisibility(GONE);
    }

}
