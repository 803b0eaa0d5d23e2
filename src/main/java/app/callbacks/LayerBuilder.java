/*
 * A Consumer with two modes chosen by extra0. Mode 0 turns an effect's asset configs into material
 * layers keyed by asset name, using metadata prepared earlier. Any other mode attaches a new
 * HighlightLayer to each clip's container and records it in a list and in the syncer's
 * layer-to-clip-id map.
 */
package app.callbacks;

import androidx.core.util.Consumer;

import com.weltetec.highlighteffect.config.AssetConfig;
import com.weltetec.garlator.entity.TimelineItemBase;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.raltaRio.RaltaRio;

import app.helper.AppHelper;
import app.player2.TaskHandler;
import app.tasks2.TimelineSyncer;
import layer.Container;
import media.MediaMetadata;
import media.MediaType;
import video.highlight.BaseMaterialLayer;
import video.highlight.ImageHighlightLayer;
import video.highlight.VideoHighlightLayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class LayerBuilder implements Consumer {
    public final int extra0;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    @Override
    public final void accept(Object obj) {
        switch (extra0) {
            case 0: {
                HashMap assets = (HashMap) arg1;
                TaskHandler resources = (TaskHandler) arg2;
                Map layers = (Map) arg3;
                for (AssetConfig assetConfig : (List<AssetConfig>) obj) {
                    MediaMetadata mediaMetadata = (MediaMetadata) assets.get(assetConfig.assetName);
                    // Each asset name must already be in assets, since a missing entry leaves the
                    // metadata null. Begin and end seconds become microseconds, and only image
                    // layers get the task handler and the flip flag.
                    BaseMaterialLayer materialLayer = mediaMetadata.mediaType == MediaType.VIDEO
                            ? new VideoHighlightLayer(mediaMetadata, AppHelper.secondsToMicros(assetConfig.beginTime), AppHelper.secondsToMicros(assetConfig.endTime))
                            : new ImageHighlightLayer(mediaMetadata, AppHelper.secondsToMicros(assetConfig.beginTime), AppHelper.secondsToMicros(assetConfig.endTime), resources, assetConfig.VFlip);
                    // A repeated asset name replaces the earlier layer.
                    layers.put(assetConfig.assetName, materialLayer);
                }
                return;
            }
            default: {
                // attach a highlight layer to every clip
                TimelineSyncer sync = (TimelineSyncer) arg1;
                RaltaRio raltaRio = (RaltaRio) arg2;
                List layers = (List) arg3;
                List clips = (List) obj;
                Iterator iterator = clips.iterator();
                while (iterator.hasNext()) {
                    TimelineItemBase clip = (ClipBase) iterator.next();
                    // Every clip id must have a container in clipViews; all the new layers share
                    // one effect id and one set of asset metadata.
                    Container container = (Container) sync.clipViews.get(clip.id);
                    HighlightLayer highlightLayer = new HighlightLayer(raltaRio.highLightId, raltaRio.assetsMmds, sync.glHandler);
                    container.addChild(highlightLayer);
                    layers.add(highlightLayer);
                    sync.effectIndexMap.put(highlightLayer, clip.id);
                }
                return;
            }
        }
    }

    /**
     * The argument order must match what accept casts for the chosen mode.
     */
    public LayerBuilder(Object arg1, Object arg2, Object arg3, int extra) {
        this.extra0 = extra;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }
}
