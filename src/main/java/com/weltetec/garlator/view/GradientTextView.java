/*
 * Draws its text with a diagonal two-colour linear gradient spanning from the top-left to the
 * bottom-right of the view. The default colours are hex strings set in the constructor.
 */
package com.weltetec.garlator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GradientTextView extends AppCompatTextView {
    public String startColor;
    public String endColor;

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.startColor = "#84D2DB";
        this.endColor = "#43A1D4";
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (this.startColor == null || this.endColor == null) {
                return;
            } else {
                // `Color.parseColor` throws on an unparseable string, and the catch below then
                // leaves the paint unchanged.
                int[] colors = new int[]{Color.parseColor(this.startColor), Color.parseColor(this.endColor)};
                float[] positions = new float[]{0.0F, 1.0F};
                LinearGradient linearGradient = new LinearGradient(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight(), colors, positions, Shader.TileMode.CLAMP);
                // The shader is set after `super.onDraw` has already drawn, so it affects the next
                // pass; `invalidate` requests that pass.
                getPaint().setShader(linearGradient);
                invalidate();
                return;
            }
        } catch (Exception e) {
        }

    }


}
