/*
 * Declares the contract for a node in the render tree. It covers transform getters and setters,
 * visibility, selection and touch flags, parent links, cache handling (renderToCache,
 * getRenderCache, the invalidation pair) and GL resource release. In RenderNode, setters skip
 * unchanged values and push staleness up the parent chain.
 */
package app.render2;

import app.gl2.RenderTarget;
import render.RenderContext;

public interface Renderable {
    float getSkewX();
    void setPivot(float pivotX, float pivotY);
    void setPosition(float x, float y);
    float getWidth();
    void setSize(float width, float height);
    boolean isPendingRedraw();
    void release();
    float getX();
    float getRotation();
    boolean isTouchable();
    float getPivotY();
    boolean isCacheValid();
    void setScaleY(float scaleY);
    void detach();
    float getY();
    void setRotation(float rotation);
    void onAttach();
    void setTouchable(boolean touchable);
    void renderToCache();
    void setSelected(boolean selected);
    ParentNode getParent();
    float getHeight();
    void setParent(ParentNode parent);
    boolean isVisible();
    void setVisible(boolean visible);
    void onDetach();
    float getScaleX();
    void setSkewX(float skewX);
    void setSkewY(float skewY);
    void setZOrder(float zOrder);
    /**
     * In RenderNode, invalidate marks only the parent's cache stale, while invalidateCache also
     * marks the implementer's own cache stale.
     */
    void invalidate();
    void setName(String name);
    RenderTarget getRenderCache();

    float getScaleY();
    void setMirrored(boolean mirrored);
    float getPivotX();
    void invalidateCache();
    float getZOrder();
    void onLayout();
    RenderContext getRenderer();

}
