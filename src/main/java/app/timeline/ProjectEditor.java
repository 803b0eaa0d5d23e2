/*
 * Project-level edits on a ProjectBase: reading and resizing the canvas, computing item times and
 * creating audio items. Both canvas setters write prw and prh on the project, call the subclass
 * hook onCanvasSizeChanged with the old and new sizes, and then post a CanvasChangedEvent on the
 * app event bus. Listeners therefore see a model the subclass has already adjusted. Time math goes
 * through the abstract convertTime, and new items take their ids from ProjectHolder.allocItemId.
 */
package app.timeline;

import androidx.annotation.NonNull;

import geometry.SizeF;
import app.common.ResourceManager;
import app.speed.update.DisplayUtils;
import com.weltetec.resutil.LocalActualResLocation;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.event.CanvasChangedEvent;
import com.weltetec.garlator.entity.TimelineItemBase;
import com.weltetec.garlator.entity.attachment.Audio;
import com.weltetec.garlator.entity.attachment.Music;
import com.weltetec.garlator.entity.attachment.Sound;
import com.weltetec.garlator.entity.project.ProjectBase;
import media.MediaMetadata;
import media.MediaType;
import geometry.GeometryUtil;

/**
 * Edit operations at project scope.
 */
public abstract class ProjectEditor<P extends Cloneable> extends ProjectHolder<P> {

    /**
     * Five density-independent pixels, converted to pixels once when the class loads.
     */
    public static final int EDGE_MARGIN = DisplayUtils.dpToPx(5.0f);

    public Callback callback;

    public ProjectEditor(@NonNull ProjectContext context, @NonNull ProjectBase project) {
        super(context, project);
    }

    // ###################################################################################
    // # abstract methods

    public abstract long getLength();

    public abstract long convertTime(final TimelineItemBase subTrack, long timeVal);

    public abstract Audio getAudio();

    public abstract void onCanvasSizeChanged(float oldPrw, float oldPrh, float prw, float prh);

    public abstract void attachAudio(Audio a);

    public abstract void placeAudio(Audio a, long start);

    // ###################################################################################
    // # impl

    public final float getCanvasWidth() {
        return ((ProjectBase) project).prw;
    }

    public final float getCanvasHeight() {
        return ((ProjectBase) project).prh;
    }

    public final float getAspectRatio() {
        // Example: 1080 by 1920 gives 0.5625. A height of 0 yields infinity or NaN from float
        // division.
        return getCanvasWidth() * 1.0f / getCanvasHeight();
    }

    public final void setCanvasSize(float prw, float prh) {
        /* parameter check */
        if (prw <= 0 || prh <= 0) {
            throw new IllegalArgumentException("rw->" + prw + " rh->" + prh);
        }
        // The unchanged-size check compares floats exactly, so any difference, however small,
        // counts as a change and fires both the hook and the event.
        Cloneable base = this.project;
        /* on size not change */
        if (((ProjectBase) base).prw == prw && ((ProjectBase) base).prh == prh) {
            return;
        }
        /* update size */
        float oldPrw = getCanvasWidth(), oldPrh = getCanvasHeight();
        ((ProjectBase) base).prw = prw;
        ((ProjectBase) base).prh = prh;

        onCanvasSizeChanged(oldPrw, oldPrh, prw, prh);
        App.eventBusDef().post(new CanvasChangedEvent((ProjectBase) base));
    }

    /**
     * @param canvasAspectRatioId canvas aspect id
     * @param targetCanvasAspectRatio targetRatio
     */
    public final void setCanvasAspect(int canvasAspectRatioId, float targetCanvasAspectRatio) {

        ProjectBase base = (ProjectBase) this.project;
        // The aspect id is stored before any check, so it stays set even when the size is
        // unchanged or the new size is rejected below.
        base.canvasAspectId = canvasAspectRatioId;

        float prw = base.prw;
        float prh = base.prh;
        // fitSize receives the current area prw * prh and the target ratio; for example, a 1080 by
        // 1920 canvas passes 2073600.
        SizeF targetSize = GeometryUtil.fitSize(
                prw * prh,
                targetCanvasAspectRatio
        );

        // This uses the tolerant FloatRange comparison, unlike setCanvasSize, so tiny rounding
        // differences leave the canvas and the listeners untouched.
        if (GeometryUtil.FloatRange.isEqual(prw, targetSize.width) &&
                GeometryUtil.FloatRange.isEqual(prh, targetSize.height)) {
            return;
        }

        /* canvas size update */
        if (targetSize.width <= 0 || targetSize.height <= 0) {
            throw new IllegalArgumentException("newW->" + targetSize.width + " newH->" + targetSize.height);
        }
        base.prw = targetSize.width;
        base.prh = targetSize.height;

        // The locals prw and prh were read before the update, so they still hold the old size
        // here.
        onCanvasSizeChanged(
                prw,
                prh,
                base.prw,
                base.prh
        );
        App.eventBusDef().post(new CanvasChangedEvent((ProjectBase) this.project));
    }

    public final long getGlbEndTime(TimelineItemBase item) {
        return item.glbBeginTime + getSrcDuration(item);
    }

    public final long getSrcDuration(TimelineItemBase item) {
        // Example: if convertTime returns values unchanged, a source range of 1000000 to 3000000
        // gives 2000000, and an item beginning at 500000 ends at 2500000 in getGlbEndTime.
        long srcStart = convertTime(item, item.srcStartTime);
        return convertTime(item, item.srcEndTime) - srcStart;
    }

    public final Music createMusic(long assetId) {
        // Each call consumes a new item id from the project counter. The resolved local path is
        // used for both path arguments of the metadata.
        LocalActualResLocation res = ResourceManager.getInstance().getLocalRes(assetId);
        MediaMetadata sliceMedia = new MediaMetadata(MediaType.AUDIO, res.path, res.path, res.fileFrom);
        return new Music(this.allocItemId(), 0, assetId, sliceMedia);
    }

    public final Sound createSound(long assetId) {
        LocalActualResLocation res = ResourceManager.getInstance().getLocalRes(assetId);
        MediaMetadata sliceMedia = new MediaMetadata(MediaType.AUDIO, res.path, res.path, res.fileFrom);
        return new Sound(this.allocItemId(), 0, assetId, sliceMedia);
    }
    // ###################################################################################
    // # internal types

    public interface Callback {
        ;
    }

}
