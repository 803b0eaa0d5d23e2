/*
 * Groups renderables and adds a processing step after drawing. The rules in children2 post-process
 * a single blended child, and in renderChild a Container child's own decorations post-process that
 * child. In both paths the rules or decorations whose matches() returns false are counted, and the
 * content is drawn into a target taken from the context used as a FrameBufferPool. Each pending
 * step then reads the previous target into a new one, and the last step writes into the
 * destination. Every intermediate target is recycled once the next step has read it.
 */
package layer;

import app.gl2.BindableSurface;
import app.gl2.RenderTarget;
import app.gl2.Texture;
import app.bramevik.RenderFilter;
import app.render2.ChildGroup;
import app.render2.Renderable;
import app.rule.ProcessingRule;
import decoration.Decoration;
import render.FrameBufferPool;
import render.RenderContext;
import util.GlUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class GroupLayer extends ChildGroup implements Container {

    /**
     * Processing rules owned by this group; insertChild attaches each before it is listed, and
     * removeChild detaches and releases it.
     */
    public final LinkedList children2 = new LinkedList();


    public GroupLayer(RenderContext c_) {
        super(c_);
    }

    /**
     * Returns null, so a GroupLayer nested as the first child of another group always takes the
     * plain blend path in blendTextures.
     */
    @Override
    public final RenderFilter getContentLayer() {
        return null;
    }

    @Override
    public final RenderFilter getFallbackLayer() {
        return null;
    }


    @Override
    public final void onLayout2() {

    }


    @Override
    public final void release() {
        // Releases each attached rule before the base release runs.
        for (Iterator iter = this.children2.iterator(); iter.hasNext(); ) {
            ProcessingRule e_ = (ProcessingRule) iter.next();
            e_.release();
        }
        super.release();
    }


    @Override
    public final void blendTextures(RenderContext c_, BindableSurface dst_, Texture first_, Texture second_, int firstIdx_, int lastIdx_) {

        Renderable firstChild = this.getChildAt(firstIdx_);

        int width = dst_.getWidth();
        int height = dst_.getHeight();


        // A rule counts as pending when matches() returns false; only pending rules are applied
        // below.
        int matchCount_ = 0;
        for (Iterator iter = this.children2.iterator(); iter.hasNext(); ) {
            ProcessingRule e_ = (ProcessingRule) iter.next();
            Objects.requireNonNull(e_);
            boolean matchesB_ = e_.matches();
            if (matchesB_ == false) {
                matchCount_++;
            }
        }


        BindableSurface src_;

        // a single child with pending effects is merged into an intermediate target first
        if (firstIdx_ == lastIdx_ && matchCount_ > 0) {
            String name_ = GlUtils.buildLabel(new StringBuilder(), this.name, " onMergeRender mergeRenderTarget");
            // The context must be a FrameBufferPool on this path; the target is sized like dst_.
            RenderTarget midRt_ = ((FrameBufferPool) c_).acquire(width, height, name_);
            src_ = midRt_;

        } else {
            // When the range covers several children, or no rule is pending, drawing goes straight
            // into dst_ and the rules are not applied.
            src_ = dst_;
        }


        if (firstChild instanceof Container) {

            RenderFilter contentLayer_ = ((Container) firstChild).getContentLayer();

            if (contentLayer_ != null) {
                // A content layer that waits strictly or can already render goes through the
                // normal blend; otherwise it draws its own output into src_ from the two textures.
                if (contentLayer_.strictWait || contentLayer_.canRender()) {

                    super.blendTextures(c_, src_, first_, second_, firstIdx_, lastIdx_);

                } else {
                    contentLayer_.renderTo(src_, first_, second_);
                }

            } else {
                super.blendTextures(c_, src_, first_, second_, firstIdx_, lastIdx_);
            }

        } else {
            super.blendTextures(c_, src_, first_, second_, firstIdx_, lastIdx_);
        }


        // Worked case: matches() gives false, true, false, so matchCount_ is 2. The first rule
        // draws src_ into a new target and src_ is recycled. The second rule is skipped. The third
        // runs with skipCount 1, draws that target into dst_, recycles it and returns.
        if (firstIdx_ == lastIdx_ && matchCount_ > 0) {
            RenderTarget srcTarget_ = (RenderTarget) src_;

            FrameBufferPool p_ = (FrameBufferPool) c_;
            int skipCount = 0;
            for (int idx_ = 0, size_ = this.children2.size(); idx_ < size_; idx_++) {
                if (skipCount >= matchCount_) return;

                ProcessingRule e_ = (ProcessingRule) this.children2.get(idx_);
                Objects.requireNonNull(e_);
                boolean matchesB_ = e_.matches();
                if (matchesB_ == false) {
                    if (skipCount == matchCount_ - 1) {
                        // last one
                        e_.apply(c_, dst_, srcTarget_.getColorAttachment());

                        p_.recycle(srcTarget_);

                        return;
                    } else {// not last one

                        String targetName_ = this.name + " onMergeRender " + idx_;
                        RenderTarget oTarget_ = p_.acquire(width, height, targetName_);

                        e_.apply(p_, oTarget_, srcTarget_.getColorAttachment());

                        ((FrameBufferPool) c_).recycle(srcTarget_);


                        srcTarget_ = oTarget_;


                    }

                    skipCount++;

                }
            }
        }

    }


    @Override
    public final void renderChild(RenderContext p_, BindableSurface dst_, int idx_) {
        int width = dst_.getWidth();
        int height = dst_.getHeight();

        Renderable child_ = this.getChildAt(idx_);

        if (child_ instanceof Container == false) {
            super.renderChild(p_, dst_, idx_);
            return;
        }

        ((Container) child_).onLayout2();

        List<Decoration> children_ = ((Container) child_).getChildren();


        // Counts the child's pending decorations, not this group's rules.
        int matchCount_ = 0;
        for (int i = 0, size = children_.size(); i < size; i++) {
            Decoration e_ = children_.get(i);
            boolean matchesB_ = e_.matches();
            if (matchesB_ == false) {
                matchCount_++;
            }
        }


        RenderTarget srcTarget_ = null;

        if (matchCount_ > 0) {
            String name_ = logTag + this.name + "_renderChildAtScreen000 " + idx_ + " " + 0;
            srcTarget_ = ((FrameBufferPool) p_).acquire(width, height, name_);
            super.renderChild(p_, srcTarget_, idx_);
        } else {
            super.renderChild(p_, dst_, idx_);
        }


        if (matchCount_ > 0) {
            int skipCount = 0;
            for (int idx11_ = 0, size_ = children_.size(); idx11_ < size_; idx11_++) {
                Decoration e_ = children_.get(idx11_);
                boolean need_ = e_.matches() == false;
                if (need_ == false) continue;

                // skipCount is raised before the test. With one pending decoration it reaches 1
                // and fails skipCount < 1, so that decoration writes straight from the first
                // target into dst_.
                skipCount += 1;
                if (skipCount < matchCount_) {
                    // non-last one
                    String targetName_ = logTag + this.name + "_renderChildAtScreen111 " + idx_ + " " + idx11_;
                    RenderTarget oTarget_ = ((FrameBufferPool) p_).acquire(width, height, targetName_);

                    e_.apply(p_, oTarget_, srcTarget_.getColorAttachment());


                    ((FrameBufferPool) p_).recycle(srcTarget_);

                    srcTarget_ = oTarget_;

                } else {
                    // last one, target is dst_

                    e_.apply(p_, dst_, srcTarget_.getColorAttachment());

                    ((FrameBufferPool) p_).recycle(srcTarget_);

                    return;
                }
            }
        }

    }


    @Override
    public final void addChild(ProcessingRule t) {
        this.insertChild(this.children2.size(), t);
    }


    @Override
    public final void removeChild(ProcessingRule child_) {
        child_.detach();
        child_.release();

        this.children2.remove(child_);
        this.invalidateCache();
    }


    public final void insertChild(int index, ProcessingRule t) {
        // If attach throws, the rule is never added to the list.
        t.attach(this);
        this.children2.add(index, t);
        this.invalidateCache();
    }


    /**
     * Returned by getChildren; addChild and insertChild fill children2, not this list.
     */
    public final LinkedList decorations = new LinkedList();

    @Override
    public final List<Decoration> getChildren() {
        return this.decorations;
    }

}
