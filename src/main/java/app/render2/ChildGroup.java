/*
 * Holds an ordered list of child renderables and composites the drawable ones into a destination
 * surface. onRender first finds children that are visible and have positive size, refreshing any
 * stale cache. It then takes one of three paths: with none it draws nothing, with one it draws
 * through a pooled framebuffer, and with more it merges them pairwise using the overlay blend
 * filter. renderChild places each child in a framebuffer, and it reuses the transform2 and
 * tempSize scratch fields for every child.
 */
package app.render2;

import android.opengl.GLES20;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import geometry.SizeF;
import geometry.VisibilityArea;
import app.gl.filter2.MotionBlurFilter;
import app.gl2.BindableSurface;
import app.gl2.RenderTarget;
import app.gl2.Texture;
import app.helper.AppHelper;
import app.timeline2.EventDispatcher;
import util.GlUtils;
import gl.GlUtil;
import render.FrameBufferPool;
import render.RenderContext;
import geometry.GeometryUtil;

public class ChildGroup extends RenderNode implements ParentNode {

	/**
	 * List order is draw order: in the merge path a later index is blended over the result of the
	 * earlier ones.
	 */
	public final ArrayList<Renderable> children = new ArrayList<>();

	public final OpacityOverlayFilter blendFilter = new OpacityOverlayFilter();
	public final MotionBlurFilter pool;
	/**
	 * Scratch transform, overwritten for each child by applyNodeTransform and then scaled into
	 * framebuffer pixels.
	 */
	public final VisibilityArea transform2 = new VisibilityArea();
	public final SizeF tempSize = new SizeF();


	public ChildGroup(@NonNull RenderContext renderer) {
		super(renderer);
		this.pool = new MotionBlurFilter();
	}

	/**
	 * Copies the node's size, position and skewX into the transform, calling update after setting
	 * the position and again after setting the skew.
	 */
	public static void applyNodeTransform(VisibilityArea transform, Renderable node) {
		transform.setSize(node.getWidth(), node.getHeight());
		transform.x = node.getX();
		transform.y = node.getY();
		transform.update();

		// 斜切
		transform.skewX = node.getSkewX();
		transform.update();

	}

	@Override
	public void release() {
		// Each child is handed to the fallback consumer before this node's own resources and its
		// blend filter are released.
		final var fallback = EventDispatcher.FALLBACK;
		for (Renderable v : children) {
			fallback.accept(v);
		}
		super.release();
		blendFilter.release();
	}

	@Override
	public final void onRender(@NonNull RenderContext renderer, @NonNull BindableSurface dest) {

		final int nChild = children.size();
		Renderable child;
		int nDrawChild = 0;//需要画childExo数量
		int dslexo = -1;
		int elexo = -1;
		// 1.找出需要画的child index
		for (int i = 0; i < nChild; i++) {
			child = children.get(i);
			// These checks must match the skip test in the merge loop, so that both passes agree
			// on which children count as drawable.
			if (child.isVisible()) {
				if (child.getWidth() > 0 && child.getHeight() > 0) {
					if (!child.isCacheValid()) {
						child.renderToCache();
					}
					nDrawChild++;
					// dslexo ends as the first drawable index and elexo as the last; for example,
					// with [hidden, ok, zero width, ok] the result is nDrawChild 2, dslexo 1,
					// elexo 3.
					if (dslexo == -1) {
						dslexo = i;
					}
					elexo = i;
				}
			}
		}

		// 2.找出需要画的childExo，和如果为0就直接画成背景颜色，1直接画。如果超过以上就合并以上的
		float widthRatio;
		// Scales by the longer side of the destination: a 1920x1080 destination with a group width
		// of 960 gives 1920/960 = 2, and a 1080x1920 destination with a group height of 960 also
		// gives 2.
		if ((1f * dest.getWidth() / dest.getHeight()) > 1) {
			widthRatio = (1f * dest.getWidth()) / width;
		} else {
			widthRatio = (1f * dest.getHeight()) / height;
		}

		// With no drawable child, the destination is only bound and framebuffer 0 restored, so it
		// receives no drawing here.
		if (nDrawChild == 0) {
			dest.bind2();
			GlUtil.bindFramebuffer(0);
			dest.unbind();
		} else if (nDrawChild == 1) {
			// The render context is cast to a pool, so a context that is not a FrameBufferPool
			// throws ClassCastException.
			final FrameBufferPool framebuffers = (FrameBufferPool) renderer;
			final RenderTarget obtain = framebuffers.obtain(dest.getWidth(),
					dest.getHeight(), GlUtils.buildLabel(new StringBuilder(), name, "_not_flip"));
			obtain.bind2();
			GlUtil.bindFramebuffer(0);
			obtain.unbind();

			// finally returns the pooled target even if drawing throws.
			try {

				drawChildInto(framebuffers, obtain, dslexo);

				final Texture colorAttachment = obtain.getColorAttachment();
				// The whole intermediate texture is stretched over the whole destination, pivoting
				// at its centre, with the group's mirrored, selected and alpha applied.
				drawWithParams(dest,
						colorAttachment, 0, 0, colorAttachment.getWidth(), colorAttachment.getHeight(), 0, 0, dest.getWidth(), dest.getHeight(), 0, dest.getWidth() / 2f, dest.getHeight() / 2f, 0, 0, 0, 0, mirrored, selected, alpha, false, 0
				);
			} finally {
				framebuffers.recycle(obtain);
			}

		} else {

			RenderTarget fb1;
			RenderTarget mergeFB;

			Renderable dslexoChild = children.get(dslexo);
			applyNodeTransform(transform2, dslexoChild);

			transform2.scaleTo(widthRatio, widthRatio, 0, 0);

			final int fbWidth = dest.getWidth();
			final int fbHeight = dest.getHeight();
			final FrameBufferPool framebuffers = (FrameBufferPool) renderer;
			RenderTarget fb0 = framebuffers.obtain(fbWidth, fbHeight,
					GlUtils.buildLabel(new StringBuilder(), name, " onRender firstFB "));
			// fb0 starts as the first drawable child and then carries the running merge.
			drawChildInto(framebuffers, fb0, dslexo);

			for (int i = dslexo + 1; i <= elexo; i++) {
				final Renderable childExo = children.get(i);

				// Children between the first and last drawable indices that fail the step-1 test
				// are skipped, so for example indices 1 and 3 are merged without index 2.
				if (!childExo.isVisible() || childExo.getWidth() <= 0 || childExo.getHeight() <= 0) {
					continue;
				}

				applyNodeTransform(transform2, childExo);

				transform2.scaleTo(widthRatio, widthRatio, 0, 0);

				fb1 = framebuffers.obtain(fbWidth, fbHeight,
						name + " onRender " + i);
				// 实时画fb1
				drawChildInto(framebuffers, fb1, i);

				mergeFB = framebuffers.obtain(fbWidth, fbHeight,
						name + " onRender mergeFB " + i);
				// The blend reads fb0 and fb1, so it has to run before both are returned to the
				// pool on the next two lines.
				blendTextures(framebuffers, mergeFB, fb0.getColorAttachment(), fb1.getColorAttachment(), i, elexo);

				framebuffers.recycle(fb0);
				framebuffers.recycle(fb1);
				// Only the merge for the last drawable child is drawn to dest; earlier merges
				// become the base for the next pass.
				if (i == elexo) {
					final Texture colorAttachment = mergeFB.getColorAttachment();
					drawWithParams(dest,
							colorAttachment, 0, 0, colorAttachment.getWidth(), colorAttachment.getHeight(), 0, 0, dest.getWidth(), dest.getHeight(), 0, dest.getWidth() / 2f, dest.getHeight() / 2f, 0, 0, 0, 0, mirrored, selected, alpha, false, 0
					);

					framebuffers.recycle(mergeFB);
				} else {
					fb0 = mergeFB;
				}
			}
		}

	}

	public final void addChild2(@NonNull Renderable child) {
		addChildAt(children.size(), child);
	}

	/**
	 * Valid indices run from 0 to the current size inclusive, so size appends. A child that
	 * already has a parent is rejected rather than moved.
	 */
	public final void addChildAt(int index, @NonNull Renderable child) {
		final int nChild = children.size();
		if (index < 0 || index > nChild) {
			throw new IllegalArgumentException("child->"
					+ child
					+ " index->"
					+ index
					+ " nChild->"
					+ nChild);
		}
		if (child.getParent() != null) {
			throw new IllegalStateException("child parent->" + child.getParent());
		}
		children.add(index, child);
		child.setParent(this);
		invalidate();
	}

	/**
	 * Casts to RenderNode, so other Renderable types throw ClassCastException. The child is moved
	 * to the origin and resized to this group's size before insertion.
	 */
	public final void addChildCentered(int index, @NonNull Renderable child) {
		var _child = (RenderNode) child;
		_child.setPosition(0, 0);
		_child.setSize(this.width, this.height);
		addChildAt(index, child);
	}

	/**
	 * Returns null instead of throwing when the index is out of range.
	 */
	@Nullable
	public final Renderable getChildAt(int index) {
		if (index >= 0 && index < children.size()) {
			return children.get(index);
		}
		return null;
	}

	public final int indexOfChild(@NonNull Renderable child) {
		return children.indexOf(child);
	}

	/**
	 * textureA is the base and textureB is composited over it at full opacity into dest. The
	 * program is unbound afterwards.
	 */
	public void blendTextures(@NonNull RenderContext renderer, BindableSurface dest, Texture textureA, Texture textureB, int i, int elexo) {
		blendFilter.ensureProgram();
		blendFilter.use();

		blendFilter.opacity = 1.0f;
		blendFilter.bindTexture("inputImageTexture", textureA);
		blendFilter.bindTexture("inputImageTexture2", textureB);
		blendFilter.setViewport(0, 0, dest.getWidth(), dest.getHeight());


		blendFilter.draw(dest);

		GLES20.glUseProgram(0);
	}

	/**
	 * Draws child i into fb, scaling from group units to fb pixels by the same longer-side rule
	 * used in onRender.
	 */
	public void renderChild(@NonNull RenderContext renderer, BindableSurface fb, int i) {

		float s;
		float viewport_ratio = 1f * fb.getWidth() / fb.getHeight();
		if (viewport_ratio > 1) {
			s = (1f * fb.getWidth()) / width;
		} else {
			s = (1f * fb.getHeight()) / height;
		}
		final Renderable exo = children.get(i);
		applyNodeTransform(transform2, exo);

		transform2.scaleTo(s, s, 0, 0);

		// The pivot is kept as a fraction of the child's size: a pivot of 50 on a width of 100
		// gives 0.5, so after scaling to width 200 pivotX is 100.
		float px = exo.getPivotX() / exo.getWidth();
		float py = exo.getPivotY() / exo.getHeight();
		var pivotX = transform2.width * px;
		var pivotY = transform2.height * py;
		final var vassetRenderer = this.renderer;
		float midX = transform2.x + pivotX;
		float midY = transform2.y + pivotY;
		exo.onLayout();

		// When scaleY and rotation both compare approximately equal to zero, the cached texture is
		// drawn straight into fb. Otherwise it goes through a temporary buffer.
		if (GeometryUtil.FloatRange.approxEquals(exo.getScaleY(), 0) && GeometryUtil.FloatRange.approxEquals(exo.getRotation(), 0)) {
			final Texture ft4 = exo.getRenderCache().getColorAttachment();
			float scaleY = exo.getScaleY();
			float rotation = exo.getRotation();
			float scaleX = exo.getScaleX();
			float zOrder = exo.getZOrder();
			boolean pendingRedraw = exo.isPendingRedraw();
			exo.onLayout();
			drawWithParams(fb, ft4, (0), (0), (ft4.getWidth()), (ft4.getHeight()), (transform2.x), (transform2.y), (transform2.width), (transform2.height), (transform2.skewX), (midX), (midY), (scaleY), (rotation), (scaleX), (zOrder), (false), (false), (1), pendingRedraw, (0)
			);
		} else {
			// 先画到临时缓冲区中间，再按比例贴回目标
			int ratio = AppHelper.closestSize((int) (transform2.width * 2 * transform2.height * 2));
			GeometryUtil.fitSize(tempSize, ratio, (1.0 * transform2.width) / (transform2.height));
			SizeF propSize = tempSize;
			float finalSW = 1.0f * propSize.width / propSize.height;
			float propMaxMax = GlUtil.getMaxTextureSize(true);
			// Clamps the longer side to the GL maximum texture size while keeping the aspect
			// ratio: 8000x4000 with a limit of 4096 becomes 4096x2048.
			if (propSize.width >= propSize.height) {
				if (propSize.width > propMaxMax) {
					propSize.width = propMaxMax;
					propSize.height = propSize.width / finalSW;
				}
			} else {
				if (propSize.height > propMaxMax) {
					propSize.height = propMaxMax;
					propSize.width = propSize.height * finalSW;
				}
			}
			int TEXTURE_W = (int) propSize.width;
			int TEXTURE_H = (int) propSize.height;

			final FrameBufferPool framebuffers = (FrameBufferPool) vassetRenderer;
			RenderTarget tempFB = framebuffers.obtain(TEXTURE_W, TEXTURE_H,
					GlUtils.buildLabel(new StringBuilder(), name, " doRender3DAndRenderPosAndRenderMotionBlur tempFB"));

			// This reduces to x minus half the width, because the buffer is drawn back at twice
			// the child's size: x 100 and width 200 give left 0 and a drawn width of 400.
			float left = transform2.x - (TEXTURE_W / 4f) * (transform2.width / (TEXTURE_W / 2f));
			float top = transform2.y - (TEXTURE_H / 4f) * (transform2.height / (TEXTURE_H / 2f));

			final var ft = exo.getRenderCache().getColorAttachment();
			var textureWidth = ft.getWidth();
			var textureHeight = ft.getHeight();

			var pivotX1 = tempFB.getWidth() / 2f;
			var pivotY1 = tempFB.getHeight() / 2f;
			// The child fills the central half of the buffer, leaving a quarter-size margin on
			// each side for content that scale or rotation pushes outside its rectangle.
			drawWithParams(tempFB, ft, (0), (0), (textureWidth), (textureHeight), (TEXTURE_W / 4f), (TEXTURE_H / 4f), (TEXTURE_W / 2f), (TEXTURE_H / 2f), (0), (pivotX1), (pivotY1), (exo.getScaleY()), (exo.getRotation()), (exo.getScaleX()), (exo.getZOrder()), (false), (false), (1), exo.isPendingRedraw(), (0)
			);

			final Texture colorAttachment = tempFB.getColorAttachment();
			exo.onLayout();
			// Stretching the whole buffer by width/(W/2) puts its central half exactly on
			// transform2's rectangle, about the same pivot.
			drawWithParams(fb,
					colorAttachment, (0), (0), (TEXTURE_W), (TEXTURE_H), (left), (top), (TEXTURE_W * (transform2.width / (TEXTURE_W / 2f))), (TEXTURE_H * (transform2.height / (TEXTURE_H / 2f))), (transform2.skewX), (midX), (midY), (0), (0), (0), (0), (false), (false), (1), (false), (0)
			);

			framebuffers.recycle(tempFB);
		}
	}

	/**
	 * The index parameter selects the child; onLayout and onDetach are called on it before it is
	 * drawn.
	 */
	public final void drawChildInto(@NonNull RenderContext renderer, BindableSurface fb, int dslexo) {
		final Renderable child = children.get(dslexo);
		child.onLayout();
		child.onDetach();
		renderChild(renderer, fb, dslexo);
	}

	/**
	 * A null child throws. The parent is cleared and the node invalidated only when the child was
	 * actually in the list.
	 */
	public final boolean removeChild(@Nullable Renderable child) {
		if (child == null) {
			throw new IllegalArgumentException("child->" + null);
		}
		boolean success = children.remove(child);
		if (success) {
			child.setParent(null);
			invalidate();
		}
		return success;
	}
}
