/*
 * Draws a fallback filter and then post-processes it with a chain of attached processing rules.
 * onRender counts the rules whose matches() returns false; with none, the fallback draws straight
 * into the destination. Otherwise the fallback draws into a pooled target, and each pending rule
 * reads the previous target into a new one. The last rule writes into the destination, and every
 * intermediate target goes back to the pool. The layer releases its fallback, rules, decorations
 * and content layer together.
 */
package layer;

import app.clicks.AppUtils;
import app.gl2.BindableSurface;
import app.gl2.RenderTarget;
import app.raltario.RaltaRioValueSupplier;
import app.bramevik.RenderFilter;
import app.render2.RenderNode;
import app.rule.ProcessingRule;
import decoration.Decoration;
import render.FrameBufferPool;
import render.RenderContext;
import util.GlUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public final class ShadowGroupLayer extends RenderNode implements Container {

    /**
     * Rules added through addChild and insertChild; insertChild attaches each before listing it,
     * and removeChild detaches and releases it.
     */
    public final LinkedList effects = new LinkedList();

    public final LinkedList decorations = new LinkedList();

    /**
     * Not assigned by this class, so getContentLayer returns null unless the field is set from
     * outside.
     */
    public RenderFilter contentLayer;
    public RenderFilter fallbackLayer;


    @Override
    public final void onLayout2() {

    }


    public ShadowGroupLayer(RenderContext c_, RenderFilter fallback_) {
        super(c_);
        // A null fallback is rejected up front, since onRender draws through it on every call.
        Objects.requireNonNull(fallback_, "require not null.");

        if (this.fallbackLayer != null) {
            this.fallbackLayer.detach();
            this.fallbackLayer.release();
            this.fallbackLayer = null;
        }
        fallback_.attach(this);
        this.fallbackLayer = fallback_;

        this.invalidateCache();
    }


    /**
     * Flips the drawing vertically: the flag reaches the fallback's drawFrame as its flipY.
     */
    public final void setKeepAspect(boolean flipY) {
        setSelected(flipY);
    }


    @Override
    public final RenderFilter getFallbackLayer() {
        return this.fallbackLayer;
    }


    @Override
    public final List<Decoration> getChildren() {
        return this.decorations;
    }


    @Override
    public final RenderFilter getContentLayer() {
        return this.contentLayer;
    }


    @Override
    public final void release() {
        // Releases the owned parts in order: fallback, each rule, each decoration, the content
        // layer if present, then the base node.
        if (this.fallbackLayer != null) {
            this.fallbackLayer.release();
        }
        for (Iterator iter = this.effects.iterator(); iter.hasNext(); ) {
            ProcessingRule e_ = (ProcessingRule) iter.next();
            e_.release();
        }
        for (Iterator iter = this.decorations.iterator(); iter.hasNext(); ) {
            Decoration d_ = (Decoration) iter.next();
            d_.release();
        }
        if (this.contentLayer != null) {
            this.contentLayer.release();
        }

        super.release();
    }


    @Override
    public final void onRender(RenderContext c_, BindableSurface dst_) {
        AppUtils.checkCondition(null, new RaltaRioValueSupplier(this, 1));


        int width = dst_.getWidth();
        int height = dst_.getHeight();

        int matchCount = 0;
        for (Iterator iter = this.effects.iterator(); iter.hasNext(); ) {
            ProcessingRule e_ = (ProcessingRule) iter.next();
            Objects.requireNonNull(e_);
            boolean matchesB_ = e_.matches();
            if (matchesB_ == false) {
                matchCount++;
            }
        }


        // With no pending rule, no pooled target is needed and the context is never cast to
        // FrameBufferPool.
        if (matchCount == 0) {
            this.fallbackLayer.drawFrame(dst_, mirrored, selected, alpha);
            return;
        }


        String name_ = GlUtils.buildLabel(new StringBuilder(), this.name, " onRender srcETarget");
        // The context must be a FrameBufferPool on this path; the target takes dst_'s size.
        RenderTarget srcTarget_ = ((FrameBufferPool) c_).acquire(width, height, name_);


        this.fallbackLayer.drawFrame(srcTarget_, mirrored, selected, alpha);

        FrameBufferPool p_ = (FrameBufferPool) c_;

        // each pending effect reads the previous target; the last one writes into dst_
        int skipCount = 0;
        for (int idx_ = 0, size_ = this.effects.size(); idx_ < size_; idx_++) {
            // Worked case: two pending rules among three. The first draws srcTarget_ into a fresh
            // target, recycles srcTarget_ and raises skipCount to 1. The next pending rule finds
            // skipCount equal to matchCount - 1, so it draws into dst_, recycles its input and
            // returns.
            if (skipCount >= matchCount) return;

            ProcessingRule e_ = (ProcessingRule) this.effects.get(idx_);
            Objects.requireNonNull(e_);
            boolean matchesB_ = e_.matches();
            if (matchesB_ == false) {
                if (skipCount == matchCount - 1) {
                    // last one
                    e_.apply(p_, dst_, srcTarget_.getColorAttachment());

                    ((FrameBufferPool) c_).recycle(srcTarget_);

                    return;
                } else {// not last one

                    String targetName_ = GlUtils.buildLabel(new StringBuilder(), this.name, " onRender oeTarget");
                    RenderTarget oTarget_ = ((FrameBufferPool) c_).acquire(width, height, targetName_);

                    e_.apply(p_, oTarget_, srcTarget_.getColorAttachment());

                    ((FrameBufferPool) c_).recycle(srcTarget_);


                    srcTarget_ = oTarget_;


                }

                skipCount++;

            }
        }

    }


    @Override
    public final void addChild(ProcessingRule e_) {
        // Appends after the existing rules through insertChild, so attachment and cache
        // invalidation follow one path.
        this.insertChild(this.effects.size(), e_);
    }

    @Override
    public final void removeChild(ProcessingRule e_) {
        // A removed rule is released as well, not only unlinked from this layer.
        e_.detach();
        e_.release();
        this.effects.remove(e_);
        this.invalidateCache();
    }

    public final void insertChild(int index, ProcessingRule e_) {
        // If attach throws, effects is left unchanged.
        e_.attach(this);
        this.effects.add(index, e_);
        this.invalidateCache();
    }

}
