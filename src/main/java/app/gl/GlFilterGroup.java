/*
 * Chains image filters so that each stage's output texture becomes the next stage's input,
 * rendering every stage into its own offscreen texture. Child filters, which may be nested groups,
 * are kept in filters. rebuildFlatFilters expands them into flatFilters, which draw walks and
 * which onSizeChanged sizes one framebuffer and one texture for. That makes rebuildFlatFilters a
 * precondition of onSizeChanged; without it no targets exist and draw returns -1. The static lock
 * is one monitor shared by every group instance and guards the framebuffers and textures arrays.
 */
package app.gl;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GlFilterGroup extends BlurStage {

    /**
     * Direct children in insertion order; nested groups stay here as single entries and are
     * expanded only into flatFilters.
     */
    public List<BlurStage> filters = null;
    public ArrayList flatFilters;
    /**
     * One framebuffer and one texture per flatFilters entry, matched by index and allocated in
     * onSizeChanged; null before that and after releaseFramebuffers.
     */
    public int[] framebuffers;
    public int[] textures;

    public GlFilterGroup() {

        this.filters = new ArrayList<>();
    }

    @Override
    public final void onDestroy() {
        // Deletion runs under the shared lock, the same monitor draw and onSizeChanged use around
        // these arrays.
        synchronized (lock) {
            this.releaseFramebuffers();
        }

        // Releases the direct children in filters, not the flattened list.
        Iterator iterator = this.filters.iterator();

        while (iterator.hasNext()) {
            BlurStage filter = (BlurStage) iterator.next();
            filter.release();
        }

    }

    @Override
    public final int draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // prepare runs before the readiness check; if the group is not ready or onSizeChanged has
        // not allocated targets, -1 is returned and nothing is drawn.
        this.prepare();
        synchronized (lock) {
            if (!this.ready || this.framebuffers == null || this.textures == null) {
                return -1;
            }
        }

        // With flatFilters null or empty the input textureId is returned untouched. Example:
        // flatFilters [A, B, C] and input T: A draws T into textures[0], B draws textures[0] into
        // textures[1], C draws textures[1] into textures[2], and textures[2] is returned.
        if (this.flatFilters != null) {
            int index = 0;

            for (int count = this.flatFilters.size(); index < count; ++index) {
                BlurStage filter;
                try {
                    filter = (BlurStage) this.flatFilters.get(index);
                    // A null entry ends the chain early, returning the texture from the last stage
                    // that completed.
                    if (filter == null) {
                        break;
                    }
                } catch (Exception e) {
                    // If reading the list fails, the most recent texture is returned rather than
                    // -1.
                    return textureId;
                }
                // Each stage renders into its own framebuffer; the previous binding is restored afterwards
                int[] previousFramebuffer = new int[]{-1};
                GLES20.glGetIntegerv(36006, previousFramebuffer, 0);
                GLES20.glBindFramebuffer(36160, this.framebuffers[index]);
                GLES20.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);

                filter.draw(textureId, cubeBuffer, textureBuffer);
                GLES20.glBindFramebuffer(36160, previousFramebuffer[0]);

                try {
                    // The stage's output texture becomes the input of the next stage and, after
                    // the last stage, the group's result.
                    textureId = this.textures[index];
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
            }

        }

        return textureId;
    }

    @Override
    public void onContextLost() {
        super.onContextLost();
        Iterator iterator = this.filters.iterator();

        while (iterator.hasNext()) {
            BlurStage filter = (BlurStage) iterator.next();
            filter.releaseForContextLoss();
        }

    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Reallocation is skipped only when targets already exist at the same size; a new size
        // first deletes the old targets.
        synchronized (lock) {
            if (this.framebuffers != null) {
                if (width == this.width && height == this.height) {
                    return;
                }
                this.releaseFramebuffers();
            }
        }
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);

        int index;
        int filterCount = this.filters.size();

        // Children are resized from filters, so a nested group runs this same method and allocates
        // its own targets too.
        for (index = 0; index < filterCount; ++index) {
            this.filters.get(index).onSizeChanged(width, height);
        }

        if (this.flatFilters != null && this.flatFilters.size() > 0) {
            int stageCount = this.flatFilters.size();
            synchronized (lock) {
                // Each stage gets a texture of the full group size, attached to its framebuffer;
                // both are bound back to zero after setup.
                this.framebuffers = new int[stageCount];
                this.textures = new int[stageCount];

                for (int stage = 0; stage < stageCount; ++stage) {
                    GLES20.glGenFramebuffers(1, this.framebuffers, stage);
                    GLES20.glGenTextures(1, this.textures, stage);
                    GLES20.glBindTexture(3553, this.textures[stage]);
                    GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
                    GLES20.glTexParameterf(3553, 10240, 9729.0F);
                    GLES20.glTexParameterf(3553, 10241, 9729.0F);
                    GLES20.glTexParameterf(3553, 10242, 33071.0F);
                    GLES20.glTexParameterf(3553, 10243, 33071.0F);
                    GLES20.glBindFramebuffer(36160, this.framebuffers[stage]);
                    GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.textures[stage], 0);
                    GLES20.glBindTexture(3553, 0);
                    GLES20.glBindFramebuffer(36160, 0);
                }

            }
        }

    }

    /**
     * The callers shown here hold lock around this call; calling it again after a release does
     * nothing because both arrays are already null.
     */
    public final void releaseFramebuffers() {
        if (this.textures != null) {
            GLES20.glDeleteTextures(this.textures.length, this.textures, 0);
            this.textures = null;
        }
        if (this.framebuffers != null) {
            GLES20.glDeleteFramebuffers(this.framebuffers.length, this.framebuffers, 0);
            this.framebuffers = null;
        }

    }

    // Flattens nested groups into a single list of stages
    public final void rebuildFlatFilters() {
        // Nested groups are rebuilt first so their flatFilters are current before being appended.
        // Example: filters [A, G] where G holds [B, C] gives [A, B, C]; G itself is not a stage,
        // and an empty G adds nothing.
        if (this.filters == null) {
            return;
        }

        // An existing list is cleared and reused rather than replaced.
        if (this.flatFilters == null) {
            this.flatFilters = new ArrayList<>();
        } else {
            this.flatFilters.clear();
        }

        Iterator iterator = this.filters.iterator();
        while (iterator.hasNext()) {
            Object filter = iterator.next();
            if (filter instanceof GlFilterGroup) {
                ((GlFilterGroup) filter).rebuildFlatFilters();
                ArrayList nested = ((GlFilterGroup) filter).flatFilters;
                if (nested != null && !nested.isEmpty()) {
                    this.flatFilters.addAll(((GlFilterGroup) filter).flatFilters);
                }
            } else {
                this.flatFilters.add(filter);
            }
        }
    }

    /**
     * Keeps the caller's list itself, so later edits to it show up at the next rebuildFlatFilters.
     */
    public GlFilterGroup(List<BlurStage> filters) {
        super();
        this.filters = filters;
    }

    /**
     * Static, so a single monitor serialises framebuffer allocation and release across every group
     * instance.
     */
    public static final Object lock = new Object();
}
