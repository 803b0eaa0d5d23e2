/*
 * Renders a block of styled text into an OpenGL target. drawFrame draws the text with Canvas onto
 * a Surface backed by a SurfaceTexture, latches that image into an external OES texture, and draws
 * it through the guard filter with flips and opacity. The setters change style state, drop the
 * cached StaticLayout when the layout depends on the value, and ask the owning Renderable to
 * invalidate its cache. setText also builds a linear gradient shader on textPaint when
 * gradientAngle is zero or more. The layout is built lazily in drawFrame and scaled to fit the
 * target.
 */
package app.bramevik;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import java.util.Objects;

import gl.GlUtil;
import app.gl.filter2.ExternalOesFilter;
import app.gl2.BindableSurface;
import app.gl2.Texture;
import app.gl2.GLMatrix;
import app.render2.Renderable;
import app.speed.update.DisplayUtils;
import gammamath.Strings;

public final class TextEffect extends SurfaceFilter {
    public String text = "Test";
    public final TextPaint textPaint;
    /**
     * Cached layout; null means drawFrame rebuilds it. Each shown setter for a value that
     * buildLayout takes resets it, while setTextColor does not, because color is applied to
     * textPaint at draw time.
     */
    public StaticLayout layout;
    public float textSize;
    public int textColor = Color.WHITE;
    public float shadowRadius;
    public Typeface typeface;
    /**
     * Start and end colors of the gradient, used with gradientPositions as fractions along the
     * gradient line.
     */
    public final int[] gradientColors = new int[2];
    public final float[] gradientPositions = new float[2];
    /**
     * Angle in degrees; a negative value turns the gradient off, and drawFrame then clears the
     * shader on textPaint.
     */
    public float gradientAngle = -1;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    public float lineSpacingMultiplier = 1.0f;
    public float lineSpacingExtra = 0;
    /**
     * Passed to StaticLayout as includePad, and in drawFrame it also narrows the drawing box to
     * 70% of the canvas width.
     */
    public boolean autoWrap = true;
    public float letterSpacing = 0;
    public float strokeWidth = 0;
    public Paint.Style paintStyle = Paint.Style.FILL;

    /**
     * The gradient shader is rebuilt only here and only when the text differs, so changing the
     * angle, colors or positions alone leaves the old shader on textPaint.
     */
    public final void setText(String text) {
        // Null is stored as empty text, so later layout building never sees null.
        if (text == null) text = "";
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            layout = null;

            if (!(gradientAngle < 0)) {
                TextPaint tmpPaint = textPaint;
                // Measured with width Integer.MAX_VALUE, so lines break only at explicit line
                // breaks; the gradient end points are then placed against the widest line and the
                // full height.
                StaticLayout tmpLayout = buildLayout(text, tmpPaint, Integer.MAX_VALUE, alignment, lineSpacingMultiplier, lineSpacingExtra, autoWrap, tmpPaint.getTextSize(), typeface, letterSpacing, strokeWidth, paintStyle);
                float textWidth = DisplayUtils.getMaxLineWidth(tmpLayout);
                float textHeight = tmpLayout.getHeight();
                float centerX = textWidth / 2;
                float centerY = textHeight / 2;
                float tanValue = (float) Math.tan(Math.toRadians(gradientAngle));

                // end points where the line through the center at the gradient angle leaves the text bounds
                float startX, endX, startY, endY;

                // Compares the slope with the box's height-to-width ratio. A steeper line leaves
                // through the top and bottom edges, otherwise through the left and right edges.
                // For a 200x50 box the ratio is 0.25, and 45 degrees gives tan 1 > 0.25, so this
                // branch runs.
                if (Math.abs(tanValue) > textHeight / textWidth) {
                    // Angles above 180 put the start on the bottom edge and the end on the top
                    // edge.
                    boolean isBottomToTop = gradientAngle > 180;
                    float startOffset = isBottomToTop ? textHeight : 0;
                    float endOffset = isBottomToTop ? 0 : textHeight;
                    float startIntercept = startOffset - centerY;
                    float endIntercept = endOffset - centerY;

                    // Solves y - centerY = tan * (x - centerX) for x at each edge. For the 200x50
                    // box at 45 degrees: start y 0 gives x = -25 + 100 = 75, and end y 50 gives x
                    // = 125.
                    startX = startIntercept / tanValue + centerX;
                    endX = endIntercept / tanValue + centerX;

                    startY = startOffset;
                    endY = endOffset;
                } else {
                    // Angles strictly between 90 and 270 run from the right edge to the left edge.
                    boolean isRightToLeft = gradientAngle > 90 && gradientAngle < 270;
                    float startOffset = isRightToLeft ? textWidth : 0;
                    float endOffset = isRightToLeft ? 0 : textWidth;

                    startX = startOffset;
                    endX = endOffset;

                    startY = Strings.projectAxis(startX, centerX, tanValue, centerY);
                    endY = Strings.projectAxis(endX, centerX, tanValue, centerY);
                }

                float adjustedStartPos = gradientPositions[0];
                float adjustedEndPos = gradientPositions[1];
                final float offset = 0.001f;

                // Equal stops are pulled apart by 0.001 so the two gradient points never coincide.
                // Both at 0 moves the end to 0.001, and both at 0.5 moves the start to 0.499.
                if (adjustedStartPos == adjustedEndPos) {
                    if (adjustedStartPos < offset) {
                        adjustedEndPos += offset;
                    } else {
                        adjustedStartPos -= offset;
                    }
                }

                // Each point interpolates between the edge points as start + p * (end - start).
                // For startX 75 and endX 125, positions 0.25 and 0.75 give x 87.5 and 112.5. CLAMP
                // extends the end colors beyond the stops.
                Shader shader = new LinearGradient(adjustedStartPos * endX + (1 - adjustedStartPos) * startX, adjustedStartPos * endY + (1 - adjustedStartPos) * startY, adjustedEndPos * endX + (1 - adjustedEndPos) * startX, adjustedEndPos * endY + (1 - adjustedEndPos) * startY, gradientColors[0], gradientColors[1], Shader.TileMode.CLAMP);
                tmpPaint.setShader(shader);
            }

            final Renderable _owner = owner;
            if (_owner != null) {
                _owner.invalidateCache();
            }
        }
    }

    /**
     * The layout is kept, since drawFrame sets this color on textPaint before every draw.
     */
    public final void setTextColor(int color) {
        if (this.textColor != color) {
            this.textColor = color;
            Renderable _owner = owner;
            if (_owner != null)
                _owner.invalidateCache();
        }
    }

    public final void setTextSize(float textSize) {
        // Values within 0.000001 of the current size count as unchanged, which avoids a layout
        // rebuild and a cache invalidation.
        if (Math.abs(this.textSize - textSize) < 0.000001f) return;
        this.textSize = textSize;
        // drawFrame reads the size back with textPaint.getTextSize() when it rebuilds the layout.
        textPaint.setTextSize(textSize);
        layout = null;
        final Renderable _owner = owner;
        if (_owner != null) {
            _owner.invalidateCache();
        }
    }

    public final void setTypeface(Typeface typeface) {
        // Objects.equals also handles a null typeface on either side.
        if (!Objects.equals(this.typeface, typeface)) {
            this.typeface = typeface;
            layout = null;
            Renderable _owner = owner;
            if (_owner != null) {
                _owner.invalidateCache();
            }
        }
    }

    public final void setLetterSpacing(float letterSpacing) {
        if (Math.abs(this.letterSpacing - letterSpacing) < 0.000001f) return;
        this.letterSpacing = letterSpacing;
        layout = null;
        Renderable _owner = owner;
        if (_owner != null) {
            _owner.invalidateCache();
        }
    }

    public final void setLineSpacingExtra(float lineSpacingExtra) {
        if (Math.abs(this.lineSpacingExtra - lineSpacingExtra) < 0.000001f) return;
        this.lineSpacingExtra = lineSpacingExtra;
        layout = null;
        Renderable _owner = owner;
        if (_owner != null) {
            _owner.invalidateCache();
        }
    }

    public final void setAlignment(Layout.Alignment alignment) {
        if (this.alignment == alignment) return;
        this.alignment = alignment;
        layout = null;
        Renderable _owner = owner;
        if (_owner != null) {
            _owner.invalidateCache();
        }
    }

    public final void setPaintStyle(Paint.Style paintStyle) {
        if (this.paintStyle == paintStyle) return;
        this.paintStyle = paintStyle;
        layout = null;
        Renderable _owner = owner;
        if (_owner != null) {
            _owner.invalidateCache();
        }
    }

    public final TextPaint strokePaint;

    /**
     * Field initializers run before this body, even strokeColor's, which appears later in the
     * class, so strokePaint starts with color 0.
     */
    public TextEffect() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(typeface = Typeface.DEFAULT);
        // textSize starts as the paint's default size, so setTextSize with that value does
        // nothing.
        textSize = textPaint.getTextSize();

        strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeWidth(10);
    }

    /**
     * Writes stroke width, style, size, typeface and letter spacing onto the given paint before
     * building, so the paint keeps these values afterwards; the layout covers the whole text.
     */
    public static StaticLayout buildLayout(String text, TextPaint textPaint, int advanceWidth, Layout.Alignment alignment, float spacingMult, float spacingAdded, boolean includePad, final float textSize, final Typeface typeface, float letterSpacing, float strokeWidth, Paint.Style paintStyle) {
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setStyle(paintStyle);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
        textPaint.setLetterSpacing(letterSpacing);

        return new StaticLayout(text, 0, text.length(), textPaint, advanceWidth, alignment, spacingMult, spacingAdded, includePad);
    }

    public int strokeColor = 0;

    /**
     * getTextBounds gives bounds relative to the baseline and left origin; adding the line's
     * baseline and left edge moves them into layout coordinates.
     */
    public static void getLineBounds(StaticLayout layout, int line, Rect bounds) {
        final int lineStart = layout.getLineStart(line);
        final int lineEnd = layout.getLineEnd(line);

        final CharSequence text = layout.getText().subSequence(lineStart, lineEnd);
        if (text instanceof String) {
            final TextPaint paint = layout.getPaint();
            paint.getTextBounds((String) text, 0, text.length(), bounds);
        }
        final int baseLine = layout.getLineBaseline(line);

        bounds.top += baseLine;
        bounds.bottom += baseLine;

        final float offsetX = layout.getLineLeft(line);
        bounds.left += offsetX;
        bounds.right += offsetX;
    }

    /**
     * Reused for every line on every frame to avoid allocation while drawing.
     */
    public final Rect lineRect = new Rect();
    /**
     * Holds the SurfaceTexture transform taken after each updateTexImage.
     */
    public final GLMatrix frameBuffer = new GLMatrix();
    /**
     * Last size applied as the SurfaceTexture buffer size; release sets it to 0 so the next
     * drawFrame applies the size again.
     */
    public int viewWidth;
    public int viewHeight;

    @Override
    public final void release() {
        // The cached layout is also dropped, so the next drawFrame measures the text again.
        releaseSurface();
        guard.release();
        viewWidth = 0;
        viewHeight = 0;
        layout = null;
    }

    @SuppressWarnings("PointlessArithmeticExpression")
    @Override
    public final void drawFrame(BindableSurface bindable, boolean horizontalFlip, boolean verticalFlip, float opacity) {
        // GL resources are created lazily: first the surfaceRenderer texture, then the guard
        // program, then a SurfaceTexture and Surface on that texture id. If either step fails, the
        // surface is released and init is false.
        boolean init = true;
        if (!surfaceRenderer.isValid()) {
            if (surfaceRenderer.init()) {
                if (guard.ensureProgram()) {
                    surfaceTexture = new SurfaceTexture(surfaceRenderer.texId[0]);
                    surface = new Surface(surfaceTexture);
                } else {
                    init = false;
                    releaseSurface();
                }
            } else {
                init = false;
                releaseSurface();
            }

        }

        if (!init) {
            // On failure the target is bound and unbound with texture 0, and the method returns
            // without drawing text.
            bindable.bind2();
            GlUtil.bindTexture(0);
            bindable.unbind();
            Log.e(tag, "onRender: init st res failed.");
            return;
        }

        // The buffer follows the target size, so canvas pixels match the target one to one.
        if (viewWidth != bindable.getWidth() || viewHeight != bindable.getHeight()) {
            viewWidth = bindable.getWidth();
            viewHeight = bindable.getHeight();
            surfaceTexture.setDefaultBufferSize(viewWidth, viewHeight);
        }
        Log.e(tag, " TextSrcEffect " + " onRender: " + this.viewWidth + "  " + this.viewHeight + "  " + this.owner.getWidth() + "  " + this.owner.getHeight());

        // Locks the whole surface. The finally block posts the canvas even if drawing throws, then
        // latches the new image into the texture.
        final Canvas canvas = surface.lockCanvas(null);
        try {
            // Clearing to transparent removes the previous frame's text.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            final TextPaint textPaint = this.textPaint;
            textPaint.setColor(textColor);
            // A gradient shader set by setText stays on the paint unless the angle is negative.
            if (gradientAngle < 0) textPaint.setShader(null);
            // The shadow has zero offset and uses the text color, so it shows as a glow.
            textPaint.setShadowLayer(this.shadowRadius, 0, 0, textColor);

            final TextPaint strokePaint = this.strokePaint;
            strokePaint.setColor(strokeColor);

            // With autoWrap on, a 1000 px wide canvas gives a 700 px box.
            final int width = (int) (canvas.getWidth() * (this.autoWrap ? 0.7: 1f));
            float maxLineWidth;
            // Two passes: an unbounded layout finds the widest line, then the layout is rebuilt at
            // that width rounded up, so alignment applies within the widest line. For example,
            // 312.4 becomes 313.
            if (this.layout == null) {
                this.layout = buildLayout(text, textPaint, Integer.MAX_VALUE
                        , alignment, this.lineSpacingMultiplier, lineSpacingExtra, autoWrap, textPaint.getTextSize(), typeface, this.letterSpacing, strokeWidth, paintStyle);
                maxLineWidth = DisplayUtils.getMaxLineWidth(layout);
                this.layout = buildLayout(text, textPaint, (int) Math.ceil(maxLineWidth)
                        , alignment, this.lineSpacingMultiplier, lineSpacingExtra,autoWrap, textPaint.getTextSize(), typeface, this.letterSpacing, strokeWidth, paintStyle);
            } else {
                maxLineWidth = DisplayUtils.getMaxLineWidth(layout);
            }

            final float raw = layout.getHeight();
            // Fit by aspect ratio: a layout wider than the box fits the box width, otherwise it
            // fits the canvas height. With box 700, height 500 and layout 313x50, 6.26 > 1.4, so
            // scale is 700 / 313, about 2.24.
            final float layoutRatio = maxLineWidth * 1f / raw;
            final float maxRatio = (width * 1f) / canvas.getHeight();
            final float scale;
            if (layoutRatio > maxRatio) {
                scale = width / maxLineWidth;
            } else {
                scale = (canvas.getHeight() * 1f) / raw;
            }

            // This starting value is used only for alignments other than the three listed cases.
            float drawX1 = canvas.getWidth() - width;
            switch (alignment) {
                case ALIGN_NORMAL:
                    drawX1 = 0;
                    break;
                case ALIGN_CENTER:
                    // For example, a 100x200 layout at scale 2.5 is 250 wide in a 700 box, so it
                    // starts at (700 - 250) / 2 = 225.
                    drawX1 = (width - maxLineWidth * scale) / 2;
                    break;
                case ALIGN_OPPOSITE:
                    drawX1 = width - maxLineWidth * scale;
                    break;
                default:
                    break;
            }

            // The box itself is centered on the canvas, so a 1000 canvas with a 700 box adds 150.
            // drawY centers the scaled height.
            final float drawX = (canvas.getWidth() - width) / 2f + drawX1;
            final float drawY = (canvas.getHeight() - raw * scale) / 2f;

            // Translate first, then scale, so layout coordinates map into the box; both are undone
            // in reverse order after drawing.
            canvas.translate(drawX, drawY);
            canvas.scale(scale, scale);

            final StaticLayout layout = this.layout;
            final int count = layout.getLineCount();
            // Each line gets a filled rectangle in strokePaint behind its glyphs, drawn in the
            // same layout coordinates.
            for (int i = 0; i < count; i++) {
                getLineBounds(layout, i, this.lineRect);
                canvas.drawRect(lineRect, strokePaint);
            }

            layout.draw(canvas);

            final float inv = 1f / scale;
            canvas.scale(inv, inv);

            canvas.translate(-drawX, -drawY);
        } finally {
            surface.unlockCanvasAndPost(canvas);
            // updateTexImage has to follow the post so the texture holds this frame before its
            // transform is read.
            surfaceTexture.updateTexImage();
            frameBuffer.setFromSurfaceTexture(surfaceTexture);
        }

        // The latched texture is drawn with the guard program, whose texture matrix applies the
        // SurfaceTexture transform and whose vertex matrix carries any flips.
        final ExternalOesFilter glOes2 = guard;
        glOes2.ensureProgram();
        glOes2.use();
        final ExternalOesFilter glOes = glOes2;

        glOes.setViewport(0, 0, bindable.getWidth(), bindable.getHeight());

        final GLMatrix texForm = glOes.textureMatrix;
        // Identity followed by multiplyBy makes the texture matrix equal to frameBuffer.
        texForm.identity();
        texForm.multiplyBy(frameBuffer);

        glOes.vertexMatrix.identity();
        if (horizontalFlip)
            glOes.vertexMatrix.flipHorizontal();
        if (verticalFlip)
            glOes.vertexMatrix.flipVertical();

        glOes.opacity = opacity;
        // surfaceRenderer is bound as the sampler named inputImageTexture.
        glOes.bindTexture("inputImageTexture", surfaceRenderer);

        glOes.draw(bindable);
        GLES20.glUseProgram(0);
    }


    /**
     * Ignores the texture, because this effect draws its own text.
     */
    public final void setInputTexture(int texture) {}

    /**
     * Text is drawn at the view size, so the level is ignored.
     */
    @Override
    public final void setLevel(int i) {
    }

    @Override
    public final boolean isOpaque() {
        // The canvas is cleared to transparent around the text, so the result needs blending.
        return false;
    }

    /**
     * Only drawFrame draws this effect. renderTo always throws.
     */
    @Override
    public final void renderTo(BindableSurface surface, Texture source, Texture target) {
        throw new RuntimeException();
    }
}
