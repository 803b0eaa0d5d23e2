/*
 * Draws a text clip into a pooled framebuffer and exposes that buffer's texture. Binding and
 * refreshing are posted to the player as TextHolderTask or other runnables. These create a
 * TextLayer, style it from the TextClipResBean through applyTextStyle, obtain a buffer sized to
 * the holder and render into it. Release detaches the layer and buffer and posts them to the
 * player. The synchronous variants take a permit from the caller's semaphore before posting and
 * pass the semaphore along with the task.
 */
package app.clip.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;

import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.bean.res.TextClipResBean;

import app.thumb.TextLayoutOptions;
import app.thumb.FontCache;
import app.bramevik.TextEffect;
import app.holder.BaseTextureHolder;
import app.gl2.RenderTarget;
import render.FrameBufferPool;
import render.RenderContext;
import app.timeline.callback.HandlerHost;
import gl.GlUtil;
import config.ResourcePathResolver;
import geometry.GeometryUtil;
import app.tasks.DispatchRunnable;
import layer.TextLayer;
import layer.Container;
import app.render2.RenderNode;
import app.speed.DeferredTask;
import task.SyncTaskRunnable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;

public final class TextResHolder extends BaseTextureHolder {

    public static final int TEXT_DEFAULT = 0;
    /**
     * Held weakly; releaseRes clears it, after which every posting method only logs.
     */
    public final WeakReference<HandlerHost> playerRef;
    public TextLayer textLayer;
    public RenderTarget frameBuffer;

    public TextResHolder(HandlerHost player, ClipResBean model) {
        super(model);
        playerRef = new WeakReference<>(player);
        // Text has no source length, so the source duration is unbounded and the local range runs
        // from 0 to endTime - startTime. For example, a clip from 3,000,000 to 8,000,000 gets 0 to
        // 5,000,000.
        clipBean.resInfo.srcDuration = Long.MAX_VALUE;
        clipBean.resInfo.setLocalStartTime(0L);
        clipBean.resInfo.setLocalEndTime(this.endTime - this.startTime);
    }

    @Override
    public final int queryTextureId() {
        if (frameBuffer != null && frameBuffer.getColorAttachment() != null) {
            return frameBuffer.getColorAttachment().id();
        }
        return -1;
    }

    @Override
    public final void prepare(Semaphore sync) {
        // A null semaphore posts an asynchronous render. Otherwise a permit is taken first, and an
        // interrupted wait returns without posting anything.
        if (sync == null) {
            HandlerHost player = playerRef.get();
            if (player == null) {
                Log.e("TextHolder", "doRenderOnTime: Player is null");
                return;
            }
            player.post(101, new DispatchRunnable(this, null, 27));
        } else {
            HandlerHost player = playerRef.get();
            if (player == null) {
                Log.e("TextHolder", "doRenderOnTime: Player is null");
                return;
            }
            try {
                sync.acquire();
            } catch (InterruptedException e) {
                Log.e("TextHolder", "doRenderOnTime: ", e);
                return;
            }
            player.post(101, new SyncTaskRunnable(this, null, sync, 18));
        }
    }

    public final void acquireFrameBuffer(RenderContext context) {
        // Each call obtains a fresh buffer of the holder's width and height, tagged "FB_" plus the
        // resource ID, and replaces the field.
        frameBuffer = ((FrameBufferPool) context).obtain(getWidth(), getHeight(), "FB_" + clipBean.getResID());
        frameBuffer.bind();
        GlUtil.trace(TEXT_DEFAULT);
        if ("资源_02".equals(clipBean.getResID())) {
            Log.e("TextHolder", "acquireFrameBuffer: ");
        }
        frameBuffer.unbind();
    }

    public final void applyTextStyle(TextClipResBean p) {
        // Must run after textLayer is set, since every step below writes to it; a null bean
        // changes nothing.
        if (p == null)
            return;

        textLayer.setText(p.getText());

        // An empty font name selects the default typeface. Otherwise the shared FontCache is tried
        // first, and a font loaded from the resolved path is cached by name. A failed load leaves
        // the font null and uncached, so the next call tries the file again.
        if (TextUtils.isEmpty(p.getFontFileName())) {
            textLayer.setTypeface(Typeface.DEFAULT);
        } else {
            FontCache cache = FontCache.instance;
            String fontFileName = p.getFontFileName();
            Typeface font = (Typeface) cache.typefaceCache.get(fontFileName);
            if (font == null) {
                try {
                    font = Typeface.createFromFile(new File(ResourcePathResolver.getFontPath(fontFileName)));
                } catch (Exception e) {
                    e.printStackTrace();
                    font = null;
                }
                if (font != null) {
                    cache.typefaceCache.put(fontFileName, font);
                }
            }
            textLayer.setTypeface(font);
        }

        // Only indices 0 to 2 of the gravity list are accepted. An unknown alignment string, or
        // one found later in the list, falls back to entry 1 of the alignments list.
        int alignIndex = TextLayoutOptions.gravities.indexOf(p.getTextAlignment());
        Layout.Alignment align;
        if (alignIndex != -1 && alignIndex < 3) {
            align = TextLayoutOptions.alignments.get(alignIndex);
        } else {
            align = TextLayoutOptions.alignments.get(1);
        }
        textLayer.textEffect.setAlignment(align);
        textLayer.strokeEffect.setAlignment(align);
        textLayer.shadowEffect.setAlignment(align);
        textLayer.bgEffect.setAlignment(align);

        // A font size of zero keeps the effects' current size.
        if (p.getFontSize() != 0.0F) {
            float fontSize = p.getFontSize();
            textLayer.textEffect.setTextSize(fontSize);
            textLayer.strokeEffect.setTextSize(fontSize);
            textLayer.shadowEffect.setTextSize(fontSize);
            textLayer.bgEffect.setTextSize(fontSize);
        }

        float kern = p.getKern();
        textLayer.textEffect.setLetterSpacing(kern);
        textLayer.strokeEffect.setLetterSpacing(kern);
        textLayer.shadowEffect.setLetterSpacing(kern);
        textLayer.bgEffect.setLetterSpacing(kern);

        float leading = p.getLeading();
        textLayer.textEffect.setLineSpacingExtra(leading);
        textLayer.strokeEffect.setLineSpacingExtra(leading);
        textLayer.shadowEffect.setLineSpacingExtra(leading);
        textLayer.bgEffect.setLineSpacingExtra(leading);

        if (!TextUtils.isEmpty(p.getTextColor())) {
            int parseColor = Color.parseColor("#" + p.getTextColor());
            textLayer.textEffect.setTextColor(parseColor);
        }

        if (!TextUtils.isEmpty(p.getStrokeColor())) {
            int parseColor = Color.parseColor("#" + p.getStrokeColor());
            // Rebuilds the color from its RGB bits and its own alpha scaled by 1.0, so the parsed
            // value is used as is.
            textLayer.strokeEffect.setTextColor(parseColor & 0xffffff | (int) (Color.alpha(parseColor) * 1.0F) << 24);
        }

        float strokeWidth = p.getStrokeWidth();
        TextEffect strokeEffect = textLayer.strokeEffect;
        // Stroke width, shadow radius and the shadow vector below are written only when they
        // differ by at least 1e-6, so reapplying the same style leaves the owner's cache valid. A
        // stroke change also clears the effect's layout.
        if (!(Math.abs(strokeEffect.strokeWidth - strokeWidth) < 1e-06F)) {
            strokeEffect.strokeWidth = strokeWidth;
            strokeEffect.layout = null;
            Container parent = strokeEffect.owner;
            if (parent != null) {
                parent.invalidateCache();
            }
        }

        if (!TextUtils.isEmpty(p.getShadowColor())) {
            int parseColor = Color.parseColor("#" + p.getShadowColor());
            float shadowOpacity = p.getShadowOpacity();
            // The shadow's alpha is the color's alpha times shadowOpacity; for example, color
            // 80FF0000 with opacity 0.5 gives 128 * 0.5 = 64, so 0x40FF0000.
            textLayer.shadowEffect.setTextColor(parseColor & 0xffffff | (int) (Color.alpha(parseColor) * shadowOpacity) << 24);
        }

        float shadowRadius = p.getShadowRadius();
        TextEffect shadowEffect = textLayer.shadowEffect;
        if (!(Math.abs(shadowEffect.shadowRadius - shadowRadius) < 1e-06F)) {
            shadowEffect.shadowRadius = shadowRadius;
            Container parent = shadowEffect.owner;
            if (parent != null) {
                parent.invalidateCache();
            }
        }

        float shadowOffset = p.getShadowOffset();
        float shadowAngle = p.getShadowAngle();
        if (!(Math.abs(textLayer.shadowOffset - shadowOffset) < 1e-06F)
                || !(Math.abs(textLayer.shadowAngle - shadowAngle) < 1e-06F)) {
            // grow the layer by the shadow offset and keep the text where it was on screen
            RenderNode textNode = textLayer.textNode;
            float nodeWidth = textNode.width;
            float nodeHeight = textNode.height;
            // The on-screen text center is recorded before any node moves, and the final
            // setPosition subtracts the text node's new local center from it.
            float centerX = textNode.getCenterX() + textLayer.x;
            float centerY = textLayer.textNode.getCenterY() + textLayer.y;
            textLayer.shadowOffset = shadowOffset;
            textLayer.shadowAngle = shadowAngle;
            double radians = Math.toRadians(shadowAngle);
            // For example, offset 10 at angle 0 gives dx 10 and dy 0. A 100 x 50 text node makes
            // the layer 110 x 50, with the shadow node centered at (60, 25) and the text, stroke
            // and background nodes at (50, 25), so text and shadow sit 10 apart.
            double dx = Math.cos(radians) * textLayer.shadowOffset;
            double dy = Math.sin(radians) * textLayer.shadowOffset;
            textLayer.setSize((float) (Math.abs(dx) + nodeWidth), (float) (Math.abs(dy) + nodeHeight));
            float halfWidth = textLayer.width / 2.0F;
            float halfHeight = textLayer.height / 2.0F;
            float textX = (float) (halfWidth - dx / 2.0);
            float textY = (float) (halfHeight - dy / 2.0);
            textLayer.shadowNode.setPositionCentered((float) (halfWidth + dx / 2.0), (float) (halfHeight + dy / 2.0));
            textLayer.textNode.setPositionCentered(textX, textY);
            textLayer.strokeNode.setPositionCentered(textX, textY);
            textLayer.bgNode.setPositionCentered(textX, textY);
            textLayer.setPosition(centerX - textLayer.textNode.getCenterX(), centerY - textLayer.textNode.getCenterY());
        }

        if (!TextUtils.isEmpty(p.getBgColor())) {
            int parseColor = Color.parseColor("#" + p.getBgColor());
            TextEffect bgEffect = textLayer.bgEffect;
            // A background color equal to the current one leaves the cache untouched, and an empty
            // color string leaves the background color as it was.
            if (bgEffect.textColor != parseColor) {
                bgEffect.textColor = parseColor;
                Container parent = bgEffect.owner;
                if (parent != null) {
                    parent.invalidateCache();
                }
            }
        }

        float bgColorOpacity = p.getBgColorOpacity();
        RenderNode bgNode = textLayer.bgNode;
        if (!GeometryUtil.FloatRange.approxEquals(bgColorOpacity, bgNode.alpha)) {
            bgNode.alpha = bgColorOpacity;
            bgNode.invalidate();
        }
    }

    @Override
    public final float[] getVertexData() {
        return new float[0];
    }

    public final void renderOnFrameBuffer(boolean releaseRes) {
        // Needs both the layer and the buffer; the fence is inserted only when releaseRes is true.
        if (textLayer == null || frameBuffer == null) {
            Log.e("TextHolder", "renderOnFrameBuffer: mRes is null");
            return;
        }
        textLayer.render(frameBuffer);
        if (releaseRes) insertFence();
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void releaseRes(Semaphore sync) {
        HandlerHost player = playerRef.get();
        if (player == null) {
            Log.e("TextHolder", "releaseGlRes: Player is null");
        } else {
            // An interrupted wait is logged and the release still proceeds.
            if (sync != null) {
                try {
                    sync.acquire();
                } catch (InterruptedException e) {
                    Log.e("TextHolder", "releaseGlRes: ", e);
                }
            }
            // Layer and buffer are detached and nulled before posting, so queryTextureId returns
            // -1 at once and the posted DeferredTask gets the references.
            TextLayer lWait = this.textLayer;
            this.textLayer = null;
            RenderTarget tWait = this.frameBuffer;
            this.frameBuffer = null;
            player.post(103, new DeferredTask(this, lWait, tWait, player, sync, 3));
        }
        // The player reference is cleared even when it was already gone; in that case the layer
        // and buffer stay in their fields.
        playerRef.clear();
    }

    @Override
    public final void unloadRes() {
        HandlerHost player = playerRef.get();
        if (player == null) {
            Log.e("TextHolder", "releaseGlRes: Player is null");
        } else {
            player.post(103, new app.tasks2.TaskRunnable(this, player, 9));
        }
    }

    @Override
    public final void updateResTime(long localTime, Semaphore sync) {
    }

    @Override
    public final void loadRes() {
        HandlerHost player = playerRef.get();
        if (player == null) {
            Log.e("TextHolder", "TextHolder: Player is null");
            return;
        }
        player.post(102, new DispatchRunnable(this, player, 26));
    }

    @Override
    public final void loadResSyn(Semaphore sync) {
        HandlerHost player = playerRef.get();
        if (player == null) {
            Log.e("TextHolder", "onBindImageRes: Player is null");
            return;
        }
        try {
            // Acquire and post share one try, so an interrupted wait posts nothing. TextHolderTask
            // type 0 releases the permit.
            sync.acquire();
            player.post(102, new TextHolderTask(this, player, sync, 0));
        } catch (InterruptedException e) {
            Log.e("TextHolder", "onBindResFileSyn: ", e);
        }
    }

    @Override
    public final void reloadRes(Semaphore sync) {
    }

    @Override
    public final void resetRes(Semaphore sync) {
        HandlerHost player = playerRef.get();
        if (player == null) {
            Log.e("TextHolder", "onBindImageRes: Player is null");
            return;
        }
        try {
            // Unlike loadResSyn, an interrupted wait still posts the refresh task.
            sync.acquire();
        } catch (InterruptedException e) {
            Log.e("TextHolder", "onBindResFileSyn: ", e);
        }
        player.post(102, new TextHolderTask(this, player, sync, 1));
    }
}
