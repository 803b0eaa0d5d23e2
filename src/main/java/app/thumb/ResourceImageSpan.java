/*
 * Image span that draws a drawable resource at a fixed width and height, centred vertically on the
 * text line. getSize widens the line's font metrics to fit the drawable, and draw translates the
 * canvas to match; both load a fresh drawable through getDrawable on every call.
 */
package app.thumb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import gammamath.Strings;

public final class ResourceImageSpan extends ImageSpan {
    public Context context;
    public int resourceId;
    public int width;
    public int height;

    public ResourceImageSpan(Context context, int resourceId, int width, int height) {
        super(context, resourceId);
        this.context = context;
        this.resourceId = resourceId;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end,
                           float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // center the drawable vertically on the text line
        int transY = y + fm.descent - (fm.descent - fm.ascent) / 2 - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public final Drawable getDrawable() {
        Drawable drawable = null;
        try {
            drawable = this.context.getDrawable(resourceId);
            // These bounds set the drawn size and, through getSize, the span width.
            drawable.setBounds(0, 0, width, height);
        } catch (Exception e) {
            // On failure the drawable stays null and is returned as null.
            Strings.appendAndLog(Strings.builderOf("Unable to find resource: "), this.resourceId, "ImageSpan");
        }
        return drawable;
    }

    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end,
                             Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            // Font centre relative to the baseline: ascent -20 and descent 5 give -20 + 12 = -8.
            int centerY = fmPaint.ascent + fontHeight / 2;

            // keep the original top/bottom padding around the shifted ascent/descent
            int topGap = fm.ascent - fm.top;
            // Each gap is read before the field it depends on is overwritten; moving a read below
            // its write would lose the original padding.
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent - topGap;
            int bottomGap = fm.bottom - fm.descent;
            // With a 30 px image and centre -8, ascent becomes -23 and bottom 7.
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom - bottomGap;
        }
        // Width equals the width passed to the constructor.
        return rect.right;
    }
}
